package com.galletor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J8: /galletor apotheosis replies with the report's lines; Apotheosis is absent here, so that is its one line. */
class ApotheosisCommandTest extends CommandFixture {
    @Test
    void apotheosisAbsentGivesItsOneLine() {
        assertEquals(1, start.command(alex, "/galletor apotheosis"));
        assertEquals(List.of("Apotheosis: not installed, or its item components have moved."), chat(alex));
    }
}

// Stand-in for Mojang's brigadier ParseResults (not served here): how far a line was read through the tree, what it runs and why it stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public record ParseResults<S>(S source, String input, CommandNode<S> node, int cursor, Map<String, Object> arguments,
        CommandSyntaxException error) {
    /** Whether the whole line was read. */
    public boolean complete() {
        return cursor >= input.length();
    }
}

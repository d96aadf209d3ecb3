/*
 * Boots the fixture's server and checks in one test what building the mod leaves behind. Every
 * listed particle id resolves in the particle registry and maps back to itself. Command completion
 * offers the mod's root and its edit branch. A library query sent from the client is answered with
 * a page, but only once the server ticks.
 */
package com.galletor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.galletor.network.LibraryPayloads;
import com.galletor.visual.GalletorParticles;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J1: constructing the mod registers its particle types, its payloads and its commands. */
class StartTest extends ServerFixture {
    @Test
    void theModRegistersParticlesPayloadsAndCommands() {
        // An id that is not registered cannot make this round trip, so the loop fails on it.
        for (String id : GalletorParticles.IDS) {
            assertEquals(id, BuiltInRegistries.PARTICLE_TYPE.getKey(
                    BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse(id))).toString());
        }
        assertSame(BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse("galletor:mote")), GalletorParticles.MOTE.get());

        assertEquals(List.of("galletor"), start.suggest(player, "/gall"));
        assertEquals(List.of("edit"), start.suggest(player, "/galletor ed"));

        // A server-bound query goes through the codec to its handler, which answers with a page.
        PacketDistributor.sendToServer(new LibraryPayloads.Query(""));
        // Nothing has arrived before the tick, because the query is handled on the server's tick
        // and not at send time.
        assertEquals(List.of(), start.received(player));
        start.tick(1);
        assertInstanceOf(LibraryPayloads.Page.class, start.received(player).get(0));
    }
}

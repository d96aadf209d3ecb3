// Stand-in for NeoForge's IPayloadContext (NeoForge can't be had here): who a payload came to or from, and work for the main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player for a server-bound payload; the client's own player for a client-bound one. */
    Player player();

    /** Runs the work on the receiving side's main thread (handlers already run there, so right after the handler). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}

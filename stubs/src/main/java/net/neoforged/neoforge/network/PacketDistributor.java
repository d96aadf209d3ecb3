// Stand-in for NeoForge's PacketDistributor (NeoForge can't be had here): a loopback that encodes each payload with its codec, decodes it and runs the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /**
     * Codecs here see only the built-in registries, not the data-driven ones that a live
     * connection's buffer carries, so a codec that needs those entries cannot encode or decode.
     */
    private static final RegistryAccess REGISTRIES = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private static final List<BiConsumer<ServerPlayer, CustomPacketPayload>> WATCHERS = new CopyOnWriteArrayList<>();
    private static volatile UUID clientPlayer;

    private PacketDistributor() {
    }

    /** The start names the player whose client runs in this process (single-player); others have no client here. */
    public static void connectClient(UUID player) {
        clientPlayer = player;
    }

    /** The start watches every payload a server player is sent (after its trip through the codec). */
    public static void watch(BiConsumer<ServerPlayer, CustomPacketPayload> watcher) {
        WATCHERS.add(watcher);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload more : payloads) send(player, more);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(null, payload);
        for (CustomPacketPayload more : payloads) send(null, more);
    }

    /** target null: server-bound from this process's client. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(ServerPlayer target, CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.find(payload.type());
        boolean toServer = target == null;
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the "
                    + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), REGISTRIES);
        registration.codec().encode(buf, payload);
        CustomPacketPayload received = (CustomPacketPayload) registration.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        if (toServer) {
            MinecraftServer server = MinecraftServer.current();
            Player local = Minecraft.getInstance().player;
            ServerPlayer sender = server == null || local == null ? null : server.getPlayerList().getPlayer(local.getUUID());
            if (sender == null) return;
            // Handlers run on the server's main thread (NeoForge's default), so at the next tick; work they
            // enqueue there runs at once.
            IPayloadHandler handler = registration.handler();
            IPayloadContext context = new Context(sender, task -> {
                task.run();
                return CompletableFuture.completedFuture(null);
            });
            server.execute(() -> handler.handle(received, context));
        } else {
            WATCHERS.forEach(w -> w.accept(target, received));
            Player local = Minecraft.getInstance().player;
            if (local == null || !target.getUUID().equals(clientPlayer)) return;
            List<Runnable> after = new CopyOnWriteArrayList<>();
            // The client-bound handler and its enqueued work run inside this call, on the sender's
            // thread, before the send returns. In NeoForge they run later, on the client's own
            // thread.
            registration.handler().handle(received, new Context(local, task -> {
                CompletableFuture<Void> done = new CompletableFuture<>();
                after.add(() -> {
                    task.run();
                    done.complete(null);
                });
                return done;
            }));
            after.forEach(Runnable::run);
        }
    }

    private record Context(Player player, java.util.function.Function<Runnable, CompletableFuture<Void>> queue)
            implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            return queue.apply(task);
        }
    }
}

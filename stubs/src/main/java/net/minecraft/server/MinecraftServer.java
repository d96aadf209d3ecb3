// Stand-in for Minecraft's MinecraftServer (the host can't be had here): world folder, player list, one level, queued tasks and the server tick with its events.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private static volatile MinecraftServer current;

    private final Path worldDir;
    private final RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final PlayerList playerList;
    private final ServerLevel overworld;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private boolean running = true;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.playerList = new PlayerList(this);
        this.overworld = new ServerLevel(this);
        current = this;
    }

    /** The server last started in this process, or null. */
    public static MinecraftServer current() {
        return current;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Marks the server stopped; it no longer ticks, and current() forgets it. */
    public void halt() {
        running = false;
        if (current == this) {
            current = null;
        }
    }

    /** Queues work for the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: ServerTickEvent.Pre, the level and its entities, the queued tasks, ServerTickEvent.Post. */
    public void tick() {
        if (!running) {
            return;
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) {
                break;
            }
            task.run();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}

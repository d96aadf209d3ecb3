// The start (stands in for the loader and the single-player launcher, which can't be had here): loads the mod, runs a server and one player.
package host;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Start {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static Start instance;

    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final List<ModContainer> containers = new ArrayList<>();
    private final Map<UUID, List<CustomPacketPayload>> received = new ConcurrentHashMap<>();
    private final List<String> screens = Collections.synchronizedList(new ArrayList<>());
    private MinecraftServer server;
    private Commands commands;
    /** The server's inventory slots as last sent to the client. */
    private ItemStack[] sent = new ItemStack[0];
    /** The client level's copies of the server's item entities and other players, by the server's entity. */
    private final Map<Entity, Entity> shown = new HashMap<>();
    private boolean echo;

    private Start() {
    }

    /** Loads the mods on the classpath once per process, as single-player does; later calls give the same start. */
    public static synchronized Start boot() {
        if (instance == null) {
            instance = new Start();
            instance.load();
        }
        return instance;
    }

    /**
     * Loads one of the other mods the mod reaches (their stand-ins): it registers its content and is listed in ModList.
     * The program loads those named in -Dhost.mods=apotheosis,simplytooltips,legendarytooltips,luckperms.
     */
    public static void loadMod(String modId) {
        switch (modId) {
            case "apotheosis" -> dev.shadowsoffire.apotheosis.Apotheosis.load();
            case "simplytooltips" -> net.sweenus.simplytooltips.SimplyTooltips.load();
            case "legendarytooltips" -> com.anthonyhilyard.legendarytooltips.LegendaryTooltips.load();
            case "luckperms" -> me.lucko.luckperms.LuckPermsMod.load();
            default -> throw new IllegalArgumentException("No such mod here: " + modId);
        }
    }

    private void load() {
        FMLEnvironment.dist = Dist.CLIENT;
        ModList.get().add("minecraft");
        ModList.get().add("neoforge");
        PacketDistributor.watch((player, payload) ->
                received.computeIfAbsent(player.getUUID(), id -> Collections.synchronizedList(new ArrayList<>())).add(payload));
        Minecraft.getInstance().watchScreens(screen -> {
            String name = screen.getClass().getName();
            screens.add(name);
            if (echo) System.out.println("[screen] " + name);
        });
        for (String modId : modIds()) {
            ModList.get().add(modId);
            ModContainer container = new ModContainer(modId, Path.of("config"));
            containers.add(container);
            construct(modId, container);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        ClientHooks.loadClient(modBus);
    }

    /** The mod ids named by every mods.toml on the classpath. */
    private static List<String> modIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (URL url : Collections.list(Start.class.getClassLoader().getResources(MODS_TOML))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    CommentedConfig toml = new TomlParser().parse(reader);
                    List<CommentedConfig> mods = toml.get("mods");
                    if (mods != null) mods.forEach(mod -> ids.add(mod.get("modId")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }

    /** Finds the class marked @Mod(modId) beside its mods.toml and constructs it with the mod bus and its container. */
    private void construct(String modId, ModContainer container) {
        for (String name : classNames()) {
            Class<?> type;
            try {
                type = Class.forName(name, false, Start.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId)) continue;
            try {
                Constructor<?> constructor = type.getConstructor(IEventBus.class, ModContainer.class);
                constructor.newInstance(modBus, container);
                return;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + modId, e);
            }
        }
        throw new IllegalStateException("No class carries @Mod(\"" + modId + "\")");
    }

    /** Every class name in the classpath roots (folders or jars) that hold a mods.toml. */
    private static List<String> classNames() {
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(Start.class.getClassLoader().getResources(MODS_TOML))) {
                if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(n -> names.add(className(n)));
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(className(root.relativize(p).toString())));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not scan the mod classes", e);
        }
        return names;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }

    /** Starts a server on a world folder: the command tree is built (RegisterCommandsEvent), then ServerStartedEvent. */
    public MinecraftServer startServer(Path worldDir) {
        if (server != null) stop();
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server = new MinecraftServer(worldDir);
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * Logs a player in at a permission level, holding the item with this id (null or "" for an empty hand). The
     * first player on a server is the one whose client runs here.
     */
    public ServerPlayer login(String name, int opLevel, String itemId) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        player.setPermissionLevel(opLevel);
        if (itemId != null && !itemId.isEmpty()) {
            Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(itemId))
                    .orElseThrow(() -> new IllegalArgumentException("Unknown item " + itemId));
            Inventory inventory = player.getInventory();
            inventory.setItem(inventory.selected, new ItemStack(item));
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            mc.level = new ClientLevel(server.registryAccess());
            mc.player = new LocalPlayer(mc.level, player.getGameProfile());
            mc.player.setPos(player.getX(), player.getY(), player.getZ());
            mc.level.addFreshEntity(mc.player);
            PacketDistributor.connectClient(id);
            sent = new ItemStack[0];
            shown.clear();
        }
        server.getPlayerList().placeNewPlayer(player);
        syncClient();
        return player;
    }

    /** Runs a typed line as the player's command; returns the command's result (0 on any refusal or error). */
    public int command(ServerPlayer player, String line) {
        return commands.performPrefixedCommand(new CommandSourceStack(server, player), line);
    }

    /** Runs a line from the server console. */
    public int console(String line) {
        return commands.performPrefixedCommand(new CommandSourceStack(server, null), line);
    }

    /** What tab completion offers for the last word of a typed line. */
    public List<String> suggest(ServerPlayer player, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        var dispatcher = commands.getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(command, new CommandSourceStack(server, player)))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    /** The payloads the server has sent this player, in order, each as it came out of its codec. */
    public List<CustomPacketPayload> received(ServerPlayer player) {
        return received.getOrDefault(player.getUUID(), List.of());
    }

    /** Class names of the screens the client has opened, in order. */
    public List<String> screens() {
        return screens;
    }

    /** Reads the mods' config files again from this folder (the loader reloads a config file when it changes). */
    public void loadConfig(Path configDir) {
        containers.forEach(c -> c.loadConfigs(configDir));
    }

    /** n server ticks, each followed by the client's tick. */
    public void tick(int n) {
        for (int i = 0; i < n && server != null; i++) {
            server.tick();
            syncClient();
            Minecraft.getInstance().runTick();
        }
    }

    /** The game keeps the client's copy of its player's inventory, and the entities it shows, in step with the server's. */
    private void syncClient() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer own = mc.player == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
        if (own == null) return;
        Inventory from = own.getInventory();
        Inventory to = mc.player.getInventory();
        to.selected = from.selected;
        if (sent.length != from.getContainerSize()) {
            sent = new ItemStack[from.getContainerSize()];
            Arrays.fill(sent, ItemStack.EMPTY);
        }
        // Like the game's slot updates: only a slot that changed on the server since it was last sent goes over.
        for (int slot = 0; slot < sent.length; slot++) {
            if (!ItemStack.matches(from.getItem(slot), sent[slot])) {
                sent[slot] = from.getItem(slot).copy();
                to.setItem(slot, sent[slot].copy());
            }
        }
        // Like the game's entity updates: the server's item entities and other players appear in the client's level,
        // move and change items with the server's, and leave when they go.
        for (Entity entity : server.overworld().getAllEntities()) {
            if (entity.isRemoved() || !(entity instanceof ItemEntity || entity instanceof ServerPlayer && entity != own)) continue;
            Entity copy = shown.get(entity);
            if (copy == null) {
                copy = entity instanceof ServerPlayer player ? new RemotePlayer(mc.level, player.getGameProfile())
                        : new ItemEntity(mc.level, 0, 0, 0, ((ItemEntity) entity).getItem().copy());
                shown.put(entity, copy);
                mc.level.addFreshEntity(copy);
            }
            copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
            copy.setDeltaMovement(entity.getDeltaMovement());
            if (entity instanceof ItemEntity item && !ItemStack.matches(item.getItem(), ((ItemEntity) copy).getItem())) {
                ((ItemEntity) copy).setItem(item.getItem().copy());
            } else if (entity instanceof ServerPlayer player) {
                ((Player) copy).yBodyRot = player.yBodyRot;
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    if (!ItemStack.matches(player.getItemBySlot(slot), ((Player) copy).getItemBySlot(slot))) {
                        ((Player) copy).setItemSlot(slot, player.getItemBySlot(slot).copy());
                    }
                }
            }
        }
        shown.entrySet().removeIf(e -> {
            if (!e.getKey().isRemoved()) return false;
            mc.level.removeEntity(e.getValue().getId());
            return true;
        });
    }

    /** Stops the server: the players leave, ServerStoppedEvent is posted (the mod saves), the client leaves the world. */
    public void stop() {
        if (server == null) return;
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            server.getPlayerList().remove(player);
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        server.halt();
        server = null;
        commands = null;
        received.clear();
        Minecraft mc = Minecraft.getInstance();
        mc.player = null;
        mc.level = null;
        PacketDistributor.connectClient(null);
    }

    /** java host.Start worldDir opLevel itemId [playerName]: typed lines beginning with / run as the player's commands, others from the console. */
    public static void main(String[] args) throws InterruptedException {
        if (args.length < 3) {
            System.err.println("usage: java host.Start <worldDir> <opLevel> <itemId> [playerName]");
            System.exit(2);
        }
        Start start = boot();
        for (String modId : System.getProperty("host.mods", "").split(",")) {
            if (!modId.isBlank()) loadMod(modId.trim());
        }
        start.echo = true;
        start.startServer(Path.of(args[0]));
        ServerPlayer player = start.login(args.length > 3 ? args[3] : "Player", Integer.parseInt(args[1]), args[2]);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = new String("end of input");
        Thread readerThread = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                System.err.println("stdin: " + e.getMessage());
            }
            lines.add(end);
        }, "stdin");
        readerThread.setDaemon(true);
        readerThread.start();
        int printed = 0;
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line == end) break;
            if (line != null) {
                if (line.startsWith("/")) start.command(player, line);
                else if (!line.isBlank()) start.console(line);
            } else {
                start.tick(1);
                next += 50_000_000L;
            }
            printed = print(player, printed);
        }
        start.stop();
        print(player, printed);
    }

    private static int print(ServerPlayer player, int printed) {
        List<Component> chat = player.chatLog();
        for (; printed < chat.size(); printed++) System.out.println(chat.get(printed).getString());
        return printed;
    }
}

// Stand-in for the LuckPerms mod (the mod can't be had here): its API answers for online players from the nodes set by /lp.
package me.lucko.luckperms;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class LuckPermsMod {
    public static final String MOD_ID = "luckperms";

    /** The nodes set for each player (true or false); a node not here is undefined. Kept while the process runs. */
    private static final Map<UUID, Map<String, Boolean>> NODES = new ConcurrentHashMap<>();
    /** The users held in memory: those of the online players. */
    private static final Map<UUID, User> USERS = new ConcurrentHashMap<>();
    private static boolean registered;

    private LuckPermsMod() {
    }

    /** What the loader does for this mod: registers its API and listeners once per run, then lists the mod as loaded. */
    public static void load() {
        if (!registered) {
            registered = true;
            LuckPerms api = answering(LuckPerms.class, "getUserManager", a -> answering(UserManager.class, "getUser",
                    user -> user[0] instanceof UUID id ? USERS.get(id) : null));
            try {
                Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
                register.setAccessible(true);
                register.invoke(null, api);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> USERS.put(e.getEntity().getUUID(), user(e.getEntity().getUUID())));
            NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, e -> USERS.remove(e.getEntity().getUUID()));
            NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, LuckPermsMod::registerCommands);
        }
        ModList.get().add(MOD_ID);
    }

    /** An API object answering only {@code method}, from the call's arguments; its other members aren't here. */
    private static <T> T answering(Class<T> type, String method, Function<Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
            if (m.getName().equals(method)) return answer.apply(args);
            throw new UnsupportedOperationException(m.getName());
        }));
    }

    private static User user(UUID id) {
        return answering(User.class, "getCachedData", a -> answering(CachedDataManager.class, "getPermissionData",
                b -> answering(CachedPermissionData.class, "checkPermission",
                        node -> Tristate.of(NODES.getOrDefault(id, Map.of()).get((String) node[0])))));
    }

    /** /lp user PLAYER permission set NODE true|false, and unset NODE: from the console or an operator. */
    private static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("lp").then(Commands.literal("user")
                .then(Commands.argument("player", StringArgumentType.word()).then(Commands.literal("permission")
                        .then(Commands.literal("set").then(Commands.argument("node", StringArgumentType.word())
                                .then(Commands.literal("true").executes(c -> set(c, true)))
                                .then(Commands.literal("false").executes(c -> set(c, false)))))
                        .then(Commands.literal("unset").then(Commands.argument("node", StringArgumentType.word())
                                .executes(c -> set(c, null))))))));
    }

    private static int set(CommandContext<CommandSourceStack> context, Boolean value) {
        CommandSourceStack source = context.getSource();
        if (source.getPlayer() != null && !source.getPlayer().hasPermissions(4)) {
            source.sendFailure(Component.literal("You do not have permission to use this command."));
            return 0;
        }
        String name = StringArgumentType.getString(context, "player");
        ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(name);
        if (player == null) {
            source.sendFailure(Component.literal("No online player called " + name + "."));
            return 0;
        }
        String node = StringArgumentType.getString(context, "node");
        Map<String, Boolean> nodes = NODES.computeIfAbsent(player.getUUID(), id -> new ConcurrentHashMap<>());
        if (value == null) {
            nodes.remove(node);
        } else {
            nodes.put(node, value);
        }
        source.sendSuccess(() -> Component.literal(value == null ? "Unset " + node + " for " + name + "."
                : "Set " + node + " to " + value + " for " + name + "."), false);
        return 1;
    }
}

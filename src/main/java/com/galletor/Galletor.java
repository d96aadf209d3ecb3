/*
 * The mod's entry point: the constructor registers the common config, the network payloads and
 * particles on the mod bus, has the ability, rule and moderation handlers register themselves, and
 * attaches five listeners to the game bus. Client hooks are started by reflection only on the
 * client distribution. On server start the persistent stores load. Every 600 ticks expired edit
 * sessions are purged and the stores are saved. On server stop, stashed items are returned, each
 * store is saved and then cleared, and the in-memory state is emptied. One edit-session manager is
 * shared process-wide, and a player's session is closed when they log out.
 */
package com.galletor;

import com.galletor.ability.AbilityHandlers;
import com.galletor.ability.AbilitySchedule;
import com.galletor.ability.AbilityTestHandler;
import com.galletor.command.GalletorCommand;
import com.galletor.compat.luckperms.LuckPermsCompat;
import com.galletor.config.GalletorConfig;
import com.galletor.editor.EditSessionManager;
import com.galletor.library.ItemLibrary;
import com.galletor.log.EditJournal;
import com.galletor.moderation.DestructionLedger;
import com.galletor.moderation.ModerationHandler;
import com.galletor.moderation.RevocationRegistry;
import com.galletor.network.PacketHandler;
import com.galletor.rule.RuleHandlers;
import com.galletor.visual.GalletorParticles;
import com.mojang.logging.LogUtils;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Mod entry. Registers the config, the network payloads in {@link PacketHandler},
 * the gameplay handlers, the command tree and the server/tick hooks.
 */
@Mod(Galletor.MOD_ID)
public final class Galletor {

    public static final String MOD_ID = "galletor";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * A single manager is held for the whole process and handed out by sessions(); on server stop
     * it is cleared rather than replaced, so the same instance serves any later server in the same
     * process.
     */
    private static final EditSessionManager SESSIONS = new EditSessionManager();

    /** Server ticks between session purges and saves (~30 seconds). */
    private static final int PURGE_INTERVAL_TICKS = 600;
    /**
     * Counts ticks since the last purge and is reset only when it reaches the interval; it is not
     * reset on server stop, so a later server's first purge may come sooner than 600 ticks.
     */
    private static int tickCounter;

    public Galletor(IEventBus modBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, GalletorConfig.SPEC);

        // The packet and particle registrars take the mod bus; the three handler classes take no
        // bus argument, and AbilityHandlers at least adds its listeners to the game bus itself.
        PacketHandler.register(modBus);
        GalletorParticles.register(modBus);
        AbilityHandlers.register();
        RuleHandlers.register();
        ModerationHandler.register();

        // Each listener's event type is taken from its method's parameter type.
        NeoForge.EVENT_BUS.addListener(Galletor::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(Galletor::onServerStarted);
        NeoForge.EVENT_BUS.addListener(Galletor::onServerStopped);
        NeoForge.EVENT_BUS.addListener(Galletor::onServerTick);
        NeoForge.EVENT_BUS.addListener(Galletor::onPlayerLoggedOut);

        // Client-only hooks; resolved by name so the dedicated server never
        // loads a class referencing a client API.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            try {
                // init is invoked with a null receiver, so it must be static and take the mod bus;
                // a missing class or method, or an exception thrown inside init (wrapped as
                // InvocationTargetException), is logged and loading continues without client
                // hooks.
                Class.forName("com.galletor.client.GalletorClient")
                        .getDeclaredMethod("init", IEventBus.class).invoke(null, modBus);
            } catch (ReflectiveOperationException e) {
                LOGGER.error("[Galletor] Failed to initialise client hooks", e);
            }
        }
    }

    public static EditSessionManager sessions() {
        return SESSIONS;
    }

    /** Sends a custom payload to a player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        GalletorCommand.register(event.getDispatcher());
    }

    private static void onServerStarted(ServerStartedEvent event) {
        // The compat hook is initialised before any store loads, and each store reads from the
        // server that has just started.
        LuckPermsCompat.init();
        EditJournal.load(event.getServer());
        RevocationRegistry.load(event.getServer());
        DestructionLedger.load(event.getServer());
        ItemLibrary.load(event.getServer());
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Stashed items are returned before anything is cleared, and each store is saved before it
        // is cleared so its live contents are written out first.
        RuleHandlers.returnStashed(event.getServer());
        EditJournal.save();
        EditJournal.clear();
        RevocationRegistry.save();
        RevocationRegistry.clear();
        DestructionLedger.save();
        DestructionLedger.clear();
        ItemLibrary.save();
        ItemLibrary.clear();
        ModerationHandler.clear();
        AbilityTestHandler.clear();
        AbilitySchedule.clear();
        SESSIONS.clear();
        RuleHandlers.clear();
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // The counter is pre-incremented, so the work runs on the 600th call and the counter then
        // restarts from 0; at the normal 20 ticks per second that is about every 30 seconds.
        if (++tickCounter < PURGE_INTERVAL_TICKS) return;
        tickCounter = 0;
        SESSIONS.purgeExpired();
        // The same four stores are saved as on stop but not cleared, so their changes are written
        // during play and not only at shutdown.
        EditJournal.save();
        RevocationRegistry.save();
        DestructionLedger.save();
        ItemLibrary.save();
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        SESSIONS.close(event.getEntity().getUUID());
    }
}

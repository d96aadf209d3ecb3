package com.galletor.log;

import com.galletor.config.GalletorConfig;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * One line per applied edit, refused edit or denied packet, so the server log
 * alone can answer "who changed what". Whether the lines are written is a
 * config choice; the journal file is kept separately.
 */
public final class GalletorAuditLog {
    private GalletorAuditLog() {}


    private static final Logger LOGGER = LogUtils.getLogger();

    public static void applied(ServerPlayer author, ItemStack before, ItemStack after, UUID editId) {
        if (!enabled()) return;
        LOGGER.info("[Galletor][APPLIED] author={} ({}) edit={} item={} before={} after={}",
                author.getGameProfile().getName(), author.getUUID(), editId,
                after.getItem(), describe(before), describe(after));
    }

    /** The validator's rejection of an edit. */
    public static void refused(ServerPlayer author, String reasonKey, String detail) {
        if (!enabled()) return;
        LOGGER.warn("[Galletor][REFUSED] author={} ({}) reason={} detail={}",
                author.getGameProfile().getName(), author.getUUID(), reasonKey, detail == null ? "-" : detail);
    }

    /** A packet arrived from a player who lacks the node. */
    public static void deniedAccess(ServerPlayer player, String node) {
        if (!enabled()) return;
        LOGGER.warn("[Galletor][DENIED] player={} ({}) missing node={}",
                player.getGameProfile().getName(), player.getUUID(), node);
    }

    private static boolean enabled() {
        return GalletorConfig.INSTANCE.auditLogEnabled.get();
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + "x " + stack.getItem() + " " + stack.getComponents();
    }
}

/*
 * Holds the client-side state for the tooltip now being drawn and the checks on which hosts can be
 * used. beginTooltip must run before each tooltip is drawn: it fixes the drawn item and its owning
 * host, and the other accessors only read those two static fields. Host availability is worked out
 * lazily, once per session, and the mod-id check always comes before a bridge class is called.
 */
package com.galletor.compat;

import com.galletor.compat.legendarytooltips.IcebergColours;
import com.galletor.compat.simplytooltips.SimplyTooltipsBridge;
import com.galletor.config.GalletorConfig;
import com.galletor.visual.ItemLabel;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The arbitration between tooltip hosts.
 *
 * <p>It holds which item is being drawn this frame and which host owns it.
 * Provider presence is asked by mod id before any bridge is touched.
 */
@OnlyIn(Dist.CLIENT)
public final class TooltipHosts {
    private TooltipHosts() {}

    /** null until asked; asked once. */
    private static Boolean simplyReady;
    /** null until asked; asked once. */
    private static Boolean legendaryReady;

    /** The item whose tooltip is being drawn; null when it is not decorated. */
    private static ItemLabel drawing;
    /** The host that owns the tooltip being drawn, fixed together with {@link #drawing}. */
    private static TooltipHost owner = TooltipHost.GALLETOR;

    /** The host for an item: its own preference first, then the configured one. */
    public static TooltipHost hostFor(ItemLabel label) {
        // If the config cannot be read, configured gives GALLETOR, so an AUTO item then gets our
        // own frame even when another host is present.
        TooltipHost.Preference asked = TooltipHost.effective(
                label == null ? null : label.window(), configured());
        return TooltipHost.choose(simplyReady(), legendaryReady(), asked);
    }

    /** Whether Simply Tooltips is present and its bridge registered; computed once. */
    public static boolean simplyReady() {
        if (simplyReady == null) {
            // The flag is set to false before the check, so a call that re-enters during the check
            // sees false; if the bridge registration throws, the flag stays false and the check is
            // never retried.
            simplyReady = false;
            simplyReady = Reflect.modPresent(TooltipHost.SIMPLY_ID) && SimplyTooltipsBridge.register();
        }
        return simplyReady;
    }

    /**
     * Whether Legendary Tooltips is there to hand a frame to; computed once.
     *
     * <p>The presence check runs before the bridge is touched.
     */
    public static boolean legendaryReady() {
        if (legendaryReady == null) {
            // As with simplyReady, false is set first; register runs only once the check has
            // passed, and only on this first evaluation.
            legendaryReady = false;
            legendaryReady = Reflect.modPresent(TooltipHost.LEGENDARY_ID) && IcebergColours.legendaryPresent();
            if (legendaryReady) IcebergColours.register();
        }
        return legendaryReady;
    }

    /** The configured preference, falling back to our own frame on any failure. */
    public static TooltipHost.Preference configured() {
        // Any failure, such as a config that is not loaded yet or a value of the wrong type, falls
        // back to GALLETOR rather than AUTO.
        try {
            return GalletorConfig.INSTANCE.tooltipHost.get();
        } catch (Throwable ignored) {
            return TooltipHost.Preference.GALLETOR;
        }
    }

    /** Records which item is being drawn and which host owns it. */
    public static void beginTooltip(ItemLabel label) {
        // An item with no decoration is outside this.
        drawing = label != null && label.panel().decorated() ? label : null;
        // An undecorated item resets the owner to GALLETOR, so no stale host carries over from
        // the previous tooltip.
        owner = drawing == null ? TooltipHost.GALLETOR : hostFor(drawing);
    }

    public static ItemLabel drawing() {
        return drawing;
    }

    /** The host that owns the tooltip being drawn. */
    public static TooltipHost owner() {
        return owner;
    }

    /** Whether we arrange rows for the tooltip being drawn. */
    public static boolean arrangesRows() {
        // This is true for any decorated item, whichever host owns it.
        return drawing != null;
    }

    /**
     * This is true for a decorated item whose owner is GALLETOR or SIMPLY_TOOLTIPS, and false
     * when nothing is being drawn.
     */
    public static boolean suppressesForeignFrame() {
        // Not while Legendary Tooltips owns the frame.
        return drawing != null && owner != TooltipHost.LEGENDARY_TOOLTIPS;
    }
}

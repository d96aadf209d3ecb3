/*
 * Injects at the head of the target decorator's separator drawing method and cancels it whenever
 * TooltipHosts reports that rows are arranged here. Otherwise the original separator runs
 * unchanged.
 */
package com.galletor.mixin;

import com.galletor.compat.TooltipHosts;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops Legendary Tooltips from drawing its separator while our panel arranges the rows.
 */
@Mixin(targets = "com.anthonyhilyard.legendarytooltips.tooltip.TooltipDecor", remap = false)
public abstract class LegendarySeparatorMixin {

    /** Cancels the separator when the tooltip hosts report that the panel arranges the rows. */
    @Inject(method = "drawSeparator", at = @At("HEAD"), cancellable = true, remap = false)
    private static void galletor$leaveTheRulesToThePanel(CallbackInfo callback) {
        // The check runs on every call, so the separator returns as soon as arrangesRows turns
        // false.
        if (TooltipHosts.arrangesRows()) {
            callback.cancel();
        }
    }
}

/*
 * Injects at the head of the target tooltip decorator's static border drawing method and cancels
 * it whenever TooltipHosts reports that the foreign frame should be suppressed. The check runs on
 * every call, so the border is skipped only for those calls.
 */
package com.galletor.mixin;

import com.galletor.compat.TooltipHosts;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops Legendary Tooltips from drawing its border while our own frame is in charge.
 */
@Mixin(targets = "com.anthonyhilyard.legendarytooltips.tooltip.TooltipDecor", remap = false)
public abstract class LegendaryBorderMixin {

    /** Cancels the border when the tooltip hosts say the foreign frame should be suppressed. */
    @Inject(method = "drawBorder", at = @At("HEAD"), cancellable = true, remap = false)
    private static void galletor$leaveOurWindowAlone(CallbackInfo callback) {
        if (TooltipHosts.suppressesForeignFrame()) {
            // Cancelling at HEAD skips the whole original method body, not just part of the
            // border.
            callback.cancel();
        }
    }
}

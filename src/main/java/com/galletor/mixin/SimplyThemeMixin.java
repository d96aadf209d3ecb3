/*
 * Hooks the return of the target renderer's theme resolution and passes the already resolved value
 * to SimplyTooltipsBridge.restyle. The returned theme is replaced only when the bridge yields
 * something.
 */
package com.galletor.mixin;

import com.galletor.compat.simplytooltips.SimplyTooltipsBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the bridge restyle the theme Simply Tooltips resolves.
 */
@Mixin(targets = "net.sweenus.simplytooltips.client.render.TooltipRenderer", remap = false)
public abstract class SimplyThemeMixin {

    /**
     * Runs on the way out of theme resolution; a non-null result from the bridge replaces
     * the resolved theme.
     */
    @Inject(method = "resolveTheme", at = @At("RETURN"), cancellable = true, remap = false)
    private static void galletor$dressOurOwn(CallbackInfoReturnable<Object> callback) {
        var dressed = SimplyTooltipsBridge.restyle(callback.getReturnValue());
        // A null from the bridge leaves the resolved theme as the return value, untouched.
        if (dressed != null) {
            callback.setReturnValue(dressed);
        }
    }
}

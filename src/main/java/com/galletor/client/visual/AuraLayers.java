/*
 * Hooks a listener onto the mod event bus; when renderer layers are added, it visits each player
 * skin model and adds an ItemAuraLayer to that model's renderer.
 */
package com.galletor.client.visual;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Attaches {@link ItemAuraLayer} to every player skin renderer.
 */
@OnlyIn(Dist.CLIENT)
public final class AuraLayers {

    private AuraLayers() {}

    public static void register(final IEventBus modBus) {
        modBus.addListener(AuraLayers::onAddLayers);
    }

    private static void onAddLayers(final EntityRenderersEvent.AddLayers event) {
        for (final PlayerSkin.Model skin : event.getSkins()) {
            // Only a PlayerRenderer gets the layer; any other renderer returned for a skin is
            // skipped.
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new ItemAuraLayer<>(renderer));
            }
        }
    }
}

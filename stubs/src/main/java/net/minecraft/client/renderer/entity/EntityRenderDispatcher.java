// Stand-in for Minecraft's EntityRenderDispatcher (the host can't be had here): the player renderers, one per arm model, and where each entity is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class EntityRenderDispatcher {
    private Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = Map.of();

    /** The resource reload: fresh player renderers, then the mods add their layers. */
    public void reload(IEventBus modBus) {
        Map<PlayerSkin.Model, EntityRenderer<? extends Player>> renderers = new EnumMap<>(PlayerSkin.Model.class);
        renderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(false));
        renderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(true));
        modBus.post(new EntityRenderersEvent.AddLayers(renderers));
        playerRenderers = renderers;
    }

    /** Draws a player at a camera-relative position; only players have renderers here. */
    @SuppressWarnings("unchecked")
    public void render(AbstractClientPlayer player, double x, double y, double z, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<AbstractClientPlayer> renderer =
                (EntityRenderer<AbstractClientPlayer>) playerRenderers.get(PlayerSkin.Model.WIDE);
        if (renderer == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate((float) x, (float) y, (float) z);
        renderer.render(player, player.getYRot(), partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }
}

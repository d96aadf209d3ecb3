// Stand-in for Minecraft's GameRenderer (the host can't be had here): one frame places the camera and runs the players' renderers; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private static final int FULL_BRIGHT = 0xF000F0;

    private final Camera mainCamera = new Camera();
    private final MultiBufferSource buffers = new MultiBufferSource() {
    };

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** A frame: the camera at the local player's eyes, then every player in the client level. */
    public void render(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        mainCamera.setPosition(minecraft.player.getEyePosition());
        Vec3 camera = mainCamera.getPosition();
        for (Player player : minecraft.level.players()) {
            if (player instanceof AbstractClientPlayer client) {
                minecraft.getEntityRenderDispatcher().render(client, player.getX() - camera.x,
                        player.getY() - camera.y, player.getZ() - camera.z, partialTick,
                        new PoseStack(), buffers, FULL_BRIGHT);
            }
        }
    }
}

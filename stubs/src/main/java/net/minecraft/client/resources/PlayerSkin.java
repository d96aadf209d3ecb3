// Stand-in for Minecraft's PlayerSkin (the host can't be had here): only the arm model kind is kept.
package net.minecraft.client.resources;

public record PlayerSkin(PlayerSkin.Model model) {
    public enum Model {
        SLIM,
        WIDE
    }
}

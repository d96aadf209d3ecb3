// Stand-in for Minecraft's MobEffect (the host can't be had here): a status effect's kind and colour.
package net.minecraft.world.effect;

public class MobEffect {
    private final boolean beneficial;
    private final int color;
    private final String descriptionId;

    public MobEffect(boolean beneficial, int color, String descriptionId) {
        this.beneficial = beneficial;
        this.color = color;
        this.descriptionId = descriptionId;
    }

    public boolean isBeneficial() {
        return beneficial;
    }

    public int getColor() {
        return color;
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}

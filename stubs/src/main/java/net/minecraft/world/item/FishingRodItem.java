// Stand-in for Minecraft's FishingRodItem (the host can't be had here): the kind the code tells apart with instanceof.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}

// Stand-in for Minecraft's CrossbowItem (the host can't be had here): the kind the code tells apart with instanceof.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}

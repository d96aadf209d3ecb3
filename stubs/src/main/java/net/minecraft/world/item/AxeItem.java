// Stand-in for Minecraft's AxeItem (the host can't be had here): the kind the code tells apart with instanceof.
package net.minecraft.world.item;

public class AxeItem extends TieredItem {
    public AxeItem(Properties properties) {
        super(properties);
    }
}

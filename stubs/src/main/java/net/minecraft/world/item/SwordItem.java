// Stand-in for Minecraft's SwordItem (the host can't be had here): the kind the code tells apart with instanceof.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Properties properties) {
        super(properties);
    }
}

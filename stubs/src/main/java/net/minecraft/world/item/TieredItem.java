// Stand-in for Minecraft's TieredItem (the host can't be had here): the kind the code tells apart with instanceof.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Properties properties) {
        super(properties);
    }
}

// Stand-in for Minecraft's BowItem (the host can't be had here): the kind the code tells apart with instanceof.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}

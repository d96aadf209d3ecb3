// Stand-in for Minecraft's TridentItem (the host can't be had here): the kind the code tells apart with instanceof.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}

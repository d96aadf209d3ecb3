// Stand-in for Minecraft's ArmorTrim (the host can't be had here): only named by the edit policy.
package net.minecraft.world.item.armortrim;

public final class ArmorTrim {
    private ArmorTrim() {
    }
}

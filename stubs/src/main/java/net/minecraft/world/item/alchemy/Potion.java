// Stand-in for Minecraft's Potion (the host can't be had here): a base potion, known by its name.
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}

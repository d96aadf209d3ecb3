// Stand-in for Minecraft's AdventureModePredicate (the host can't be had here): only named by the edit policy.
package net.minecraft.world.item;

public final class AdventureModePredicate {
    private AdventureModePredicate() {
    }
}

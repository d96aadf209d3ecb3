// Stand-in for Minecraft's AttributeModifier (the host can't be had here): an id'd change to an attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL;

        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}

// Stand-in for Minecraft's TypedDataComponent (the host can't be had here): one component type with its value.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
}

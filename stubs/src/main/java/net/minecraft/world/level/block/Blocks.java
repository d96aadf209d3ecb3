// Stand-in for Minecraft's Blocks (the host can't be had here): the vanilla blocks the code and tests use, registered by id.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0f, true, true, Set.of()));
    public static final Block BEDROCK = register("bedrock", new Block(-1f, false, false, Set.of()));
    /**
     * Stone and coal ore carry no tags here, unlike Minecraft, where both are in the
     * pickaxe-mineable tag.
     */
    public static final Block STONE = register("stone", new Block(1.5f, false, false, Set.of()));
    public static final Block COAL_ORE = register("coal_ore", new Block(3f, false, false, Set.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(0.6f, false, false, Set.of(BlockTags.MINEABLE_WITH_SHOVEL)));
    public static final Block SAND = register("sand", new Block(0.5f, false, false, Set.of(BlockTags.MINEABLE_WITH_SHOVEL)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(0f, false, true, Set.of()));
    public static final Block TORCH = register("torch", new Block(0f, false, false, Set.of()));

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}

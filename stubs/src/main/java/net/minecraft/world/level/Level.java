// Stand-in for Minecraft's Level (the host can't be had here): entities, blocks kept as a map (stone below y 0), time, random, sounds and explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources = new DamageSources();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    protected long gameTime;

    /** A sound played in the level, kept with where and how it was played (nothing is heard). */
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    protected Level(boolean clientSide, RegistryAccess registryAccess) {
        this.isClientSide = clientSide;
        this.registryAccess = registryAccess;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public MinecraftServer getServer() {
        return null;
    }

    // ---- time ---------------------------------------------------------------

    public long getGameTime() {
        return gameTime;
    }

    // ---- blocks -------------------------------------------------------------

    /** The block at a position: what was set there, else stone below y 0 and air above. */
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return pos.getY() < 0 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        if (getBlockState(key) == state) {
            return false;
        }
        blocks.put(key, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Breaks a block into air, dropping its item when asked to. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop && !isClientSide) {
            BuiltInRegistries.ITEM.getOptional(BuiltInRegistries.BLOCK.getKey(state.getBlock()))
                    .ifPresent(item -> addFreshEntity(new ItemEntity(this,
                            pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, new ItemStack(item))));
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Follows the ray in small steps to the first block that stops it; a miss at the end when none does. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double length = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.lerp(to, i / (double) steps);
            BlockPos pos = BlockPos.containing(at);
            if (getBlockState(pos).blocksMotion()) {
                return new BlockHitResult(at, false);
            }
        }
        return BlockHitResult.miss(to);
    }

    // ---- entities -----------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved()) {
            return false;
        }
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Every entity in the level, in the order they came. */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                out.add(entity);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                out.add(type.cast(entity));
            }
        }
        return out;
    }

    /** One tick of every entity; removed ones leave the level. */
    protected void tickEntities() {
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    // ---- sounds and explosions -----------------------------------------------

    /** Played at the middle of the block. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    /** The sounds played so far. */
    public List<PlayedSound> sounds() {
        return sounds;
    }

    /** An explosion that breaks no blocks: entities within twice the radius are hurt and pushed away by how near they stand. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Vec3 centre = new Vec3(x, y, z);
        double reach = radius * 2.0;
        for (Entity entity : getEntities(source, new AABB(centre, centre).inflate(reach + 1), Entity::isAlive)) {
            double distance = entity.position().distanceTo(centre);
            if (distance > reach) {
                continue;
            }
            double impact = 1.0 - distance / reach;
            entity.hurt(damageSources.explosion(source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 away = entity.position().subtract(centre).normalize();
            entity.setDeltaMovement(entity.getDeltaMovement().add(away.scale(impact)));
        }
    }

    public enum ExplosionInteraction {
        NONE
    }
}

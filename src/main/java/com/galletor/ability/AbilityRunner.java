/*
 * Fires configurable abilities from a player's item on the server and turns each one into concrete
 * world changes. run checks the global switch, a random roll, the item's cooldown slot and the
 * costs. It then resolves the ability's shape into a Resolved set of entities, blocks and an
 * anchor point, and passes every action step through apply. apply routes each step to an entity,
 * position, holder or item handler according to what the action applies to. Anything timed goes
 * through AbilitySchedule callbacks that capture the same entity, item and Resolved objects:
 * windup, delays, echoes, temporary modifiers, stasis, tethers, wards and the vortex fling.
 * preview runs the same resolution and steps with no gating, against a copy of the item.
 */
package com.galletor.ability;

import com.galletor.config.GalletorConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Executes an {@link Ability}: gates it (toggle, chance, cooldown, costs),
 * resolves its {@link Shape} into entities and blocks, applies each
 * {@link ActionStep} at the ability's {@link Tuning}, then advances the item's
 * growth counter and cooldown.
 */
public final class AbilityRunner {
    /**
     * Caps the block lists built by blocksIn and vein, and the number of positions a SHATTER step
     * may visit.
     */
    private static final int MAX_BLOCKS = 512;
    /**
     * Caps entities gathered by sphere only; a beam yields at most one entity and a chain at most
     * one plus MAX_CHAIN_HOPS.
     */
    private static final int MAX_ENTITIES = 64;
    /**
     * Leaps after the first struck entity, so a chain holds at most eleven entities.
     */
    private static final int MAX_CHAIN_HOPS = 10;
    /**
     * Upper bound on entities spawned by one SUMMON step, whatever its magnitude.
     */
    private static final int MAX_SUMMONS = 12;
    /**
     * The entity at chain position i gets 0.75^i of the magnitude: 1.0, 0.75, 0.5625, and so on.
     */
    private static final double CHAIN_FALLOFF = 0.75;

    private AbilityRunner() {
    }

    /** Where an ability's target sits when not naturally {@code holder}-relative. */
    public record Origin(Entity entity, BlockPos pos, BlockState state) {
        /**
         * Takes the entity's block position at creation time, not later; the block state stays
         * null, so a VEIN shape never finds blocks from an entity origin. A null entity yields the
         * same all-null origin as none().
         */
        public static Origin of(Entity entity) {
            return new Origin(entity, entity == null ? null : entity.blockPosition(), null);
        }

        /**
         * VEIN needs both the position and the state to be non-null; TARGET and BLAST use the
         * position alone.
         */
        public static Origin of(BlockPos pos, BlockState state) {
            return new Origin(null, pos, state);
        }

        /**
         * With no origin, TARGET resolves empty lists anchored at the holder, and BLAST centres on
         * the holder.
         */
        public static Origin none() {
            return new Origin(null, null, null);
        }
    }

    /**
     * Runs {@code ability} for {@code holder}, origin'd at {@code origin}
     * (unused for shapes that need none). Returns whether it actually fired.
     */
    public static boolean run(ServerLevel level, Player holder, ItemStack item,
                              Ability ability, Origin origin, int abilityIndex) {
        // Checked first, so a disabled ability rolls no chance, pays nothing and starts no
        // cooldown.
        if (!GalletorConfig.INSTANCE.abilitiesEnabled.get()) {
            return false;
        }

        // Wall-clock milliseconds, used only for the readiness check below.
        final long now = System.currentTimeMillis();
        // One cooldown slot per ability index, so several abilities on the same item cool down
        // independently.
        final String key = "ability_" + abilityIndex;

        // nextDouble is in [0, 1), so a CHANCE of 1 or more always passes and 0.25 passes about
        // one call in four. The roll comes before readiness and costs, so a failed roll spends
        // nothing.
        if (level.random.nextDouble() > ability.tuning(Tuning.CHANCE)) {
            return false;
        }
        // Costs are paid only after the cooldown has cleared, so a call made during cooldown keeps
        // durability and levels.
        if (!ItemRuntime.isReady(item, key, now)) {
            return false;
        }
        // Costs are paid before any effect runs; a refusal here leaves the cooldown and growth
        // counter untouched.
        if (!payCosts(holder, item, ability)) {
            return false;
        }

        // Force, growth bonus included, is fixed at trigger time; steps held back by windup, DELAY
        // or ECHO still use this value.
        final double force = ability.tuning(Tuning.FORCE) + growthBonus(item, ability);
        final double linger = ability.tuning(Tuning.LINGER);
        final double radius = ability.tuning(Tuning.RADIUS);
        // The tuning value is truncated. With a windup, resolve runs inside the callback, so
        // targets reflect where things are after the wait, not when the trigger happened.
        final int windup = (int) ability.tuning(Tuning.WINDUP);

        if (windup > 0) {
            AbilitySchedule.in(level, windup, () -> {
                Resolved resolved = resolve(level, holder, ability, origin, radius);
                runSteps(level, holder, item, ability, resolved, force, linger, 0, false);
            });
        } else {
            Resolved resolved = resolve(level, holder, ability, origin, radius);
            runSteps(level, holder, item, ability, resolved, force, linger, 0, false);
        }

        // The cooldown and counter advance now, even when the steps are still waiting on a windup;
        // true means triggered, not completed.
        int cooldown = (int) ability.tuning(Tuning.COOLDOWN);
        if (cooldown > 0) {
            ItemRuntime.startCooldown(item, key, cooldown);
        }
        // Each successful trigger raises the counter that growthBonus reads on later triggers.
        ItemRuntime.incrementCounter(item);
        return true;
    }

    /**
     * Runs {@code ability} once against a scratch copy of the item, at its base
     * force and linger, with no costs, cooldown, chance or growth counter.
     */
    public static void preview(ServerLevel level, Player holder, ItemStack item,
                               Ability ability, Origin origin) {
        // Only the copy sees ITEM steps such as MEND or CONSUME; entity, world and holder steps
        // still take real effect.
        ItemStack scratch = item.copy();
        // Base tuning only: no growth bonus, and none of the cost, chance or cooldown checks.
        double force = ability.tuning(Tuning.FORCE);
        double linger = ability.tuning(Tuning.LINGER);
        double radius = ability.tuning(Tuning.RADIUS);
        Resolved resolved = resolve(level, holder, ability, origin, radius);
        runSteps(level, holder, scratch, ability, resolved, force, linger, 0, false);
    }

    /**
     * Applies the action chain from {@code startIndex}, pausing across any
     * {@link Action#DELAY} step by re-entering after the wait so the delay
     * actually holds back the steps that follow. An {@link Action#ECHO} step
     * schedules one to four replays of the whole chain, spaced by the step's
     * duration in seconds (at least half a second). Replays run with
     * {@code echoing} set and schedule no further echoes.
     */
    private static void runSteps(ServerLevel level, Player holder, ItemStack item,
                                 Ability ability, Resolved resolved,
                                 double force, double linger,
                                 int startIndex, boolean echoing) {
        List<ActionStep> steps = ability.actions();
        for (int j = startIndex; j < steps.size(); j++) {
            ActionStep step = steps.get(j);
            if (step.action() == Action.DELAY) {
                // Duration is in seconds, times 20 ticks; the floor of one tick still defers a
                // zero-second delay. Example: duration 2 gives a wait of 40.
                int wait = Math.max(1, step.duration() * 20);
                int next = j + 1;
                AbilitySchedule.in(level, wait,
                        () -> runSteps(level, holder, item, ability, resolved, force, linger, next, echoing));
                // Returning here leaves the remaining steps to the scheduled call, which resumes
                // at the next index with the same Resolved targets.
                return;
            }
            if (step.action() == Action.ECHO) {
                if (!echoing) {
                    // Power is clamped to 1..4 and truncated, so power 2.7 gives two replays and
                    // power 0 gives one.
                    int repeats = (int) Math.max(1, Math.min(4, step.power()));
                    // The interval has a floor of 10 ticks; duration 3 gives 60, so two replays
                    // start at 60 and 120 ticks.
                    int interval = Math.max(10, step.duration() * 20);
                    // All replays are scheduled now, and each restarts at step 0, so steps before
                    // the ECHO run again too; a DELAY inside a replay still pauses that replay.
                    for (int k = 1; k <= repeats; k++) {
                        AbilitySchedule.in(level, interval * k,
                                () -> runSteps(level, holder, item, ability, resolved, force, linger, 0, true));
                    }
                }
                // The original pass carries on at once; the echo holds back nothing.
                continue;
            }
            apply(level, holder, item, step, resolved, force, linger, ability.shape());
        }
    }

    /**
     * Flat force supplied by the item's growth counter: +growth per ten triggers,
     * so a {@code growth} of 0 grows never.
     */
    private static double growthBonus(ItemStack item, Ability ability) {
        double growth = ability.tuning(Tuning.GROWTH);
        // A negative growth value also yields no bonus. Example: growth 0.5 with a counter of 20
        // adds 1.0 to force.
        return growth <= 0 ? 0 : (ItemRuntime.counter(item) / 10) * growth;
    }

    /**
     * Deducts wear and toll before firing. Returns {@code false} — firing
     * nothing — when the item would break or the holder cannot pay the toll.
     * Creative holders pay no toll; wear still applies.
     */
    private static boolean payCosts(Player holder, ItemStack item, Ability ability) {
        int wear = (int) ability.tuning(Tuning.WEAR);
        int toll = (int) ability.tuning(Tuning.TOLL);

        // The toll is checked before wear is taken, so a holder short of levels loses no
        // durability.
        if (toll > 0 && holder.experienceLevel < toll && !holder.isCreative()) {
            return false;
        }

        if (wear > 0 && item.isDamageableItem()) {
            int remaining = item.getMaxDamage() - item.getDamageValue();
            // Firing is refused when the wear would reach the break point exactly. Example: max
            // 100, damage 95, wear 5 gives remaining 5, which is not more than 5, so it is
            // refused. Items that cannot take damage skip wear.
            if (remaining <= wear) {
                return false;
            }
            item.setDamageValue(item.getDamageValue() + wear);
        }

        // Levels are taken only after the wear check passes, so a wear refusal keeps the holder's
        // experience.
        if (toll > 0 && !holder.isCreative()) {
            holder.giveExperienceLevels(-toll);
        }
        return true;
    }

    /**
     * point is the anchor for position steps such as explosions, recall, particles, summons and
     * chimes; blocks feed SHATTER, BLOOM, UPHEAVAL and BUILD.
     */
    private record Resolved(List<Entity> entities, List<BlockPos> blocks, Vec3 point) {
    }

    // ---------------------------------------------------------------------------
    // Shape resolution
    // ---------------------------------------------------------------------------

    private static Resolved resolve(ServerLevel level, Player holder, Ability ability,
                                    Origin origin, double radius) {
        return switch (ability.shape()) {
            // The holder is the only entity and no blocks are included, so position steps act at
            // the holder's feet.
            case HOLDER -> new Resolved(List.of(holder), List.of(), holder.position());
            // Uses whichever parts of the origin are present; the point falls back from the
            // entity's position, to the centre of the block, to the holder.
            case TARGET -> new Resolved(
                    origin.entity() == null ? List.of() : List.of(origin.entity()),
                    origin.pos() == null ? List.of() : List.of(origin.pos()),
                    origin.entity() != null ? origin.entity().position()
                            : origin.pos() != null ? Vec3.atCenterOf(origin.pos()) : holder.position());
            // sphere excludes the holder from the entities, so AURA never hits the one who fired
            // it.
            case AURA -> sphere(level, holder, holder.position(), radius);
            case BLAST -> {
                Vec3 centre = origin.entity() != null ? origin.entity().position()
                        : origin.pos() != null ? Vec3.atCenterOf(origin.pos()) : holder.position();
                yield sphere(level, holder, centre, radius);
            }
            case BEAM -> beam(level, holder, radius);
            case ORB -> {
                Resolved flight = beam(level, holder, radius);
                // The orb bursts where the beam stopped, with half the radius but never less than
                // 1: radius 6 gives 3, radius 1.5 gives 1.
                yield sphere(level, holder, flight.point(), Math.max(1, radius / 2));
            }
            // Vein size is radius times 8, truncated: radius 4 allows up to 32 blocks. Without a
            // block origin, the block list is empty.
            case VEIN -> new Resolved(List.of(),
                    origin.pos() != null && origin.state() != null
                            ? vein(level, origin.pos(), origin.state(), (int) (radius * 8))
                            : List.of(),
                    origin.pos() == null ? holder.position() : Vec3.atCenterOf(origin.pos()));
            // Only the origin's entity can start a chain; a block origin produces an empty chain.
            case CHAIN -> chain(level, holder, origin.entity(), radius);
        };
    }

    private static Resolved sphere(ServerLevel level, Player holder, Vec3 centre, double radius) {
        // Entities are gathered from a cube of half-width radius, not a true sphere, so things in
        // the cube's corners count; blocks use the exact sphere.
        AABB box = new AABB(centre, centre).inflate(radius);
        List<Entity> hit = new ArrayList<>();
        for (Entity entity : level.getEntities(holder, box, e -> e.isAlive())) {
            // Iteration stops at MAX_ENTITIES in the order the level returns entities, not by
            // distance.
            if (hit.size() >= MAX_ENTITIES) {
                break;
            }
            hit.add(entity);
        }
        return new Resolved(hit, blocksIn(centre, radius), centre);
    }

    private static List<BlockPos> blocksIn(Vec3 centre, double radius) {
        BlockPos center = BlockPos.containing(centre);
        // The scan's half-width is capped at 12 while the distance test uses the full radius, so
        // radius 20 still covers only 12 blocks on each axis.
        int r = (int) Math.ceil(Math.min(radius, 12));
        double radiusSq = radius * radius;
        List<BlockPos> hit = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
            // Compares each block's centre with the exact centre point; radius 0 keeps only a
            // block whose centre matches exactly.
            if (pos.distToCenterSqr(centre) <= radiusSq) {
                // betweenClosed reuses one mutable position, so each kept block must be frozen as
                // an immutable copy.
                hit.add(pos.immutable());
            }
        }
        // Nearest first, so the cap keeps the blocks closest to the centre.
        hit.sort(Comparator.comparingDouble(pos -> pos.distToCenterSqr(centre)));
        // A radius-12 sphere holds thousands of blocks; after the sort, only the 512 nearest
        // remain.
        return hit.subList(0, Math.min(hit.size(), MAX_BLOCKS));
    }

    private static Resolved beam(ServerLevel level, Player holder, double length) {
        Vec3 eye = holder.getEyePosition();
        Vec3 end = eye.add(holder.getLookAngle().scale(length));

        // Traces the look ray against block collision shapes and ignores fluids; length is the
        // tuning radius.
        BlockHitResult block = level.clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, holder));
        Vec3 stop = block.getType() == HitResult.Type.MISS ? end : block.getLocation();
        // Keeps the block stop point, because stop is moved below if an entity is struck.
        Vec3 blockStop = stop;

        List<Entity> hit = new ArrayList<>();
        // The search box spans the ray up to the block hit, widened by one block so entities near
        // the ray are checked.
        AABB corridor = new AABB(eye, stop).inflate(1.0);
        Entity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(holder, corridor, e -> e.isAlive())) {
            // Entity boxes are widened by 0.3 to make aiming forgiving; clipping against the
            // segment up to the block stop means entities behind a wall are never hit.
            Optional<Vec3> impact = entity.getBoundingBox().inflate(0.3).clip(eye, stop);
            if (impact.isEmpty()) {
                continue;
            }
            double distance = eye.distanceToSqr(impact.get());
            if (distance < nearestDist) {
                nearestDist = distance;
                nearest = entity;
            }
        }
        if (nearest != null) {
            // Only the closest struck entity is kept, measured by squared distance from the eye to
            // where the ray enters its box.
            hit.add(nearest);
            // The beam ends at what it struck, not at the unbroken length.
            stop = nearest.getBoundingBox().getCenter();
        }
        if (nearestDist < Double.MAX_VALUE && eye.distanceToSqr(blockStop) < nearestDist) {
            stop = blockStop;
        }

        // About two particles per block of length, with at least four segments: a 10-block beam
        // gives 20 segments and 21 particles.
        int steps = Math.max(4, (int) eye.distanceTo(stop) * 2);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = eye.lerp(stop, i / (double) steps);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                    point.x, point.y, point.z, 1, 0, 0, 0, 0);
        }

        // The block list is the single block containing the stop point, whether the beam stopped
        // on a block, an entity or empty air.
        return new Resolved(hit, List.of(BlockPos.containing(stop)), stop);
    }

    private static List<BlockPos> vein(ServerLevel level, BlockPos origin, BlockState match, int power) {
        List<BlockPos> out = new ArrayList<>();
        // Power is clamped to 1..MAX_BLOCKS; power 0 still returns the origin block.
        int cap = Math.min(Math.max(1, power), MAX_BLOCKS);
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        // The origin is counted without checking its current state; only neighbours are matched
        // against the block type.
        seen.add(origin);
        queue.add(origin);
        out.add(origin);

        while (!queue.isEmpty() && out.size() < cap) {
            BlockPos current = queue.poll();
            for (BlockPos neighbour : BlockPos.betweenClosed(
                    current.offset(-1, -1, -1), current.offset(1, 1, 1))) {
                // This check within the neighbour loop keeps the result at exactly the cap, rather
                // than overshooting by up to 26 blocks.
                if (out.size() >= cap) {
                    break;
                }
                BlockPos next = neighbour.immutable();
                // Neighbours are the 26 blocks around the current one, since the current block is
                // already in seen. Matching is by block type, not full state, and the search is
                // breadth-first, so the cap keeps the blocks fewest steps away.
                if (seen.add(next) && level.getBlockState(next).is(match.getBlock())) {
                    out.add(next);
                    queue.add(next);
                }
            }
        }
        return out;
    }

    private static Resolved chain(ServerLevel level, Player holder, Entity struck, double radius) {
        List<Entity> hit = new ArrayList<>();
        // A null or non-living struck entity yields no entities and an anchor at the holder.
        if (!(struck instanceof LivingEntity first)) {
            return new Resolved(hit, List.of(), holder.position());
        }
        hit.add(first);
        // The holder is marked as touched, so the chain can never leap back to it; no entity is
        // hit twice.
        Set<Entity> touched = new HashSet<>(hit);
        touched.add(holder);

        LivingEntity at = first;
        for (int hops = 0; hops < MAX_CHAIN_HOPS; hops++) {
            LivingEntity next = null;
            double nearestDist = Double.MAX_VALUE;
            // Each leap searches a box of half-width radius around the current link and needs line
            // of sight from that link. It picks the nearest by squared distance, so leaps can
            // carry the chain steadily away from the first target.
            for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class,
                    at.getBoundingBox().inflate(radius))) {
                if (touched.contains(candidate) || !candidate.isAlive()) {
                    continue;
                }
                if (!at.hasLineOfSight(candidate)) {
                    continue;
                }
                double distance = at.distanceToSqr(candidate);
                if (distance < nearestDist) {
                    nearestDist = distance;
                    next = candidate;
                }
            }
            if (next == null) {
                break;
            }
            arc(level, at, next);
            hit.add(next);
            touched.add(next);
            at = next;
        }
        // The anchor stays on the first struck entity even after the chain has moved on.
        return new Resolved(hit, List.of(), first.position());
    }

    private static void arc(ServerLevel level, Entity from, Entity to) {
        Vec3 a = from.getEyePosition();
        Vec3 b = to.getEyePosition();
        // About three particles per block of distance, with at least four segments.
        int steps = Math.max(4, (int) a.distanceTo(b) * 3);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = a.lerp(b, i / (double) steps);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK,
                    point.x, point.y, point.z, 1, 0, 0, 0, 0);
        }
    }

    // ---------------------------------------------------------------------------
    // Action application
    // ---------------------------------------------------------------------------

    private static void apply(ServerLevel level, Player holder, ItemStack item,
                              ActionStep step, Resolved resolved, double force,
                              double linger, Shape shape) {
        // Example: power 2 with force 3.5 gives magnitude 7, which each handler uses as damage,
        // healing, speed, count or cap.
        double magnitude = step.power() * force;
        // Rounds to whole seconds before multiplying by 20: duration 3 times linger 1.5 gives 4.5,
        // rounded to 5, so 100 ticks.
        int lingerTicks = (int) Math.round(step.duration() * linger) * 20;

        switch (step.action().applies()) {
            case ENTITY -> {
                boolean chained = shape == Shape.CHAIN;
                // For non-chain shapes every entity gets the full magnitude; for chains the index
                // follows leap order.
                int index = 0;
                for (Entity entity : resolved.entities()) {
                    // A chain's intensity falls off with each leap.
                    double intensity = chained ? Math.pow(CHAIN_FALLOFF, index) : 1.0;
                    applyToEntity(level, holder, step, entity, magnitude * intensity, lingerTicks);
                    index++;
                }
            }
            // Position, holder and item steps run once per step, however many entities were
            // resolved.
            case POSITION -> applyToWorld(level, holder, step, resolved, magnitude);
            case HOLDER -> applyToHolder(level, holder, step, magnitude);
            case ITEM -> applyToItem(item, step, magnitude);
        }
    }

    private static void applyToEntity(ServerLevel level, Player holder, ActionStep step,
                                      Entity entity, double magnitude, int lingerTicks) {
        LivingEntity living = entity instanceof LivingEntity l ? l : null;
        switch (step.action()) {
            // Works on any entity; the holder is both the direct and the indirect source of the
            // damage.
            case DAMAGE -> entity.hurt(level.damageSources().indirectMagic(holder, holder), (float) magnitude);
            case HEAL -> {
                if (living != null) living.heal((float) magnitude);
            }
            // Sets rather than adds fire time, so a short linger can shorten an existing burn.
            case IGNITE -> entity.setRemainingFireTicks(lingerTicks);
            case FREEZE -> {
                // Frozen ticks stack on the current value; the slowness, at amplifier 1, lasts for
                // the linger window.
                entity.setTicksFrozen(entity.getTicksFrozen() + lingerTicks);
                if (living != null) {
                    living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, lingerTicks, 1));
                }
            }
            case SMITE -> {
                // Magnitude is ignored, and the bolt is created fresh and dropped at the target's
                // feet; create can return null, hence the check.
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    bolt.moveTo(entity.getX(), entity.getY(), entity.getZ());
                    level.addFreshEntity(bolt);
                }
            }
            // Adds upward speed of half the magnitude to the current motion.
            case LAUNCH -> entity.setDeltaMovement(entity.getDeltaMovement().add(0, magnitude * 0.5, 0));
            case YANK -> {
                // Pulls toward a point 0.4 above the holder's feet. The length check skips targets
                // within about 0.63 blocks, which avoids normalising a near-zero vector.
                Vec3 pull = holder.position().add(0, 0.4, 0).subtract(entity.position());
                // Speed added is 0.2 times the magnitude, on top of the current motion.
                if (pull.lengthSqr() > 0.4) {
                    entity.setDeltaMovement(entity.getDeltaMovement().add(pull.normalize().scale(magnitude * 0.2)));
                    if (entity instanceof ItemEntity item) {
                        // Lets a pulled item float toward the holder.
                        item.setNoGravity(true);
                    }
                }
            }
            case ROOT -> {
                if (living != null) {
                    // Slowness at amplifier 6 nearly halts walking, and a total multiplier of -1
                    // brings jump strength to zero; both last the linger window.
                    living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, lingerTicks, 6));
                    temporaryModifier(level, living, Attributes.JUMP_STRENGTH, "root", -1,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, lingerTicks);
                }
            }
            case MARK -> {
                if (living != null) {
                    // Amplifier 0 glowing for the linger window; magnitude plays no part.
                    living.addEffect(new MobEffectInstance(MobEffects.GLOWING, lingerTicks, 0));
                }
            }
            case CLEANSE -> {
                if (living != null) {
                    // Removes every effect, helpful or harmful.
                    living.removeAllEffects();
                }
            }
            case NOURISH -> {
                if (entity instanceof Player player) {
                    // Players only; food gain is the truncated magnitude, with a saturation
                    // modifier of 0.4.
                    player.getFoodData().eat((int) magnitude, 0.4f);
                }
            }
            case DOUSE -> entity.clearFire();
            case TRADE_PLACES -> {
                // The holder's position is saved before the holder moves. Across several entities
                // the swaps run in sequence, so each entity lands where the holder stood just
                // before that swap.
                Vec3 mine = holder.position();
                holder.teleportTo(entity.getX(), entity.getY(), entity.getZ());
                entity.teleportTo(mine.x, mine.y, mine.z);
            }
            case BREW -> {
                if (living != null) {
                    applyBrew(living, step, magnitude, lingerTicks);
                }
            }
            case CHEAT_DEATH -> {
                if (living != null) {
                    // Sets health rather than adding it, never below 1; a target at 20 health with
                    // magnitude 4 ends at 4.
                    living.setHealth(Math.max(1f, (float) magnitude));
                }
            }
            case DISARM -> {
                if (living != null) {
                    // The item is dropped one block above the target, with a 40-tick pickup delay.
                    ItemStack held = living.getMainHandItem();
                    if (!held.isEmpty()) {
                        living.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                        ItemEntity thrown = new ItemEntity(level, living.getX(), living.getY() + 1.0, living.getZ(), held);
                        thrown.setPickUpDelay(40);
                        level.addFreshEntity(thrown);
                    }
                }
            }
            // Moves the target to the holder's exact coordinates.
            case HAUL -> entity.teleportTo(holder.getX(), holder.getY(), holder.getZ());
            case SIPHON -> {
                if (living != null) {
                    // Heals the holder by the health actually lost, so armour or resistance lower
                    // the heal, and a target that takes no damage heals nothing.
                    float before = living.getHealth();
                    living.hurt(level.damageSources().indirectMagic(holder, holder), (float) magnitude);
                    holder.heal(before - living.getHealth());
                }
            }
            case RUIN -> {
                if (living != null) {
                    // Magnitude is a percentage of max health, capped at 100: magnitude 25 on a
                    // 40-health target deals 10, from a magic source with no attacker.
                    float slice = (float) (living.getMaxHealth() * Math.min(100, magnitude) / 100.0);
                    living.hurt(level.damageSources().magic(), slice);
                }
            }
            case EXECUTE -> {
                if (living != null) {
                    // Example: max health 20 and magnitude 30 give a line of 6; at 6 health or
                    // less the target takes 40 damage.
                    float line = (float) (living.getMaxHealth() * Math.min(100, magnitude) / 100.0);
                    if (living.getHealth() <= line) {
                        living.hurt(level.damageSources().indirectMagic(holder, holder), living.getMaxHealth() * 2);
                    }
                }
            }
            case STASIS -> stasis(level, entity, lingerTicks);
            case RESIZE -> {
                // The clamp to [-0.9, 4] with a base multiplier keeps scale between 0.1 and 5
                // times the base size.
                if (living != null) {
                    // power 0 is neutral; 1 doubles the size, -0.5 halves it.
                    temporaryModifier(level, living, Attributes.SCALE, "resize",
                            Math.max(-0.9, Math.min(4, magnitude)),
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE, lingerTicks);
                }
            }
            case SUNDER -> {
                if (living != null) {
                    // The abs makes the armour change always a reduction, whatever the sign of the
                    // magnitude.
                    temporaryModifier(level, living, Attributes.ARMOR, "sunder",
                            -Math.abs(magnitude), AttributeModifier.Operation.ADD_VALUE, lingerTicks);
                }
            }
            case WARD -> {
                if (living != null) {
                    // Absorption is its own ward layer: it burns off first, and
                    // removing what was added on expiry can only undo this hit.
                    float shield = (float) magnitude;
                    // The shield value is captured, so the expiry callback subtracts exactly this
                    // amount, floored at zero.
                    living.setAbsorptionAmount(living.getAbsorptionAmount() + shield);
                    AbilitySchedule.in(level, lingerTicks, () ->
                            living.setAbsorptionAmount(Math.max(0f, living.getAbsorptionAmount() - shield)));
                }
            }
            // Anchors the target at its own position when the step applies, with magnitude as the
            // leash length.
            case TETHER -> tether(level, entity, entity.position(), magnitude, lingerTicks);
            case PLUNDER -> {
                if (living != null) {
                    // The taken item goes into the holder's inventory if it fits; otherwise it is
                    // dropped at the holder.
                    ItemStack taken = living.getMainHandItem();
                    if (!taken.isEmpty()) {
                        living.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                        if (!holder.getInventory().add(taken)) {
                            holder.drop(taken, false);
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * Stops the entity where it stands with gravity off and, for a mob that had
     * AI, its AI off; both come back after {@code ticks}.
     */
    private static void stasis(ServerLevel level, Entity entity, int ticks) {
        entity.setDeltaMovement(Vec3.ZERO);
        entity.setNoGravity(true);
        // Flags the motion change so the stop is sent to clients straight away.
        entity.hurtMarked = true;
        // Only AI that this call switched off is turned back on; a mob that already had no AI
        // stays that way.
        boolean hadAi = entity instanceof Mob mob && !mob.isNoAi();
        if (hadAi) {
            ((Mob) entity).setNoAi(true);
        }
        // Gravity is turned back on at expiry whatever its state was before.
        AbilitySchedule.in(level, ticks, () -> {
            entity.setNoGravity(false);
            if (hadAi && entity instanceof Mob mob) {
                mob.setNoAi(false);
            }
        });
    }

    /** Applies a transient modifier and undoes it after {@code ticks}. */
    private static void temporaryModifier(ServerLevel level, LivingEntity living,
                                          net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
                                          String name, double amount,
                                          AttributeModifier.Operation operation, int ticks) {
        AttributeInstance instance = living.getAttribute(attribute);
        // Entities without the attribute get no modifier and no scheduled removal.
        if (instance == null) {
            return;
        }
        // The id is fixed per name, so a second application replaces the first modifier. Any
        // earlier scheduled removal still clears whichever modifier holds that id when it fires.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("galletor", name);
        // The attribute instance rejects a modifier whose id is already present, so any earlier
        // one is removed first.
        instance.removeModifier(id);
        instance.addTransientModifier(new AttributeModifier(id, amount, operation));
        AbilitySchedule.in(level, ticks, () -> {
            // The instance is looked up again at expiry, rather than reusing the one captured
            // here.
            AttributeInstance live = living.getAttribute(attribute);
            if (live != null) {
                live.removeModifier(id);
            }
        });
    }

    /**
     * Every five ticks of the linger window, pushes the target back toward
     * {@code anchor} while it is beyond {@code reach} blocks (at least one).
     */
    private static void tether(ServerLevel level, Entity entity, Vec3 anchor, double reach, int lingerTicks) {
        final int step = 5;
        double leash = Math.max(1, reach);
        // Every check is scheduled up front: 100 linger ticks give 20 checks at 5, 10, …, 100, and
        // under 5 ticks gives none.
        for (int at = step; at <= lingerTicks; at += step) {
            AbilitySchedule.in(level, at, () -> {
                if (!entity.isAlive()) {
                    return;
                }
                Vec3 away = entity.position().subtract(anchor);
                // Inside the leash nothing happens, so the target moves freely within it.
                if (away.length() <= leash) {
                    return;
                }
                // Replaces the current motion with a fixed pull of 0.35 toward the anchor, however
                // far past the leash the target is.
                entity.setDeltaMovement(away.normalize().scale(-0.35));
                entity.hurtMarked = true;
            });
        }
    }

    /** Applies the mob effect whose registry id is the step argument, with amplifier {@code power - 1}. */
    private static void applyBrew(LivingEntity living, ActionStep step, double magnitude, int lingerTicks) {
        // An unparsable argument or an unregistered effect id does nothing at all.
        ResourceLocation id = ResourceLocation.tryParse(step.argument());
        if (id == null) {
            return;
        }
        // Lasts at least 20 ticks; the amplifier is the truncated magnitude minus one, floored at
        // 0, so magnitude 3.5 gives amplifier 2.
        living.level().registryAccess()
                .registry(Registries.MOB_EFFECT)
                .flatMap(registry -> registry.getHolder(ResourceKey.create(Registries.MOB_EFFECT, id)))
                .ifPresent(effect -> living.addEffect(new MobEffectInstance(
                        effect, Math.max(20, lingerTicks), Math.max(0, (int) magnitude - 1))));
    }

    private static void applyToWorld(ServerLevel level, Player holder, ActionStep step,
                                     Resolved resolved, double magnitude) {
        switch (step.action()) {
            // Explodes at the anchor with magnitude as the power; the NONE interaction leaves
            // blocks intact.
            case BURST -> level.explode(holder, resolved.point().x, resolved.point().y, resolved.point().z,
                    (float) magnitude, Level.ExplosionInteraction.NONE);
            // Moves the holder to the anchor, which for a beam is the block or entity it stopped
            // at.
            case RECALL -> holder.teleportTo(resolved.point().x, resolved.point().y, resolved.point().z);
            case SHATTER -> {
                int broken = 0;
                // The cap is 32 positions per unit of magnitude, within 1..MAX_BLOCKS: magnitude
                // 0.5 gives 16.
                int cap = Math.min(MAX_BLOCKS, Math.max(1, (int) (magnitude * 32)));
                for (BlockPos pos : resolved.blocks()) {
                    // The counter rises for every position visited, air and unbreakable blocks
                    // included, so the cap limits positions examined, not blocks broken.
                    if (broken++ >= cap) {
                        break;
                    }
                    BlockState state = level.getBlockState(pos);
                    // A negative destroy speed marks an unbreakable block; breaking drops items
                    // and credits the holder.
                    if (!state.isAir() && state.getDestroySpeed(level, pos) >= 0) {
                        level.destroyBlock(pos, true, holder);
                    }
                }
            }
            case BLOOM -> {
                for (BlockPos pos : resolved.blocks()) {
                    // A fresh bone meal stack per position, so nothing is taken from the holder.
                    net.minecraft.world.item.BoneMealItem.growCrop(new ItemStack(net.minecraft.world.item.Items.BONE_MEAL), level, pos);
                }
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER,
                        resolved.point().x, resolved.point().y + 0.5, resolved.point().z, 12, 0.5, 0.5, 0.5, 0);
            }
            case SUMMON -> summon(level, holder, step, resolved, magnitude);
            case VORTEX -> {
                // Pull first…
                Vec3 centre = resolved.point();
                // The holder is skipped, as is any entity within 0.1 blocks of the centre, where
                // normalising is unreliable.
                for (Entity entity : resolved.entities()) {
                    if (entity == holder) {
                        continue;
                    }
                    Vec3 inward = centre.subtract(entity.position());
                    if (inward.lengthSqr() < 0.01) {
                        continue;
                    }
                    // Replaces motion with an inward speed of a quarter of the magnitude.
                    entity.setDeltaMovement(inward.normalize().scale(magnitude * 0.25));
                    entity.hurtMarked = true;
                }
                // …then fling everything caught upward at once.
                List<Entity> snapshot = List.copyOf(resolved.entities());
                // The fling runs 12 ticks later against the entities caught now; dead ones are
                // skipped.
                AbilitySchedule.in(level, 12, () -> {
                    for (Entity entity : snapshot) {
                        if (entity != holder && entity.isAlive()) {
                            entity.setDeltaMovement(entity.getDeltaMovement().add(0, magnitude * 0.5, 0));
                            entity.hurtMarked = true;
                        }
                    }
                });
            }
            // The argument names the particle, and duration is passed through to each effect.
            case SHOCKWAVE -> ParticleFx.shockwave(level, resolved.point(), ParticleFx.resolve(step.argument()),
                    magnitude, step.duration());
            case IMPLODE -> ParticleFx.implode(level, resolved.point(), ParticleFx.resolve(step.argument()),
                    magnitude, step.duration());
            case PILLAR -> ParticleFx.pillar(level, resolved.point(), ParticleFx.resolve(step.argument()),
                    magnitude, step.duration());
            case DOME -> ParticleFx.dome(level, resolved.point(), ParticleFx.resolve(step.argument()),
                    magnitude, step.duration());
            case RUNE -> ParticleFx.rune(level, resolved.point(), ParticleFx.resolve(step.argument()),
                    magnitude, step.duration());
            // Draws from the holder's eyes to the anchor, regardless of which shape was resolved.
            case TRACE -> ParticleFx.trace(level, holder.getEyePosition(), resolved.point(),
                    ParticleFx.resolve(step.argument()), step.duration());
            case UPHEAVAL -> {
                // Breakable shovel-mineable blocks are thrown up as falling blocks.
                int lifted = 0;
                // The cap is 12 blocks per unit of magnitude, within 1..64. Unlike SHATTER, only
                // blocks actually lifted count toward it.
                int cap = Math.min(64, Math.max(1, (int) (magnitude * 12)));
                for (BlockPos pos : resolved.blocks()) {
                    if (lifted >= cap) {
                        break;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.getDestroySpeed(level, pos) < 0) {
                        continue;
                    }
                    if (!state.is(net.minecraft.tags.BlockTags.MINEABLE_WITH_SHOVEL)) {
                        continue;
                    }
                    // Turns the block into a falling entity in its place.
                    net.minecraft.world.entity.item.FallingBlockEntity falling =
                            net.minecraft.world.entity.item.FallingBlockEntity.fall(level, pos, state);
                    // Random sideways drift of up to 0.1 each way, and upward speed of 0.3 plus
                    // 0.2 per unit of magnitude.
                    falling.setDeltaMovement((level.random.nextDouble() - 0.5) * 0.2,
                            0.3 + magnitude * 0.2, (level.random.nextDouble() - 0.5) * 0.2);
                    lifted++;
                }
            }
            case BUILD -> {
                // Fills only replaceable positions among the resolved blocks with the named
                // block's default state.
                ResourceLocation id = ResourceLocation.tryParse(step.argument());
                if (id == null) {
                    break;
                }
                net.minecraft.world.level.block.Block block =
                        net.minecraft.core.registries.BuiltInRegistries.BLOCK.get(id);
                for (BlockPos pos : resolved.blocks()) {
                    if (level.getBlockState(pos).canBeReplaced()) {
                        level.setBlockAndUpdate(pos, block.defaultBlockState());
                    }
                }
            }
            case LIGHT -> {
                // A torch is placed only if the anchor block is replaceable.
                BlockPos at = BlockPos.containing(resolved.point());
                if (level.getBlockState(at).canBeReplaced()) {
                    level.setBlockAndUpdate(at, net.minecraft.world.level.block.Blocks.TORCH.defaultBlockState());
                }
            }
            case BLINK -> {
                // Twelve tries for an open two-block spot within reach, else stay put.
                for (int tries = 0; tries < 12; tries++) {
                    // The distance is uniform up to the magnitude, so landing spots cluster near
                    // the holder. The height stays the holder's current Y.
                    double angle = level.random.nextDouble() * Math.PI * 2;
                    double distance = level.random.nextDouble() * magnitude;
                    double x = holder.getX() + Math.cos(angle) * distance;
                    double z = holder.getZ() + Math.sin(angle) * distance;
                    BlockPos feet = BlockPos.containing(x, holder.getY(), z);
                    // Both the feet block and the block above must be air, which excludes water,
                    // grass and other non-air blocks.
                    if (level.getBlockState(feet).isAir()
                            && level.getBlockState(feet.above()).isAir()) {
                        holder.teleportTo(x, holder.getY(), z);
                        break;
                    }
                }
            }
            // Particle count is the truncated magnitude, capped at 200.
            case SPARK -> level.sendParticles(ParticleFx.resolve(step.argument()),
                    resolved.point().x, resolved.point().y + 0.5, resolved.point().z,
                    Math.min(200, (int) magnitude), 0.6, 0.6, 0.6, 0.02);
            case CHIME -> {
                ResourceLocation id = ResourceLocation.tryParse(step.argument());
                if (id == null) {
                    // Returning here exits the position handler, which has the same effect as
                    // skipping this step.
                    return;
                }
                // A null player sends the sound to everyone nearby, the holder included; an
                // unknown sound id does nothing.
                net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.getOptional(id)
                        .ifPresent(sound -> level.playSound(null,
                                BlockPos.containing(resolved.point()), sound, SoundSource.PLAYERS, 1.0f, 1.0f));
            }
            case FIREWORK -> {
                // A plain rocket with no explosion data, launched half a block above the anchor.
                ItemStack star = new ItemStack(net.minecraft.world.item.Items.FIREWORK_ROCKET);
                net.minecraft.world.entity.projectile.FireworkRocketEntity rocket =
                        new net.minecraft.world.entity.projectile.FireworkRocketEntity(
                                level, resolved.point().x, resolved.point().y + 0.5,
                                resolved.point().z, star);
                level.addFreshEntity(rocket);
            }
            case WEATHER -> {
                // The arguments are clear time, weather time, raining and thundering. Rain or
                // thunder lasts 6000 ticks, and any other argument, blank included, sets 6000
                // ticks of clear sky.
                switch (step.argument().toLowerCase(java.util.Locale.ROOT)) {
                    case "rain" -> level.setWeatherParameters(0, 6000, true, false);
                    case "thunder" -> level.setWeatherParameters(0, 6000, true, true);
                    default -> level.setWeatherParameters(6000, 0, false, false);
                }
            }
            case DAYBREAK -> {
                // Unrecognised arguments, blank included, fall back to morning.
                long time = switch (step.argument().toLowerCase(java.util.Locale.ROOT)) {
                    case "noon" -> 6000L;
                    case "night" -> 13000L;
                    case "midnight" -> 18000L;
                    default -> 1000L;
                };
                // Sets the level's absolute time rather than the time within the current day.
                level.setDayTime(time);
            }
            default -> {
            }
        }
    }

    private static void summon(ServerLevel level, Player holder, ActionStep step,
                               Resolved resolved, double magnitude) {
        ResourceLocation id = ResourceLocation.tryParse(step.argument());
        if (id == null) {
            return;
        }
        net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getOptional(id).ifPresent(type -> {
            // Count is the truncated magnitude clamped to 1..MAX_SUMMONS; an unparsable or unknown
            // id summons nothing.
            int count = Math.min(MAX_SUMMONS, Math.max(1, (int) magnitude));
            for (int i = 0; i < count; i++) {
                // create returns null for types that cannot be made this way, and those are
                // skipped.
                Entity spawned = type.create(level);
                if (spawned == null) {
                    continue;
                }
                // Each entity is spread up to one block either way on X and Z, at the anchor's
                // height.
                spawned.moveTo(
                        resolved.point().x + (level.random.nextDouble() * 2 - 1),
                        resolved.point().y,
                        resolved.point().z + (level.random.nextDouble() * 2 - 1));
                level.addFreshEntity(spawned);
            }
        });
    }

    private static void applyToHolder(ServerLevel level, Player holder, ActionStep step, double magnitude) {
        switch (step.action()) {
            case BESTOW -> {
                ResourceLocation id = ResourceLocation.tryParse(step.argument());
                if (id == null) {
                    return;
                }
                net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(id).ifPresent(item -> {
                    // Count is the truncated magnitude clamped to 1..64; whatever does not fit in
                    // the inventory is dropped at the holder.
                    ItemStack grant = new ItemStack(item, Math.min(64, Math.max(1, (int) magnitude)));
                    if (!holder.getInventory().add(grant)) {
                        holder.drop(grant, false);
                    }
                });
            }
            // Grants experience points, not levels; a negative magnitude grants nothing.
            case ENDOW -> holder.giveExperiencePoints(Math.max(0, (int) magnitude));
            case PROCLAIM -> {
                if (step.argument().isBlank()) {
                    return;
                }
                // The argument is broadcast as a chat system message to every player on the
                // server.
                level.getServer().getPlayerList().broadcastSystemMessage(
                        Component.literal(step.argument()), false);
            }
            default -> {
            }
        }
    }

    private static void applyToItem(ItemStack item, ActionStep step, double magnitude) {
        switch (step.action()) {
            case MEND -> {
                if (item.isDamageableItem()) {
                    // Repairs by the truncated magnitude, never below zero damage.
                    item.setDamageValue(Math.max(0, item.getDamageValue() - (int) magnitude));
                }
            }
            // Takes at least one from the stack; in preview it shrinks only the copy.
            case CONSUME -> item.shrink(Math.max(1, (int) magnitude));
            default -> {
            }
        }
    }

    /** Plays a quiet amethyst chime at the holder. */
    public static void cue(ServerLevel level, Player holder) {
        // A null player means the holder hears the chime as well as anyone nearby.
        level.playSound(null, holder.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.5f, 1.2f);
    }
}

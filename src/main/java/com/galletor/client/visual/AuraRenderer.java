package com.galletor.client.visual;

import com.galletor.config.GalletorConfig;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraGeometry;
import com.galletor.visual.AuraStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Draws item auras as particles: for items held or worn by nearby players
 * and for dropped item entities.
 */
@OnlyIn(Dist.CLIENT)
public final class AuraRenderer {

    /**
     * Auras are drawn every other client tick.
     */
    private static final int INTERVAL = 2;

    /**
     * Most aura sources drawn per pass.
     */
    private static final int MAX_SOURCES = 24;

    /**
     * Most particles spawned per pass.
     */
    private static final int MAX_PARTICLES = 160;

    /**
     * Sideways offset of the hand from the body centre; the sign follows the holding arm.
     */
    private static final double SHOULDER = 0.3125;

    /**
     * How far in front of the body the hand sits.
     */
    private static final double REACH = 0.12;

    /**
     * Height of the hand as a fraction of the bounding box height.
     */
    private static final double HAND_HEIGHT = 0.417;

    /**
     * How far along the item axis the centre of a brandished item sits from the hand.
     */
    private static final double BLADE_CENTRE = 0.21;
    /**
     * The same offset for any other held item.
     */
    private static final double TOOL_GRIP = 0.084;
    /**
     * Blade length assumed when no measured capture is available.
     */
    private static final double BLADE_LENGTH = 0.55;
    private static double bladeLength = BLADE_LENGTH;
    /**
     * Players and dropped items farther than this from the camera are skipped.
     */
    private static final double RANGE = 24;
    private static final double RANGE_SQUARED = RANGE * RANGE;

    /**
     * Per-pass budget, counted fresh each pass.
     */
    private static int sources;
    private static int particles;

    /**
     * The drift of whatever is being drawn right now, added to every particle's velocity.
     */
    private static double driftX, driftY, driftZ;
    /**
     * The frame the aura is drawn in: origin on the item, axes along and across it.
     */
    private static boolean oriented;
    private static Vec3 frameOrigin = Vec3.ZERO;
    private static Vec3 frameRight = new Vec3(1, 0, 0);
    private static Vec3 frameUp = new Vec3(0, 1, 0);
    private static Vec3 frameOut = new Vec3(0, 0, 1);

    private AuraRenderer() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(AuraRenderer::onClientTick);
    }

    @SubscribeEvent
    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null) {
            return;
        }
        // Config switch for all auras.
        if (!GalletorConfig.INSTANCE.aurasEnabled.get()) {
            return;
        }
        // No particles while the game is paused.
        if (minecraft.isPaused()) {
            return;
        }
        long tick = level.getGameTime();
        if (tick % INTERVAL != 0) {
            return;
        }
        sources = 0;
        particles = 0;
        // Evict stale hand captures before drawing.
        HeldItemTracker.forget(tick);
        AuraSoundPlayer.begin();

        // Distances are compared squared against the camera's eye.
        Vec3 eye = minecraft.player.getEyePosition();
        for (Player player : level.players()) {
            if (budgetSpent()) {
                return;
            }
            if (player.getEyePosition().distanceToSqr(eye) > RANGE_SQUARED) {
                continue;
            }
            drawHeld(level, player, tick);
            drawWorn(level, player, tick);
        }
        for (Entity entity : level.entitiesForRendering()) {
            if (budgetSpent()) {
                return;
            }
            if (!(entity instanceof ItemEntity item)
                    || entity.position().distanceToSqr(eye) > RANGE_SQUARED) {
                continue;
            }
            Aura aura = auraOf(item.getItem());
            if (aura != null && aura.dropped()) {
                draw(level, aura, entity, entity.position().add(0, 0.25, 0), tick,
                        AuraGeometry.Context.DROPPED, null);
            }
        }
    }

    private static boolean budgetSpent() {
        return sources >= MAX_SOURCES || particles >= MAX_PARTICLES;
    }

    /**
     * Draws the auras of both hands' items. A fresh capture from {@link ItemAuraLayer}
     * gives the measured position, axis and length of the item; without one, the
     * position is estimated from the body pose.
     */
    private static void drawHeld(ClientLevel level, Player player, long tick) {
        boolean mainHand = true;
        for (ItemStack stack : new ItemStack[]{player.getMainHandItem(), player.getOffhandItem()}) {
            Aura aura = auraOf(stack);
            if (aura != null && aura.held()) {
                HeldItemTracker measured = HeldItemTracker.of(player.getUUID(), mainHand, tick);
                if (measured != null) {
                    bladeLength = measured.length();
                    draw(level, aura, player, measured.origin(), tick,
                            AuraGeometry.Context.HELD, measured.axis());
                } else {
                    Vec3 axis = itemAxis(player, stack);
                    bladeLength = BLADE_LENGTH;
                    draw(level, aura, player, itemCentre(player, stack, axis, mainHand), tick,
                            AuraGeometry.Context.HELD, axis);
                }
                // The next stack is the off hand.
                mainHand = false;
                if (budgetSpent()) {
                    return;
                }
            } else {
                // A main hand without an aura still moves on to the off hand.
                mainHand = false;
            }
        }
    }

    private static void drawWorn(ClientLevel level, Player player, long tick) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) {
                continue;
            }
            Aura aura = auraOf(player.getItemBySlot(slot));
            if (aura != null && aura.worn()) {
                draw(level, aura, player, player.position().add(0, player.getBbHeight() / 2.0, 0),
                        tick, AuraGeometry.Context.WORN, null);
                if (budgetSpent()) {
                    return;
                }
            }
        }
    }

    private static Vec3 handPoint(Player player, boolean mainHand) {
        double yaw = Math.toRadians(player.yBodyRot);
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        HumanoidArm arm = mainHand ? player.getMainArm() : player.getMainArm().getOpposite();
        double side = arm == HumanoidArm.RIGHT ? SHOULDER : -SHOULDER;
        return new Vec3(player.getX() + fx * REACH + rx * side,
                player.getY() + player.getBbHeight() * HAND_HEIGHT,
                player.getZ() + fz * REACH + rz * side);
    }

    /**
     * The direction a held item is assumed to point when no capture exists:
     * mostly downward, leaning forward along the body's facing.
     */
    private static Vec3 itemAxis(Player player, ItemStack stack) {
        double yaw = Math.toRadians(player.yBodyRot);
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        // Weapons and ranged tools lean further forward than other items.
        double lean = brandished(stack) ? 0.22 : 0.1;
        return new Vec3(fx * lean, -0.97, fz * lean).normalize();
    }

    /**
     * Items held out like a weapon or tool.
     */
    private static boolean brandished(ItemStack stack) {
        Item item = stack.getItem();
        return item instanceof TieredItem
                || item instanceof TridentItem
                || item instanceof BowItem
                || item instanceof CrossbowItem
                || item instanceof FishingRodItem;
    }

    private static Vec3 itemCentre(Player player, ItemStack stack, Vec3 axis, boolean mainHand) {
        double reach = brandished(stack) ? BLADE_CENTRE : TOOL_GRIP;
        return handPoint(player, mainHand).add(axis.scale(reach));
    }

    /**
     * Sets up the frame the aura is drawn in: origin on the item, up along its axis.
     * A null axis turns the frame off.
     */
    private static void orient(Vec3 axis, Vec3 centre) {
        if (axis == null) {
            oriented = false;
            return;
        }
        Vec3 seed = Math.abs(axis.y) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        frameUp = axis;
        frameRight = seed.cross(axis).normalize();
        frameOut = axis.cross(frameRight).normalize();
        frameOrigin = centre;
        oriented = true;
    }

    private static Aura auraOf(ItemStack stack) {
        // Cheap check first; only stacks that may carry an aura are read.
        if (!AuraStorage.mayHaveAura(stack)) return null;
        return AuraStorage.read(stack);
    }

    private static void draw(ClientLevel level, Aura aura, Entity anchor, Vec3 at, long tick,
            AuraGeometry.Context where, Vec3 axis) {
        orient(null, Vec3.ZERO);
        ParticleOptions options = AuraParticles.resolve(aura);
        if (options == null) return;
        sources++;
        AuraSoundPlayer.play(level, aura, anchor, at, tick);
        AuraGeometry.Context context = aura.pattern().holderAnchored() ? AuraGeometry.Context.WORN : where;
        Vec3 point = aura.pattern().holderAnchored() ? anchor.position() : at;
        if (axis != null && !aura.pattern().holderAnchored()) {
            orient(axis, point);
        }
        // The anchor's horizontal motion is added to each particle so the effect keeps up with it.
        Vec3 motion = anchor.getDeltaMovement();
        driftX = motion.x;
        // Vertical motion is left out.
        driftY = 0;
        driftZ = motion.z;
        // Holder-anchored patterns turn with the holder's body.
        double facing = aura.pattern().holderAnchored()
                ? Math.toRadians(anchor instanceof Player player ? player.yBodyRot : anchor.getYRot())
                : 0;
        boolean moving = anchor.getDeltaMovement().lengthSqr() > 0.0015;
        AuraGeometry.emit(aura, context, tick, moving,
                bladeLength, level.getRandom(),
                (dx, dy, dz, mx, my, mz) -> {
                    double x = dx, z = dz;
                    if (facing != 0) {
                        x = dx * Math.cos(facing) - dz * Math.sin(facing);
                        z = dx * Math.sin(facing) + dz * Math.cos(facing);
                    }
                    add(level, options, point.x + x, point.y + dy, point.z + z, mx, my, mz);
                });
    }

    private static void add(ClientLevel level, ParticleOptions options,
                            double x, double y, double z, double dx, double dy, double dz) {
        if (particles >= MAX_PARTICLES) return;
        particles++;
        if (oriented) {
            double ox = x - frameOrigin.x, oy = y - frameOrigin.y, oz = z - frameOrigin.z;
            x = frameOrigin.x + frameRight.x * ox + frameUp.x * oy + frameOut.x * oz;
            y = frameOrigin.y + frameRight.y * ox + frameUp.y * oy + frameOut.y * oz;
            z = frameOrigin.z + frameRight.z * ox + frameUp.z * oy + frameOut.z * oz;
        }
        level.addParticle(options, x, y, z, dx + driftX, dy + driftY, dz + driftZ);
    }
}

// Stand-in for Minecraft's Entity (the host can't be had here): position, motion, fire, freezing and a plain tick.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final double GRAVITY = 0.08;

    private final EntityType<?> type;
    protected Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean noGravity;
    private boolean onGround;
    private boolean removed;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int ticksFrozen;
    public boolean hurtMarked;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean onGround() {
        return onGround;
    }

    public float getBbWidth() {
        return type.width();
    }

    public float getBbHeight() {
        return type.height();
    }

    /**
     * Every kind's eyes sit at 0.85 of its height here, while Minecraft gives some kinds their own
     * height, such as 1.62 for players.
     */
    public float getEyeHeight() {
        return type.height() * 0.85f;
    }

    public Vec3 getEyePosition() {
        return position.add(0, getEyeHeight(), 0);
    }

    /** The unit vector the entity faces, from its yaw and pitch in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + getBbHeight(), position.z + half);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= 140;
    }

    /** Harms the entity; plain entities take no harm. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    /** One game tick: fire and freezing count down (burning hurts each second), then motion applies. */
    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && level != null) {
                hurt(level.damageSources().onFire(), 1.0f);
            }
            remainingFireTicks--;
        }
        if (ticksFrozen > 0) {
            // Freeze damage is 1 for every kind here, while Minecraft deals 5 to kinds tagged for
            // extra freeze damage and skips kinds that can't freeze.
            if (isFullyFrozen() && tickCount % 40 == 0 && level != null) {
                hurt(level.damageSources().freeze(), 1.0f);
            }
            ticksFrozen = Math.max(0, ticksFrozen - 2);
        }
        // Minecraft's base entity tick moves nothing, because movement belongs to each subclass's
        // own tick, but here every entity falls and slides.
        move();
    }

    /** Moves by the motion, stopping on solid ground; gravity and drag as the game applies them. */
    protected void move() {
        if (level == null) {
            return;
        }
        Vec3 motion = deltaMovement;
        double nx = position.x + motion.x;
        double ny = position.y + motion.y;
        double nz = position.z + motion.z;
        onGround = false;
        // Only the block under the new spot is tested here, with no walls, ceilings or box-wide
        // collision as in Minecraft, and landing snaps y to that block's top.
        if (motion.y <= 0 && level.getBlockState(BlockPos.containing(nx, ny - 1.0E-3, nz)).blocksMotion()) {
            ny = Math.floor(ny - 1.0E-3) + 1;
            onGround = true;
            motion = new Vec3(motion.x, 0, motion.z);
        }
        position = new Vec3(nx, ny, nz);
        if (!noGravity && !onGround) {
            motion = motion.add(0, -GRAVITY, 0);
        }
        double friction = onGround ? 0.6 : 0.98;
        deltaMovement = new Vec3(motion.x * friction, motion.y * 0.98, motion.z * friction);
        if (deltaMovement.lengthSqr() < 1.0E-8) {
            deltaMovement = Vec3.ZERO;
        }
    }
}

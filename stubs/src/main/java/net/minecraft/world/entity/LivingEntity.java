// Stand-in for Minecraft's LivingEntity (the host can't be had here): health, absorption, effects, attributes, equipment, hurt and death with their events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, Long> effectEnds = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private boolean dead;
    public float yBodyRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    // ---- attributes -------------------------------------------------------

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Any attribute is made here on first request, from its default, while Minecraft gives
        // null for attributes the entity's kind lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    // ---- health -----------------------------------------------------------

    public float getHealth() {
        return health;
    }

    public void setHealth(float value) {
        health = Math.max(0f, Math.min(getMaxHealth(), value));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0) {
            setHealth(health + amount);
        }
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float amount) {
        // Absorption has no cap at the max-absorption attribute here, unlike Minecraft.
        absorption = Math.max(0f, amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    /**
     * Posts LivingIncomingDamageEvent (cancelling it voids the hit), takes the amount from
     * absorption first and then health, and dies at zero.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level == null || level.isClientSide() || isRemoved() || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) {
            return false;
        }
        // No armour, resistance or post-hit invulnerability applies here, unlike Minecraft, so the
        // event's amount goes straight to absorption and health.
        float left = Math.max(0f, event.getAmount());
        float absorbed = Math.min(absorption, left);
        absorption -= absorbed;
        left -= absorbed;
        setHealth(health - left);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /**
     * Posts LivingDeathEvent (cancelled: the entity lives on), then gathers the drops, posts
     * LivingDropsEvent and adds what is left of them to the level.
     */
    public void die(DamageSource source) {
        if (dead || isRemoved()) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        // All equipment drops here, while Minecraft also rolls the loot table and mobs drop gear
        // only by each slot's drop chance.
        dropEquipment(drops);
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, drops));
        if (!event.isCanceled()) {
            for (ItemEntity drop : drops) {
                level.addFreshEntity(drop);
            }
        }
        onDeathDone();
    }

    /** Puts the item entities this entity drops on death into {@code into}. */
    protected void dropEquipment(Collection<ItemEntity> into) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) {
                into.add(new ItemEntity(level, getX(), getY() + 0.5, getZ(), stack));
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /** A dead non-player leaves the level; players stay until they respawn. */
    protected void onDeathDone() {
        // Removal is immediate here, while Minecraft removes a dead mob when its death animation
        // ends.
        discard();
    }

    // ---- effects ----------------------------------------------------------

    /** Adds an effect, or replaces a weaker or shorter one of the same kind. */
    public boolean addEffect(MobEffectInstance instance) {
        // No applicability check or effect events happen here, unlike NeoForge, and a weaker but
        // longer effect is refused rather than kept hidden as Minecraft does.
        MobEffectInstance old = effects.get(instance.getEffect());
        if (old != null && (old.getAmplifier() > instance.getAmplifier()
                || old.getAmplifier() == instance.getAmplifier() && remaining(instance.getEffect()) >= instance.getDuration())) {
            return false;
        }
        effects.put(instance.getEffect(), instance);
        effectEnds.put(instance.getEffect(), gameTime() + instance.getDuration());
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        effectEnds.clear();
        return any;
    }

    /** Ticks of the effect still to run. */
    public int remaining(Holder<MobEffect> effect) {
        Long end = effectEnds.get(effect);
        return end == null ? 0 : (int) Math.max(0, end - gameTime());
    }

    private long gameTime() {
        return level == null ? 0 : level.getGameTime();
    }

    // ---- equipment --------------------------------------------------------

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** The hand items then the armour items. */
    public Iterable<ItemStack> getAllSlots() {
        List<ItemStack> all = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot != EquipmentSlot.BODY) {
                all.add(getItemBySlot(slot));
            }
        }
        return all;
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    // ---- sight and tick ---------------------------------------------------

    /** True when no block stands between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level) {
            return false;
        }
        // No 128-block range limit applies here, unlike Minecraft's check.
        return level.clip(new ClipContext(getEyePosition(), other.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Override
    public void tick() {
        super.tick();
        // Effects end by game time and do nothing meanwhile, while Minecraft runs each effect's
        // behaviour per tick and counts its duration down.
        Iterator<Map.Entry<Holder<MobEffect>, Long>> ends = effectEnds.entrySet().iterator();
        while (ends.hasNext()) {
            Map.Entry<Holder<MobEffect>, Long> end = ends.next();
            if (end.getValue() <= gameTime()) {
                effects.remove(end.getKey());
                ends.remove();
            }
        }
    }
}

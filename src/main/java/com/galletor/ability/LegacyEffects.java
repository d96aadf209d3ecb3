/*
 * Turns the old "effects" list in the stack's galletor compound into Ability objects. Each entry
 * becomes an Ability with one trigger, one shape and one ActionStep, plus tuning values in some
 * cases. needsMigration is true only when the legacy list exists and no "abilities" key does.
 * migrate only reads, so the caller has to store the result. Ids are mapped through a switch;
 * auto_smelt and unknown ids give null and are skipped. A chance below 1 becomes a CHANCE tuning.
 */
package com.galletor.ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads the old fixed effects list and converts each entry to an {@link Ability}.
 *
 * The old format is {@code effects: [{id, power, duration, chance}]}; unknown ids are dropped.
 */
public final class LegacyEffects {

    private static final String KEY_EFFECTS = "effects";

    private LegacyEffects() {}

    public static boolean needsMigration(ItemStack stack) {
        CompoundTag root = root(stack);
        // Once "abilities" is present the legacy list is ignored, even if it is still stored.
        return root != null
                && root.contains(KEY_EFFECTS)
                && !root.contains("abilities");
    }

    /** Reads the legacy list and returns equivalent abilities. Does NOT write them back. */
    public static List<Ability> migrate(ItemStack stack) {
        List<Ability> out = new ArrayList<>();
        CompoundTag root = root(stack);
        if (root == null || !root.contains(KEY_EFFECTS)) return out;

        // If the stored list holds a non-compound element type, getList yields an empty list and
        // nothing converts.
        ListTag list = root.getList(KEY_EFFECTS, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Ability converted = convert(list.getCompound(i));
            if (converted != null) out.add(converted);
        }
        return out;
    }

    private static Ability convert(CompoundTag tag) {
        String id = tag.getString("id");
        // A missing chance counts as 1.0 and adds no tuning. Missing power and duration read as 0.
        double chance = tag.contains("chance") ? tag.getDouble("chance") : 1.0;
        double power = tag.getDouble("power");
        int duration = tag.getInt("duration");

        Ability ability = switch (id) {
            case "lightning" -> onHit(Shape.TARGET, Action.SMITE, 0, 0);
            // The power is floored at 1, so a stored 0 becomes 1.
            case "chain_lightning" -> onHit(Shape.CHAIN, Action.DAMAGE, Math.max(1, power), 0);
            case "explosion" -> onHit(Shape.TARGET, Action.BURST, power, 0);
            case "freeze" -> onHit(Shape.TARGET, Action.FREEZE, 0, duration);
            case "poison" -> brewed(Action.BREW, "minecraft:poison", power, duration);
            case "wither" -> brewed(Action.BREW, "minecraft:wither", power, duration);
            case "blindness" -> brewed(Action.BREW, "minecraft:blindness", 1, duration);
            // Old power scales by 4 and is floored at 1. For example, 0.5 gives 2.0 and 0.1 gives
            // 0.4, which becomes 1.
            case "lifesteal" -> onHit(Shape.HOLDER, Action.HEAL, Math.max(1, power * 4), 0);
            case "knockback" -> onHit(Shape.TARGET, Action.LAUNCH, power, 0);
            case "last_stand" -> {
                Ability value = new Ability(Trigger.ON_HURT, Shape.HOLDER);
                value.actions().add(new ActionStep(Action.CHEAT_DEATH, power, 0, ""));
                // The old duration becomes the COOLDOWN tuning, and the step's own duration stays
                // 0.
                value.tuning(Tuning.COOLDOWN, duration);
                yield value;
            }
            case "progressive" -> {
                Ability value = new Ability(Trigger.ON_HIT, Shape.TARGET);
                value.actions().add(ActionStep.defaultFor(Action.DAMAGE));
                // The DAMAGE step keeps its defaults (power 6.0), and the old power moves to
                // GROWTH.
                value.tuning(Tuning.GROWTH, power);
                yield value;
            }
            // Power 64 gives 2; power 16 gives 0.5, which is floored to 1.
            case "veinminer" -> mined(Shape.VEIN, Action.SHATTER, Math.max(1, power / 32));
            // These three ids produce the same ability, with the floored power used as both step
            // power and radius.
            case "magnet", "xp_magnet", "telekinesis" ->
                    held(Shape.AURA, Action.YANK, Math.max(1, power), 0);
            case "auto_smelt" -> null;
            default -> null;
        };

        // For example, a chance of 0.25 is stored as CHANCE 0.25. A value of 1.0 or above adds
        // nothing.
        if (ability != null && chance < 1.0) {
            ability.tuning(Tuning.CHANCE, chance);
        }
        return ability;
    }

    private static Ability onHit(Shape shape, Action action, double power, int duration) {
        Ability ability = new Ability(Trigger.ON_HIT, shape);
        ability.actions().add(new ActionStep(action, power, duration, ""));
        return ability;
    }

    private static Ability held(Shape shape, Action action, double power, int duration) {
        Ability ability = new Ability(Trigger.WHILE_HELD, shape);
        ability.actions().add(new ActionStep(action, power, duration, ""));
        // The caller already floors power, so the radius equals the step's power here.
        ability.tuning(Tuning.RADIUS, Math.max(1, power));
        return ability;
    }

    private static Ability mined(Shape shape, Action action, double power) {
        Ability ability = new Ability(Trigger.ON_MINE, shape);
        ability.actions().add(new ActionStep(action, power, 0, ""));
        return ability;
    }

    private static Ability brewed(Action action, String potionId, double power, int duration) {
        Ability ability = new Ability(Trigger.ON_HIT, Shape.TARGET);
        // The effect id travels in the step's argument.
        ability.actions().add(new ActionStep(action, Math.max(1, power), duration, potionId));
        return ability;
    }

    private static CompoundTag root(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        // This is the same lookup as ItemRuntime.galletorTag and also works on a copied tag.
        return tag.contains("galletor") ? tag.getCompound("galletor") : null;
    }
}

package com.galletor.ability;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

/**
 * One authored behaviour stored on an item: a trigger, a shape, and one or more
 * ordered actions, plus optional tunings and a name.
 */
public final class Ability {

    private static final String KEY_TRIGGER = "trigger";
    private static final String KEY_SHAPE = "shape";
    private static final String KEY_ACTIONS = "actions";
    private static final String KEY_TUNINGS = "tunings";
    private static final String KEY_NAME = "name";

    private Trigger trigger;
    private Shape shape;
    private final List<ActionStep> actions = new ArrayList<>();
    private final Map<Tuning, Double> tunings = new EnumMap<>(Tuning.class);
    private String name = "";

    public Ability(Trigger trigger, Shape shape) {
        this.trigger = trigger;
        this.shape = shape;
    }

    /** A fresh, empty ability with sensible starting slots. */
    public static Ability blank() {
        return new Ability(Trigger.ON_HIT, Shape.TARGET);
    }

    public Trigger trigger() { return trigger; }
    public void trigger(Trigger trigger) { this.trigger = trigger; }
    public Shape shape() { return shape; }
    public void shape(Shape shape) { this.shape = shape; }
    public List<ActionStep> actions() { return actions; }

    /** The creator's own words for this ability, or empty if unnamed. */
    public String name() { return name; }
    public void name(String name) { this.name = name == null ? "" : name; }

    /** The tuned value for a knob, or its default if never set. */
    public double tuning(Tuning tuning) {
        return tuning.clamp(tunings.getOrDefault(tuning, tuning.defaultValue()));
    }

    public boolean hasTuning(Tuning tuning) { return tunings.containsKey(tuning); }

    public void tuning(Tuning tuning, double value) {
        tunings.put(tuning, tuning.clamp(value));
    }

    public void clearTuning(Tuning tuning) { tunings.remove(tuning); }

    public Map<Tuning, Double> tunings() { return tunings; }

    /** A short label for lists: the name if present, otherwise the actions joined by " + ", or "-" if none. */
    public String summary() {
        if (!name.isEmpty()) return name;
        StringBuilder sb = new StringBuilder();
        for (ActionStep step : actions) {
            if (!sb.isEmpty()) sb.append(" + ");
            sb.append(Component.translatable(step.action().translationKey()).getString());
        }
        return sb.isEmpty() ? "-" : sb.toString();
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putString(KEY_TRIGGER, trigger.id());
        tag.putString(KEY_SHAPE, shape.id());
        if (!name.isEmpty()) tag.putString(KEY_NAME, name);
        ListTag steps = new ListTag();
        for (ActionStep step : actions) steps.add(step.toTag());
        tag.put(KEY_ACTIONS, steps);
        CompoundTag set = new CompoundTag();
        tunings.forEach((tuning, value) -> set.putDouble(tuning.id(), value));
        tag.put(KEY_TUNINGS, set);
        return tag;
    }

    /** Parses an ability, or null if the trigger or shape no longer exists. */
    public static Ability fromTag(CompoundTag tag) {
        Trigger trigger = Trigger.byId(tag.getString(KEY_TRIGGER));
        Shape shape = Shape.byId(tag.getString(KEY_SHAPE));
        if (trigger == null || shape == null) return null;

        Ability ability = new Ability(trigger, shape);
        ability.name(tag.getString(KEY_NAME));
        ListTag steps = tag.getList(KEY_ACTIONS, Tag.TAG_COMPOUND);
        for (int i = 0; i < steps.size(); i++) {
            ActionStep step = ActionStep.fromTag(steps.getCompound(i));
            if (step != null) ability.actions().add(step);
        }
        CompoundTag set = tag.getCompound(KEY_TUNINGS);
        for (String key : set.getAllKeys()) {
            Tuning tuning = Tuning.byId(key);
            if (tuning != null) ability.tuning(tuning, set.getDouble(key));
        }
        return ability;
    }
}

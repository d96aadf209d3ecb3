package com.galletor.ability;

import net.minecraft.nbt.CompoundTag;

/** One step in an ability's action chain. */
public record ActionStep(Action action, double power, int duration, String argument) {

    private static final String KEY_ID = "id";
    private static final String KEY_POWER = "power";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_ARGUMENT = "arg";

    /** A step set to an action's own defaults. */
    public static ActionStep defaultFor(Action action) {
        return new ActionStep(action, action.defaultPower(), action.defaultDuration(), "");
    }

    public ActionStep withPower(double value) {
        return new ActionStep(action, value, duration, argument);
    }

    public ActionStep withDuration(int value) {
        return new ActionStep(action, power, Math.max(0, value), argument);
    }

    public ActionStep withArgument(String value) {
        return new ActionStep(action, power, duration, value == null ? "" : value);
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putString(KEY_ID, action.id());
        tag.putDouble(KEY_POWER, power);
        tag.putInt(KEY_DURATION, duration);
        if (!argument.isEmpty()) tag.putString(KEY_ARGUMENT, argument);
        return tag;
    }

    /** Unknown actions give null; missing fields take the action's defaults. */
    public static ActionStep fromTag(CompoundTag tag) {
        Action action = Action.byId(tag.getString(KEY_ID));
        if (action == null) return null;
        // An absent field falls back to the action's own default.
        double power = tag.contains(KEY_POWER) ? tag.getDouble(KEY_POWER) : action.defaultPower();
        int duration = tag.contains(KEY_DURATION) ? tag.getInt(KEY_DURATION) : action.defaultDuration();
        return new ActionStep(action, power, Math.max(0, duration), tag.getString(KEY_ARGUMENT));
    }
}

/*
 * Holds a fixed, ordered list of named presets, each pairing an id and an icon item id with a
 * function that fills in a given EditorState. Applying a preset changes the state it is given
 * rather than building a new one: it may set a skin or the soulbound flag, add abilities, and
 * configure the aura and label. The private helpers keep the preset table short. Abilities are
 * built from a blank ability plus steps and tuning pairs. The aura and label helpers fetch the
 * state's existing aura or label, or create one, and then overwrite selected fields. The id also
 * yields the translation keys used to show each preset.
 */
package com.galletor.client.template;

import com.galletor.ability.Ability;
import com.galletor.ability.Action;
import com.galletor.ability.ActionStep;
import com.galletor.ability.Shape;
import com.galletor.ability.Trigger;
import com.galletor.ability.Tuning;
import com.galletor.client.state.EditorState;
import com.galletor.visual.Aura;
import com.galletor.visual.AuraPattern;
import com.galletor.visual.AuraSound;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.ItemSkin;

import java.util.List;
import java.util.function.Consumer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A library of starting points.  Picking one fills the workbench with a
 * complete item so the smith tweaks instead of starting from nothing.
 * Each template is plain data over the same {@link EditorState} surface.
 */
@OnlyIn(Dist.CLIENT)
public record ItemTemplate(String id, String icon, Consumer<EditorState> apply) {

    /**
     * The key is built from the id alone, so "void_fang" gives "galletor.template.void_fang".
     */
    public String labelKey() {
        return "galletor.template." + id;
    }

    /**
     * Adds ".desc" to the label key, giving "galletor.template.void_fang.desc" for the same id.
     */
    public String descriptionKey() {
        return "galletor.template." + id + ".desc";
    }

    /**
     * The arguments are positional: kind, then power, then duration, then a string. In the presets
     * the string is empty, a resource id, or a resource id followed by # and a hex colour, such as
     * "galletor:bolt#ffe27a".
     */
    private static ActionStep step(Action kind, double power, int duration, String argument) {
        return new ActionStep(kind, power, duration, argument);
    }

    /**
     * Starts from Ability.blank() and clears its action list before adding the steps, so the
     * result holds exactly the given steps in the given order.
     */
    private static Ability ability(Trigger trigger, Shape shape, List<ActionStep> steps, Object... tunings) {
        Ability ability = Ability.blank();
        ability.trigger(trigger);
        ability.shape(shape);
        ability.actions().clear();
        ability.actions().addAll(steps);
        // Tunings come as (Tuning, Double) pairs; a trailing odd entry is ignored.
        for (int i = 0; i + 1 < tunings.length; i += 2) {
            // Each value must be a boxed Double, which is why the presets write 2.0 rather than 2.
            // An Integer here, or a non-Tuning key, fails the cast with a ClassCastException. For
            // example, (RADIUS, 3.0, CHANCE, 0.35) runs the loop at i=0 and i=2, making two tuning
            // calls.
            ability.tuning((Tuning) tunings[i], ((Double) tunings[i + 1]));
        }
        return ability;
    }

    /**
     * Reuses the state's aura if one exists and overwrites its particle, pattern, density, radius,
     * speed and colour. Sounds are only switched on, never off, so sounds already enabled on that
     * aura stay enabled.
     */
    private static Aura aura(EditorState state, String particle, AuraPattern pattern, int density,
                             double radius, double speed, int colour, AuraSound... sounds) {
        Aura aura = state.auraOrNew();
        aura.particle(particle);
        aura.pattern(pattern);
        aura.density(density);
        aura.radius(radius);
        aura.speed(speed);
        aura.color(colour);
        for (AuraSound sound : sounds) {
            aura.sound(sound, true);
        }
        return aura;
    }

    /**
     * Colour and border both take the same value. The epilogue is appended only if it is not
     * already one of the lines, so applying the same preset again does not repeat it. The label is
     * returned so a caller can set further flags.
     */
    private static ItemLabel label(EditorState state, ItemLabel.Theme theme, int colour, String epilogue) {
        ItemLabel label = state.labelOrNew();
        label.theme(theme);
        label.color(colour);
        label.border(colour);
        if (!label.lines().contains(epilogue)) {
            label.lines().add(epilogue);
        }
        return label;
    }

    /**
     * List.of makes the list unmodifiable and keeps declaration order.
     */
    public static final List<ItemTemplate> ALL = List.of(

            new ItemTemplate("void_fang", "minecraft:iron_sword", state -> {
                state.skin(ItemSkin.RONCE);
                // A single ON_HIT ability whose three steps follow the list order, with one tuning
                // pair setting COOLDOWN to 2.0.
                state.abilities().add(ability(Trigger.ON_HIT, Shape.TARGET, List.of(
                        step(Action.SIPHON, 3, 0, ""),
                        step(Action.BREW, 1, 3, "minecraft:darkness"),
                        step(Action.ECHO, 1, 1, ""))
                        , Tuning.COOLDOWN, 2.0));
                aura(state, "galletor:wisp", AuraPattern.TRAIL, 4, 0.7, 1.0,
                        0x8A3FD1, AuraSound.WHISPER);
                label(state, ItemLabel.Theme.ARCANE, 0x8A3FD1, "Il a soif.");
            }),

            new ItemTemplate("storm_maul", "minecraft:mace", state -> {
                state.skin(ItemSkin.FULGUR);
                // Three tuning pairs here make three tuning calls: RADIUS 3.0, CHANCE 0.35 and
                // COOLDOWN 4.0.
                state.abilities().add(ability(Trigger.ON_HIT, Shape.BLAST, List.of(
                        step(Action.VORTEX, 1.5, 0, ""),
                        step(Action.SHOCKWAVE, 3, 6, "galletor:bolt#ffe27a"),
                        step(Action.SMITE, 0, 0, ""))
                        , Tuning.RADIUS, 3.0, Tuning.CHANCE, 0.35, Tuning.COOLDOWN, 4.0));
                aura(state, "galletor:bolt", AuraPattern.ORBIT, 4, 0.8, 1.6,
                        0xFFE27A, AuraSound.HUM, AuraSound.CRACKLE);
                label(state, ItemLabel.Theme.RELIC, 0xFFE27A, "Le tonnerre suit celui qui le porte.");
            }),

            new ItemTemplate("autumn_reaper", "minecraft:iron_axe", state -> {
                state.skin(ItemSkin.VESPER);
                // No tuning arguments are passed, so the tuning loop does not run for this
                // ability.
                state.abilities().add(ability(Trigger.ON_HIT, Shape.TARGET, List.of(
                        step(Action.RUIN, 8, 0, ""))));
                // A second ability with its own trigger is added after the first, so the state
                // gains two abilities from this preset.
                state.abilities().add(ability(Trigger.ON_KILL, Shape.AURA, List.of(
                        step(Action.HEAL, 4, 0, ""),
                        step(Action.WARD, 6, 15, ""))
                        , Tuning.RADIUS, 4.0));
                aura(state, "galletor:shard", AuraPattern.RIBBON, 5, 0.8, 0.8,
                        0xE0A526, AuraSound.RESONANCE);
                label(state, ItemLabel.Theme.FRAMED, 0xE0A526, "Ce qui tombe nourrit la terre.");
            }),

            new ItemTemplate("dawn_lance", "minecraft:trident", state -> {
                state.skin(ItemSkin.COMETE);
                state.abilities().add(ability(Trigger.USE, Shape.BEAM, List.of(
                        step(Action.TRACE, 0, 4, "galletor:spark#fff6d0"),
                        step(Action.DAMAGE, 5, 0, ""),
                        step(Action.IGNITE, 0, 3, ""),
                        step(Action.PILLAR, 1, 8, "galletor:ember#ffd27a"))
                        , Tuning.RADIUS, 12.0, Tuning.WINDUP, 10.0, Tuning.COOLDOWN, 3.0));
                aura(state, "galletor:spark", AuraPattern.COMET, 4, 0.9, 1.3,
                        0xFFF6D0, AuraSound.SPARKLE);
                label(state, ItemLabel.Theme.RELIC, 0xFFD27A, "Elle pointe toujours vers le matin.");
            }),

            new ItemTemplate("silent_edge", "minecraft:netherite_sword", state -> {
                state.skin(ItemSkin.SILLAGE);
                state.abilities().add(ability(Trigger.ON_HIT, Shape.TARGET, List.of(
                        step(Action.STASIS, 0, 2, ""),
                        step(Action.DELAY, 0, 1, ""),
                        step(Action.EXECUTE, 25, 0, ""))
                        , Tuning.COOLDOWN, 6.0));
                aura(state, "galletor:sigil", AuraPattern.TORNADO, 5, 0.7, 0.6,
                        0x1E2434, AuraSound.RESONANCE);
                label(state, ItemLabel.Theme.ARCANE, 0x7E8794, "Personne ne l'entend venir.");
            }),

            new ItemTemplate("eclipse_sceptre", "minecraft:blaze_rod", state -> {
                // There is no skin call here, so whatever skin the state already has is left
                // unchanged.
                state.abilities().add(ability(Trigger.SNEAK_USE, Shape.ORB, List.of(
                        step(Action.RUNE, 2.5, 10, "galletor:glyph#9b4dff"),
                        step(Action.RESIZE, -0.5, 6, ""),
                        step(Action.IMPLODE, 3, 6, "galletor:glyph#9b4dff"))
                        , Tuning.RADIUS, 6.0, Tuning.COOLDOWN, 8.0));
                state.abilities().add(ability(Trigger.USE, Shape.HOLDER, List.of(
                        step(Action.DOME, 4, 8, "galletor:mote#d9a6ff"))
                        , Tuning.COOLDOWN, 2.0));
                aura(state, "galletor:glyph", AuraPattern.CONSTELLATION, 6, 0.9, 0.5,
                        0x9B4DFF, AuraSound.HUM, AuraSound.CHIME);
                label(state, ItemLabel.Theme.RELIC, 0x9B4DFF, "Ce qu'il éclaire, il le décide.");
            }),

            new ItemTemplate("trickster_wand", "minecraft:stick", state -> {
                state.abilities().add(ability(Trigger.USE, Shape.BEAM, List.of(
                        step(Action.TRADE_PLACES, 0, 0, ""),
                        step(Action.SPARK, 20, 0, "galletor:star#a9ecff"))
                        , Tuning.RADIUS, 10.0, Tuning.COOLDOWN, 5.0));
                // Tunings belong to each ability separately, so this ability's RADIUS 4.0 does not
                // affect the 10.0 set on the USE ability above.
                state.abilities().add(ability(Trigger.SNEAK_USE, Shape.BEAM, List.of(
                        step(Action.PLUNDER, 0, 0, ""))
                        , Tuning.RADIUS, 4.0, Tuning.CHANCE, 0.5, Tuning.COOLDOWN, 10.0));
                aura(state, "galletor:star", AuraPattern.COMET, 3, 0.6, 1.8,
                        0xA9ECFF, AuraSound.CHIME);
                label(state, ItemLabel.Theme.PLAIN, 0xA9ECFF, "Ne le prêtez à personne.");
            }),

            new ItemTemplate("passage_key", "minecraft:tripwire_hook", state -> {
                state.abilities().add(ability(Trigger.USE, Shape.HOLDER, List.of(
                        step(Action.SPARK, 24, 0, "galletor:ring#ffe27a"),
                        step(Action.BLINK, 10, 0, ""),
                        step(Action.CHIME, 0, 0, "minecraft:entity.enderman.teleport"))
                        , Tuning.COOLDOWN, 8.0));
                aura(state, "galletor:ring", AuraPattern.RUNES, 6, 0.7, 1.0,
                        0xFFE27A, AuraSound.SPARKLE);
                label(state, ItemLabel.Theme.FRAMED, 0xFFE27A, "Toute porte est une suggestion.");
            }),

            new ItemTemplate("storm_heart", "minecraft:heart_of_the_sea", state -> {
                state.abilities().add(ability(Trigger.ON_HURT, Shape.HOLDER, List.of(
                        step(Action.CHEAT_DEATH, 6, 0, ""),
                        step(Action.WARD, 8, 10, ""),
                        step(Action.SHOCKWAVE, 4, 8, "galletor:hex#d9a6ff"))
                        , Tuning.COOLDOWN, 120.0));
                aura(state, "galletor:hex", AuraPattern.HEARTBEAT, 4, 0.8, 1.0,
                        0xD9A6FF, AuraSound.HEARTBEAT);
                label(state, ItemLabel.Theme.RELIC, 0xD9A6FF, "Il bat pour deux.");
            }),

            new ItemTemplate("soul_lantern", "minecraft:lantern", state -> {
                state.abilities().add(ability(Trigger.SNEAK_USE, Shape.AURA, List.of(
                        step(Action.CLEANSE, 0, 0, ""),
                        step(Action.HEAL, 3, 0, ""),
                        step(Action.MARK, 0, 12, ""),
                        step(Action.DOME, 6, 8, "galletor:ember#ffd27a"))
                        , Tuning.RADIUS, 6.0, Tuning.COOLDOWN, 20.0));
                aura(state, "galletor:ember", AuraPattern.MOTES, 5, 0.6, 0.7,
                        0xFFD27A, AuraSound.CRACKLE);
                label(state, ItemLabel.Theme.ARCANE, 0xFFD27A, "Elle ne s'éteint pas.");
            }),

            new ItemTemplate("champion_trophy", "minecraft:gold_block", state -> {
                state.skin(ItemSkin.TROPHY);
                // This preset adds no abilities; it only sets the skin, the soulbound flag, the
                // aura and the label.
                state.soulbound(true);
                aura(state, "galletor:star", AuraPattern.HALO, 6, 0.7, 0.6,
                        0xFFE27A, AuraSound.SPARKLE);
                // The label helper's return value is kept so that origin display and framing can
                // be switched on after the theme, colour and epilogue are set.
                ItemLabel label = label(state, ItemLabel.Theme.RELIC, 0xFFE27A, "Remporté, pas reçu.");
                label.showOrigin(true);
                label.frame(true);
            }),

            new ItemTemplate("refund", "minecraft:paper", state -> {
                // No aura call is made here, so an existing aura is left as it is and no new one
                // is created.
                state.soulbound(true);
                // The label is set up directly rather than through the helper. Its colour, border
                // and lines stay untouched, and no epilogue is added.
                ItemLabel label = state.labelOrNew();
                label.theme(ItemLabel.Theme.PLAIN);
                label.showOrigin(true);
                // Turns ability display off on the label while origin display is turned on.
                label.showAbilities(false);
            })
    );
}

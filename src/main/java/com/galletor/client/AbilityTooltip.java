/*
 * Adds Galletor lines to an item's tooltip on the client once register has put a listener on the
 * NeoForge event bus. For an item that may carry abilities, and with tooltips enabled in config,
 * each tooltip event appends in order the label's own lines, the ability list with each slot's
 * cooldown state, and the item's active rules. Each of these sections starts with a blank line and
 * is skipped entirely when it has nothing to show.
 */
package com.galletor.client;

import com.galletor.ability.Ability;
import com.galletor.ability.AbilityPhrase;
import com.galletor.ability.AbilityStorage;
import com.galletor.ability.ItemRuntime;
import com.galletor.ability.Tuning;
import com.galletor.config.GalletorConfig;
import com.galletor.rule.ItemRules;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Appends the label lines, the abilities (and cooldown state) and the item rules to the item tooltip. */
@OnlyIn(Dist.CLIENT)
public final class AbilityTooltip {

    private AbilityTooltip() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(AbilityTooltip::onTooltip);
    }

    private static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Returns before config or storage is read, so an item that cannot carry abilities leaves
        // the tooltip unchanged, rules section included.
        if (!AbilityStorage.mayHaveAbilities(stack)) {
            return;
        }
        if (!GalletorConfig.INSTANCE.tooltipsEnabled.get()) {
            return;
        }
        List<Component> lines = event.getToolTip();
        ItemLabel label = LabelStorage.read(stack);
        List<Component> spoken = LabelTooltip.lines(stack, label);
        if (!spoken.isEmpty()) {
            lines.add(Component.empty());
            lines.addAll(spoken);
        }
        List<Ability> abilities = AbilityStorage.read(stack);
        // A label can hide the ability list; with no label the list is always shown.
        if (!abilities.isEmpty() && (label == null || label.showAbilities())) {
            lines.add(Component.empty());
            lines.add(Component.translatable("galletor.tooltip.abilities").withStyle(ChatFormatting.GOLD));
            // One timestamp for the whole list, so every slot's remaining time is measured against
            // the same instant.
            long now = System.currentTimeMillis();
            // The list index doubles as the slot that names the ability's cooldown entry, e.g.
            // index 2 reads the entry "ability_2".
            for (int i = 0; i < abilities.size(); i++) {
                describe(stack, abilities.get(i), i, now, lines);
            }
        }
        appendRules(stack, lines);
    }

    /**
     * One line for the trigger and its actions (yellow), then a line of
     * badges (grey) with either the remaining cooldown (red) or a ready mark.
     */
    private static void describe(ItemStack stack, Ability ability, int slot, long now, List<Component> lines) {
        lines.add(Component.literal(" ")
                .append(Component.translatable(ability.trigger().translationKey()).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(" → ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(AbilityPhrase.actions(ability)).withStyle(ChatFormatting.YELLOW)));
        List<String> badges = new ArrayList<>(AbilityPhrase.badges(ability));
        // The cooldown tuning is truncated to whole seconds, so a value of 0.5 becomes 0 and that
        // ability shows neither a timer nor a ready mark.
        int cooldown = (int) ability.tuning(Tuning.COOLDOWN);
        if (cooldown > 0) {
            int remaining = ItemRuntime.remainingSeconds(stack, "ability_" + slot, now);
            if (remaining > 0) {
                lines.add(Component.literal("   " + String.join(" · ", badges)).withStyle(ChatFormatting.DARK_GRAY)
                        .append(Component.literal("  " + remaining + "s").withStyle(ChatFormatting.RED)));
                // While cooling down, the ready badge is never added; the red time takes its
                // place, e.g. the badges joined as "a · b" followed by "  12s".
                return;
            }
            // Resolved to plain text here because badges are joined as strings rather than kept as
            // components.
            badges.add(Component.translatable("galletor.tooltip.ready").getString());
        }
        // With no badges and no cooldown, the second line is left out.
        if (!badges.isEmpty()) {
            lines.add(Component.literal("   " + String.join(" · ", badges)).withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /** The item's rules, listed last. */
    private static void appendRules(ItemStack stack, List<Component> lines) {
        if (!ItemRules.mayHaveRules(stack)) {
            return;
        }
        boolean soulbound = ItemRules.soulbound(stack);
        boolean ownerLock = ItemRules.ownerLock(stack);
        int expire = ItemRules.expireHours(stack);
        // Returns before the blank separator when no rule is active, so an item whose expiry is
        // zero or negative and has no other rule adds nothing.
        if (!soulbound && !ownerLock && expire <= 0) {
            return;
        }
        lines.add(Component.empty());
        if (soulbound) {
            lines.add(Component.translatable("galletor.rule.soulbound.tooltip").withStyle(ChatFormatting.AQUA));
        }
        if (ownerLock) {
            lines.add(Component.translatable("galletor.rule.owner_lock.tooltip").withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        if (expire > 0) {
            lines.add(Component.translatable("galletor.rule.expire.tooltip", expire).withStyle(ChatFormatting.DARK_RED));
        }
    }
}

/*
 * Builds the hover lines for a labelled item in a fixed order: the accented occasion, a grey
 * edition line, a dark grey signing line with an optional date, then the keeper's own lines.
 * LabelFacts supplies every value and says whether a badge already states the occasion or edition.
 * That badge test is consulted only when the layout has badges or the label's host is
 * SIMPLY_TOOLTIPS; otherwise both lines always appear when enabled.
 */
package com.galletor.client;

import com.galletor.client.tooltip.LabelFacts;
import com.galletor.compat.TooltipHost;
import com.galletor.compat.TooltipHosts;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.PanelLayout;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Builds the decorative hover lines: the occasion headline, the edition, the
 * signing line and the keeper's own lines.
 *
 * <p>Where a badge already names the occasion or the edition, the line is left
 * out; {@link LabelFacts} decides that, this class only orders the lines.
 */
@OnlyIn(Dist.CLIENT)
public final class LabelTooltip {

    private LabelTooltip() {
    }

    /**
     * The system default zone is used, so one signing instant can print as a different day on
     * machines set to different zones.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy")
            .withZone(ZoneId.systemDefault());

    /** The label's hover lines, in the order the frame should lay them out. */
    public static List<Component> lines(ItemStack stack, ItemLabel label) {
        List<Component> lines = new ArrayList<>();
        // A missing or silent label yields an empty list rather than null, so callers can always
        // iterate the result.
        if (label == null || !label.speaks()) {
            return lines;
        }
        PanelLayout layout = label.panel();
        LabelFacts facts = LabelFacts.of(stack, label);
        Style accent = Style.EMPTY.withColor(TextColor.fromRgb(label.color()));
        // Badges are shown by the layout itself or by Simply Tooltips; a line a
        // badge already states is not repeated in text.
        boolean tagged = layout.hasBadges() || TooltipHosts.hostFor(label) == TooltipHost.SIMPLY_TOOLTIPS;
        // An enabled occasion is skipped only when it is empty, or when tagged is true and a badge
        // already names it.
        if (label.showOccasion() && !facts.occasion().isEmpty() && (!tagged || !facts.badgesOccasion(label))) {
            lines.add(Component.literal(facts.occasion()).withStyle(accent));
        }
        // Shown whenever the item carries an edition number the badge did not already say.
        if (label.showEdition() && facts.edition() > 0 && (!tagged || !facts.badgesEdition(label))) {
            lines.add(Component.literal(facts.editionText()).withStyle(ChatFormatting.GRAY));
        }
        // No signing line appears without an author, even if a timestamp is present.
        if (label.showOrigin() && !facts.author().isEmpty()) {
            lines.add(Component.translatable("galletor.label.by",
                    facts.author(),
                    facts.when() > 0L ? STAMP.format(Instant.ofEpochMilli(facts.when())) : "")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        for (String line : label.lines()) {
            // Blank keeper lines are dropped so they leave no empty rows in the tooltip.
            if (!line.isBlank()) {
                lines.add(Component.literal(line).withStyle(ChatFormatting.GRAY));
            }
        }
        return lines;
    }
}

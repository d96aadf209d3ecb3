package com.galletor.client.tooltip;

import com.galletor.editor.ItemStamp;
import com.galletor.visual.ItemLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The provenance <i>facts</i> a panel derives from a crafted stack — never the
 * flourish around them.  The edition, the occasion and the author are resolved
 * once, here, from the item's stamp and its own label.
 */
@OnlyIn(Dist.CLIENT)
public record LabelFacts(String occasion, int edition, int editionOf, String author, long when) {

    /** Occasions longer than this are not shown as a badge. */
    private static final int BADGE_LIMIT = 18;

    /** Reads the stamp once; an unstamped stack yields facts that badge nothing. */
    public static LabelFacts of(ItemStack stack, ItemLabel label) {
        CompoundTag stamp = ItemStamp.read(stack);
        if (stamp == null) {
            return new LabelFacts("", 0, 0, "", 0);
        }
        // The live label's occasion wins over the stamped one.
        String occasion = label == null || label.occasion().isEmpty()
                ? stamp.getString("occasion") : label.occasion();
        return new LabelFacts(
                occasion,
                stamp.getInt("edition"),
                stamp.getInt("edition_of"),
                stamp.getString("author"),
                stamp.getLong("timestamp"));
    }

    /** {@code true} when the panel would badge the edition number. */
    public boolean badgesEdition(ItemLabel label) {
        return label != null && label.showEdition() && edition > 0;
    }

    /** {@code true} when the occasion is short enough to earn a badge. */
    public boolean badgesOccasion(ItemLabel label) {
        return label != null && label.showOccasion() && !occasion.isEmpty()
                && occasion.length() <= BADGE_LIMIT;
    }

    /**
     * The header badges the panel shows — edition first, occasion second.
     */
    public List<Component> badges(ItemLabel label) {
        List<Component> badges = new ArrayList<>(2);
        if (badgesEdition(label)) {
            badges.add(Component.literal(editionText()).withStyle(ChatFormatting.BOLD));
        }
        if (badgesOccasion(label)) {
            badges.add(Component.literal(occasion.toUpperCase(Locale.ROOT)));
        }
        return badges;
    }

    /** {@code "3 / 5"} for limited runs, {@code "nº 3"} for open ones. */
    public String editionText() {
        return editionOf > 0 ? edition + " / " + editionOf : "nº " + edition;
    }
}

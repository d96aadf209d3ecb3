// Stand-in for Simply Tooltips' TooltipProviderRegistry (the mod can't be had here): providers by priority.
package net.sweenus.simplytooltips.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class TooltipProviderRegistry {
    private record Entry(TooltipProvider provider, int priority) {
    }

    private static final List<Entry> PROVIDERS = new ArrayList<>();

    private TooltipProviderRegistry() {
    }

    public static synchronized void register(TooltipProvider provider, int priority) {
        PROVIDERS.add(new Entry(provider, priority));
        PROVIDERS.sort(Comparator.comparingInt(Entry::priority).reversed());
    }

    /** The highest-priority provider that supports the stack, or null. */
    public static synchronized TooltipProvider find(ItemStack stack) {
        for (Entry entry : PROVIDERS) {
            if (entry.provider().supports(stack)) {
                return entry.provider();
            }
        }
        return null;
    }
}

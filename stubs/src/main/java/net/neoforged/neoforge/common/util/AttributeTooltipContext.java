// Stand-in for NeoForge's AttributeTooltipContext (NeoForge can't be had here): who a tooltip is built for, and how.
package net.neoforged.neoforge.common.util;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

public interface AttributeTooltipContext {

    static AttributeTooltipContext of(@Nullable Player player, Item.TooltipContext itemContext, TooltipFlag flag) {
        record Context(Player player, Item.TooltipContext itemContext, TooltipFlag flag) implements AttributeTooltipContext {
        }
        return new Context(player, itemContext, flag);
    }
}

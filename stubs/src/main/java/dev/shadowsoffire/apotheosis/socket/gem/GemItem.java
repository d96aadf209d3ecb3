// Stand-in for Apotheosis' gem item (the mod can't be had here): named by purity and gem, its tooltip lists the gem's bonuses.
package dev.shadowsoffire.apotheosis.socket.gem;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.loot.LootCategory;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class GemItem extends Item {
    public GemItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        DynamicHolder<Gem> gem = stack.get(Apoth.Components.GEM);
        if (gem == null || !gem.isBound()) {
            return super.getName(stack);
        }
        Purity purity = stack.getOrDefault(Apoth.Components.PURITY, Purity.NORMAL);
        String grade = purity.getSerializedName();
        // Plain text built from the purity's serialized name, e.g. "Normal Ballast"; Apotheosis
        // builds gem names from translation keys.
        return Component.literal(Character.toUpperCase(grade.charAt(0)) + grade.substring(1) + " " + gem.get().name());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        DynamicHolder<Gem> gem = stack.get(Apoth.Components.GEM);
        if (gem == null || !gem.isBound()) {
            return;
        }
        Purity purity = stack.getOrDefault(Apoth.Components.PURITY, Purity.NORMAL);
        for (LootCategory category : gem.get().bonuses().keySet()) {
            lines.add(gem.get().bonusAt(category, purity));
        }
    }
}

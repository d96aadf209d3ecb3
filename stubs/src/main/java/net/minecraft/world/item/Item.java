// Stand-in for Minecraft's Item (the host can't be had here): an item kind with its default components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Unit;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Item kind whose default components start from the game's common set. They are built on the first
 * components() call rather than in the constructor as the game does.
 */
public class Item {
    private final Properties properties;
    private DataComponentMap components;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /** The defaults every stack of this item starts from (built on first use: the component types load first). */
    public DataComponentMap components() {
        if (components == null) {
            DataComponentMap.Builder builder = DataComponentMap.builder()
                    .set(DataComponents.MAX_STACK_SIZE, 64)
                    .set(DataComponents.LORE, ItemLore.EMPTY)
                    .set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
                    .set(DataComponents.REPAIR_COST, 0)
                    .set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                    .set(DataComponents.RARITY, Rarity.COMMON);
            // Settings apply in call order with no check, so stacksTo after durability gives a
            // stackable damageable item, which the game rejects when the item is built.
            properties.settings.forEach(s -> s.accept(builder));
            components = builder.build();
        }
        return components;
    }

    public String getDescriptionId() {
        return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }

    public static class Properties {
        private final List<Consumer<DataComponentMap.Builder>> settings = new ArrayList<>();

        public Properties stacksTo(int size) {
            settings.add(b -> b.set(DataComponents.MAX_STACK_SIZE, size));
            return this;
        }

        public Properties durability(int maxDamage) {
            settings.add(b -> b.set(DataComponents.MAX_DAMAGE, maxDamage).set(DataComponents.MAX_STACK_SIZE, 1)
                    .set(DataComponents.DAMAGE, 0));
            return this;
        }

        public Properties rarity(Rarity rarity) {
            settings.add(b -> b.set(DataComponents.RARITY, rarity));
            return this;
        }

        public Properties fireResistant() {
            settings.add(b -> b.set(DataComponents.FIRE_RESISTANT, Unit.INSTANCE));
            return this;
        }

        public Properties food(FoodProperties food) {
            settings.add(b -> b.set(DataComponents.FOOD, food));
            return this;
        }
    }

    /** What a tooltip may look up while it is built. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}

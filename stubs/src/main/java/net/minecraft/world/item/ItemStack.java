// Stand-in for Minecraft's ItemStack (the host can't be had here): an item, a count and a patch over the item's components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * An item and count with a patch over the item's defaults. Lookup, equality and the saved layout
 * follow the game's rules, but the network form, the tooltip and the checks made while parsing are
 * simpler.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** A stack as its saved compound; an empty one is an empty compound. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(
            stack -> stack.isEmpty() ? new CompoundTag() : stack.save(null),
            tag -> tag instanceof CompoundTag c && !c.isEmpty()
                    ? parse(null, c).orElseThrow(() -> new IllegalArgumentException("Not an item stack: " + c)) : EMPTY);

    /** On the wire: the count, then (for a non-empty stack) its saved compound as SNBT. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                // The game writes the item's registry id and a binary component patch after the
                // count, not SNBT text, so these bytes differ from the game's.
                FriendlyByteBuf.writeVarInt(buf, stack.isEmpty() ? 0 : stack.count);
                if (!stack.isEmpty()) {
                    byte[] bytes = stack.save(buf.registryAccess()).toString().getBytes(StandardCharsets.UTF_8);
                    FriendlyByteBuf.writeVarInt(buf, bytes.length);
                    buf.writeBytes(bytes);
                }
            },
            buf -> {
                if (FriendlyByteBuf.readVarInt(buf) <= 0) {
                    return EMPTY;
                }
                byte[] bytes = new byte[FriendlyByteBuf.readVarInt(buf)];
                buf.readBytes(bytes);
                CompoundTag tag = TagParser.parseTag(new String(bytes, StandardCharsets.UTF_8));
                return parse(buf.registryAccess(), tag).orElseThrow(() -> new IllegalStateException("Bad item stack: " + tag));
            });

    private final Item item;
    private int count;
    /** Changes from the item's defaults: a value, or empty for a removed default. */
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    // ---------------------------------------------------------------- components

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = patch.get(type);
        if (changed != null) {
            return (T) changed.orElse(null);
        }
        return isEmpty() ? null : getItem().components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a value (null removes it); a value equal to the item's default leaves no patch entry. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        T previous = (T) get(type);
        if (value == null) {
            remove(type);
            return previous;
        }
        if (!isEmpty() && Objects.equals(getItem().components().get(type), value)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return previous;
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (!isEmpty() && getItem().components().has(type)) {
            patch.put(type, Optional.empty());
        } else {
            patch.remove(type);
        }
        return previous;
    }

    /** The item's defaults with this stack's changes over them. */
    public DataComponentMap getComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        if (!isEmpty()) {
            for (DataComponentType<?> type : getItem().components().keySet()) {
                copyInto(builder, type);
            }
        }
        for (DataComponentType<?> type : patch.keySet()) {
            copyInto(builder, type);
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private <T> void copyInto(DataComponentMap.Builder builder, DataComponentType<T> type) {
        builder.set(type, (T) get(type));
    }

    // ---------------------------------------------------------------- derived values

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public Rarity getRarity() {
        Rarity rarity = getOrDefault(DataComponents.RARITY, Rarity.COMMON);
        if (!isEnchanted()) {
            return rarity;
        }
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    /** The custom name, else the item name component, else the item's own name. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) {
            return custom;
        }
        Component itemName = get(DataComponents.ITEM_NAME);
        return itemName != null ? itemName : getItem().getName(this);
    }

    /** Name (rarity-coloured, italic when renamed), enchantments, lore, then the unbreakable line. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Only these parts are built. The game also adds attribute modifiers, trims, dye colour
        // and advanced lines, orders enchantments by its tooltip-order tag, and hides lines whose
        // show-in-tooltip flag is off.
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.empty().append(getHoverName()).withStyle(getRarity().color());
        if (has(DataComponents.CUSTOM_NAME)) {
            name.withStyle(ChatFormatting.ITALIC);
        }
        lines.add(name);
        if (!has(DataComponents.HIDE_ADDITIONAL_TOOLTIP)) {
            getItem().appendHoverText(this, context, lines, flag);
        }
        ItemEnchantments enchantments = getEnchantments();
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            lines.add(Enchantment.getFullname(enchantment, enchantments.getLevel(enchantment)));
        }
        ItemLore lore = getOrDefault(DataComponents.LORE, ItemLore.EMPTY);
        for (Component line : lore.lines()) {
            lines.add(Component.empty().append(line).withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }
        if (has(DataComponents.UNBREAKABLE)) {
            lines.add(Component.translatable("item.unbreakable").withStyle(ChatFormatting.BLUE));
        }
        // The game posts this last, so listeners see (and edit) the finished list.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    // ---------------------------------------------------------------- comparison

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.getComponents().equals(b.getComponents());
    }

    // ---------------------------------------------------------------- saving

    /** {id, count, components:{id: value, "!id": {} for a removed default}}. */
    public Tag save(HolderLookup.Provider registries) {
        // registries is ignored here, whereas the game hands it to component codecs that refer to
        // registry entries.
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag components = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.entrySet()) {
            DataComponentType<?> type = entry.getKey();
            if (type.isTransient()) {
                continue;
            }
            String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
            if (entry.getValue().isPresent()) {
                components.put(id, write(type, entry.getValue().get()));
            } else {
                components.put("!" + id, new CompoundTag());
            }
        }
        if (!components.isEmpty()) {
            tag.put("components", components);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag write(DataComponentType<T> type, Object value) {
        return type.codec().write((T) value);
    }

    /** The stack a saved compound describes; empty for an unknown item or component, or a bad value. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c)) {
            return Optional.empty();
        }
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return Optional.empty();
        }
        // The count is taken as written, without the 1 to 99 range check that the game's codec
        // applies.
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), c.contains("count") ? c.getInt("count") : 1);
        CompoundTag components = c.getCompound("components");
        try {
            for (String key : components.getAllKeys()) {
                boolean removed = key.startsWith("!");
                ResourceLocation typeId = ResourceLocation.parse(removed ? key.substring(1) : key);
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(typeId)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown component " + typeId));
                if (removed) {
                    stack.remove(type);
                } else if (type.codec() != null) {
                    read(stack, type, components.get(key));
                }
            }
        } catch (RuntimeException e) {
            // A bad entry gives an empty result silently here, where the game logs the error.
            return Optional.empty();
        }
        return Optional.of(stack);
    }

    private static <T> void read(ItemStack stack, DataComponentType<T> type, Tag tag) {
        stack.set(type, type.codec().read(tag));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}

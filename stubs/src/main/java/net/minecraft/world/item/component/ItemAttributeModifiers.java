// Stand-in for Minecraft's ItemAttributeModifiers (the host can't be had here): the attribute modifiers an item gives.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers, boolean showInTooltip) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of(), true);
    public static final Codec<ItemAttributeModifiers> CODEC = Codec.of(m -> {
        ListTag list = new ListTag();
        for (Entry e : m.modifiers) {
            CompoundTag tag = new CompoundTag();
            tag.putString("type", e.attribute.getRegisteredName());
            tag.putString("id", e.modifier.id().toString());
            tag.putDouble("amount", e.modifier.amount());
            tag.putString("operation", e.modifier.operation().getSerializedName());
            tag.putString("slot", e.slot.getSerializedName());
            list.add(tag);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("modifiers", list);
        tag.putBoolean("show_in_tooltip", m.showInTooltip);
        return tag;
    }, tag -> {
        // Only a compound is read here, whereas Minecraft also takes a bare list of modifiers.
        CompoundTag c = ComponentCodecs.compound(tag);
        Codec<Holder<Attribute>> attributes = ComponentCodecs.holder(BuiltInRegistries.ATTRIBUTE);
        List<Entry> entries = new ArrayList<>();
        for (Tag t : c.getList("modifiers", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            // A modifier saved without a slot gets no default here, while Minecraft reads a
            // missing slot as any.
            entries.add(new Entry(attributes.read(StringTag.valueOf(e.getString("type"))),
                    new AttributeModifier(ResourceLocation.parse(e.getString("id")), e.getDouble("amount"),
                            AttributeModifier.Operation.valueOf(e.getString("operation").toUpperCase(Locale.ROOT))),
                    EquipmentSlotGroup.valueOf(e.getString("slot").toUpperCase(Locale.ROOT))));
        }
        return new ItemAttributeModifiers(entries, !c.contains("show_in_tooltip") || c.getBoolean("show_in_tooltip"));
    });

    public ItemAttributeModifiers {
        modifiers = List.copyOf(modifiers);
    }

    public static Builder builder() {
        return new Builder();
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() {
            return new ItemAttributeModifiers(entries, true);
        }
    }
}

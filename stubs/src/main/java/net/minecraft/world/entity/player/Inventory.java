// Stand-in for Minecraft's Inventory (the host can't be had here): 36 main slots with a selected hotbar slot, 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN = 36;
    public static final int ARMOR = 4;
    public static final int SLOT_OFFHAND = 40;

    private final ItemStack[] slots = new ItemStack[MAIN + ARMOR + 1];
    public int selected;

    public Inventory() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack == null ? ItemStack.EMPTY : stack;
    }

    /** Inventory slot of an equipment slot: the selected hotbar slot, the armour slots or the offhand. */
    public static int slotOf(EquipmentSlot slot, int selected) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> SLOT_OFFHAND;
            case FEET, LEGS, CHEST, HEAD -> MAIN + slot.getIndex();
            case BODY -> -1;
        };
    }

    /**
     * Puts the stack into the main slots, first topping up equal stacks, then into the first
     * empty slot. What fits leaves {@code stack}; true when all of it fitted.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int i = 0; i < MAIN && !stack.isEmpty(); i++) {
            ItemStack there = slots[i];
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)
                    && there.getCount() < there.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                there.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < MAIN && !stack.isEmpty(); i++) {
            if (slots[i].isEmpty()) {
                slots[i] = stack.copy();
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

}

// Stand-in for Minecraft's AbstractContainerMenu (the host can't be had here): the slots of an open menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** Would send the changed slots to the client; client and server share the stacks here. */
    public void broadcastChanges() {
    }
}

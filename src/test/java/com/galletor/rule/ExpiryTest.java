/*
 * Checks the expiry sweep. The held item is stamped, given a one-hour limit and back-dated two
 * hours, and a fresh iron sword with the same limit goes into slot 3. After 600 ticks the old item
 * must be gone from slot 0, the fresh sword must remain, and exactly one expiry message must have
 * been sent.
 */
package com.galletor.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.editor.ItemStamp;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

/** J19: an item past its expire_hours is taken from an online inventory on the sweep; a fresh one stays. */
class ExpiryTest extends ServerFixture {
    @Test
    void expiredItemIsTakenOnTheSweep() {
        ItemStack old = player.getMainHandItem();
        ItemStamp.apply(old, player);
        ItemRules.expireHours(old, 1);
        // 2 * 3_600_000 ms is two hours, so this stamp is an hour past the one-hour limit set just
        // above.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3_600_000L;
        CustomData.update(DataComponents.CUSTOM_DATA, old,
                tag -> tag.getCompound("galletor").putLong("timestamp", twoHoursAgo));
        ItemStack fresh = new ItemStack(Items.IRON_SWORD);
        ItemStamp.apply(fresh, player);
        ItemRules.expireHours(fresh, 1);
        player.getInventory().setItem(3, fresh);

        // 600 ticks is thirty seconds of game time at the standard 20 ticks per second, and that
        // span must contain at least one sweep.
        start.tick(600);

        assertTrue(player.getInventory().getItem(0).isEmpty());
        assertTrue(player.getInventory().getItem(3).is(Items.IRON_SWORD));
        String expired = Component.translatable("galletor.rule.expired").getString();
        // Counting exact matches against 1 makes the test fail if the message is sent again, for
        // example once per sweep.
        assertEquals(1, player.chatLog().stream().filter(line -> line.getString().equals(expired)).count());
    }
}

/*
 * Drives item edits end to end against the fixture's running server. open() runs the edit command
 * and captures the OpenEditorPayload with its session id and held stack. apply() sends an
 * ApplyEditPayload and ticks once so the server can answer with an EditResultPayload. The tests
 * check several cases: a successful edit replaces the held item, stamps author and lineage,
 * journals a record with a snapshot and closes the session; each validator refusal returns its
 * message key and detail; permission nodes, logout and the session timeout limit or end a session.
 * Config values changed here are set back in finally blocks.
 */
package com.galletor.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.Galletor;
import com.galletor.ServerFixture;
import com.galletor.config.GalletorConfig;
import com.galletor.log.EditJournal;
import com.galletor.log.EditRecord;
import com.galletor.network.ApplyEditPayload;
import com.galletor.network.EditResultPayload;
import com.galletor.network.OpenEditorPayload;
import com.galletor.network.Wire;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J11: an edit travels from the client through the loopback, is checked, stamped, journaled and answered. */
class ApplyEditTest extends ServerFixture {
    /**
     * Wire.during counts the payloads already received before the command runs, so only an
     * OpenEditorPayload sent by this command is returned; it is null if none came.
     */
    private OpenEditorPayload open() {
        return Wire.during(player, OpenEditorPayload.class, () -> start.command(player, "/galletor edit"));
    }

    /**
     * The tick gives the server a turn to handle the sent payload before Wire.during searches the
     * payloads received since the send for the newest EditResultPayload.
     */
    private EditResultPayload apply(UUID session, ItemStack edited) {
        return Wire.during(player, EditResultPayload.class, () -> {
            PacketDistributor.sendToServer(new ApplyEditPayload(session, edited));
            start.tick(1);
        });
    }

    /**
     * The enchantment set is built fresh from EMPTY, so any enchantments already on the stack are
     * replaced rather than added to; the stack itself is changed and returned so calls can be
     * chained.
     */
    private static ItemStack sharpness(ItemStack stack, int level) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(Enchantments.SHARPNESS), level);
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        return stack;
    }

    /**
     * All three fields are checked, so a refusal with the right key but a wrong detail still fails
     * the test.
     */
    private static void assertRefused(EditResultPayload result, String key, String detail) {
        assertFalse(result.success());
        assertEquals(key, result.messageKey());
        assertEquals(detail, result.detail());
    }

    @Test
    void anEditReplacesTheSlotStampedAndJournaled() {
        OpenEditorPayload opened = open();
        // The edit starts from a copy so the opened payload's own stack keeps the unedited state
        // for comparison.
        ItemStack edited = sharpness(opened.stack().copy(), 5);
        edited.set(DataComponents.CUSTOM_NAME, Component.literal("Dawnbreaker"));
        edited.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("Forged at dawn"))));

        EditResultPayload result = apply(opened.sessionId(), edited);

        assertTrue(result.success());
        assertEquals("galletor.apply.success", result.messageKey());
        ItemStack held = player.getMainHandItem();
        assertEquals("Dawnbreaker", held.getHoverName().getString());
        assertEquals(5, held.getEnchantments().getLevel(BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(Enchantments.SHARPNESS)));
        // The stamp names the editing player, Alex, and carries a non-empty lineage; the journal
        // record looked up from the held stack must share the stamp's edit id.
        CompoundTag stamp = ItemStamp.read(held);
        assertEquals("Alex", stamp.getString(ItemStamp.KEY_AUTHOR));
        assertFalse(stamp.getString(ItemStamp.KEY_LINEAGE).isEmpty());
        EditRecord record = EditJournal.find(held);
        assertEquals(stamp.getString(ItemStamp.KEY_EDIT_ID), record.editId());
        assertEquals("Dawnbreaker", record.itemName());
        // The journal keeps a snapshot of the stack under the record's edit id, not only the
        // record itself.
        assertTrue(EditJournal.hasSnapshot(record.editId()));

        // The session closed with the edit: a second submission finds none.
        assertRefused(apply(opened.sessionId(), edited), EditValidator.KEY_SESSION_EXPIRED, "");
    }

    @Test
    void aSecondEditKeepsTheLineage() {
        OpenEditorPayload first = open();
        apply(first.sessionId(), sharpness(first.stack().copy(), 1));
        // The lineage is read after the first edit and must survive the second, while each applied
        // edit adds one journal record, giving a size of 2.
        String lineage = ItemStamp.lineageOf(player.getMainHandItem());
        OpenEditorPayload second = open();
        apply(second.sessionId(), sharpness(second.stack().copy(), 2));
        assertEquals(lineage, ItemStamp.lineageOf(player.getMainHandItem()));
        assertEquals(2, EditJournal.size());
    }

    @Test
    void refusalsComeBackWithTheirReason() {
        // All these refusals reuse one session, so their order matters: validator refusals leave
        // it open, and only the slot change at the end closes it.
        OpenEditorPayload opened = open();
        UUID session = opened.sessionId();

        // A random UUID matches no open session, so it is refused as expired.
        assertRefused(apply(UUID.randomUUID(), opened.stack()), EditValidator.KEY_SESSION_EXPIRED, "");
        assertRefused(apply(session, new ItemStack(Items.IRON_SWORD)), EditValidator.KEY_ITEM_CHANGED, "");
        // An unchanged copy is refused as well, so an apply must differ from the opened stack.
        EditResultPayload same = apply(session, opened.stack().copy());
        assertRefused(same, "galletor.result.no_change", "");

        // With the cap lowered to 3, sharpness 5 is refused and the detail names the requested
        // level, 5; the cap goes back to 255 even if the assertion fails.
        GalletorConfig.INSTANCE.maxEnchantmentLevel.set(3);
        try {
            assertRefused(apply(session, sharpness(opened.stack().copy(), 5)), EditValidator.KEY_ENCHANT_CAP, "5");
        } finally {
            GalletorConfig.INSTANCE.maxEnchantmentLevel.set(255);
        }
        ItemStack strong = opened.stack().copy();
        strong.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder().add(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("galletor", "modifier_0"), -150,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND).build());
        // The modifier amount is -150 yet the detail reads 150.0, so the attribute cap is checked
        // against the size of the amount and large negative values are refused too.
        assertRefused(apply(session, strong), EditValidator.KEY_ATTRIBUTE_CAP, "150.0");
        ItemStack tough = opened.stack().copy();
        tough.set(DataComponents.MAX_DAMAGE, 70000);
        // The detail echoes the requested maximum damage, 70000.
        assertRefused(apply(session, tough), EditValidator.KEY_DURABILITY_CAP, "70000");

        // Refusals by the validator keep the session; a changed slot ends it.
        player.getMainHandItem().setDamageValue(10);
        assertRefused(apply(session, sharpness(opened.stack().copy(), 1)), EditValidator.KEY_SLOT_CHANGED, "");
        assertRefused(apply(session, sharpness(opened.stack().copy(), 1)), EditValidator.KEY_SESSION_EXPIRED, "");
        assertEquals(0, EditJournal.size());
    }

    @Test
    void aChangedComponentNeedsItsNode() throws Exception {
        ItemStack original = new ItemStack(Items.DIAMOND_SWORD);
        // The session holds the unedited sword, so any component set on the edited copy counts as
        // a change.
        EditSession session = new EditSession(UUID.randomUUID(), 0, original, Set.of(), 0L);
        ItemStack edited = sharpness(original.copy(), 2);
        EditValidator.Limits limits = new EditValidator.Limits(100, 255, 65535);

        // With only the appearance node, the enchantment change is refused and the detail is the
        // component id; the stats node alone allows it.
        ValidationResult refused = EditValidator.validate(edited, session, Set.of("galletor.appearance"), limits);
        assertEquals(EditValidator.KEY_NO_PERMISSION, refused.messageKey());
        assertEquals("minecraft:enchantments", refused.detail());
        assertTrue(EditValidator.validate(edited, session, Set.of("galletor.stats"), limits).ok());

        // An edition number is no division's key: setting one is a raw NBT change.
        ItemStack minted = original.copy();
        // TagParser.parseTag can throw a checked exception, hence the throws clause on this test.
        minted.set(DataComponents.CUSTOM_DATA, CustomData.of(TagParser.parseTag("{galletor:{edition:1}}")));
        assertEquals("minecraft:custom_data", EditValidator.validate(minted, session, Set.of("galletor.appearance"), limits).detail());
        assertTrue(EditValidator.validate(minted, session, Set.of("galletor.nbt"), limits).ok());
    }

    @Test
    void logoutClosesTheSessionAndAnOldOneIsPurged() {
        // Removing the player from the player list must close the open session.
        OpenEditorPayload opened = open();
        player.server.getPlayerList().remove(player);
        assertTrue(Galletor.sessions().find(player.getUUID(), opened.sessionId()).isEmpty());

        // Reassigning player makes open() and apply() act for the new login.
        player = start.login("Alex", 4, "minecraft:diamond_sword");
        OpenEditorPayload again = open();
        int timeout = GalletorConfig.INSTANCE.sessionTimeoutSeconds.get();
        // With the timeout at 0, the 5 ms sleep makes the session strictly older than the timeout,
        // and 600 ticks let the server purge it before the apply is tried; the old timeout is
        // restored afterwards.
        GalletorConfig.INSTANCE.sessionTimeoutSeconds.set(0);
        try {
            sleep();
            start.tick(600);
        } finally {
            GalletorConfig.INSTANCE.sessionTimeoutSeconds.set(timeout);
        }
        assertNotNull(again);
        assertRefused(apply(again.sessionId(), sharpness(again.stack().copy(), 1)), EditValidator.KEY_SESSION_EXPIRED, "");
    }

    /**
     * An interruption is caught, but the interrupt flag is set again so the calling thread can
     * still see it.
     */
    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

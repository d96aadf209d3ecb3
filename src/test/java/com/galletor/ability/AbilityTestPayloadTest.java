/*
 * Opens an editor session with /galletor edit and gives a copy of the session's stack a heal-by-4
 * ability. It sends that copy back as a test cast, then judges the result by the player's health
 * (starting at 10) and by chat lines saying the ability was tested. A test cast never alters the
 * item in hand.
 */
package com.galletor.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.config.GalletorConfig;
import com.galletor.network.OpenEditorPayload;
import com.galletor.network.TestAbilityPayload;
import com.galletor.network.Wire;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J16: the editor's Test button casts one ability of the edited item on the world, once per throttle window. */
class AbilityTestPayloadTest extends ServerFixture {
    private OpenEditorPayload session;
    private ItemStack edited;

    @BeforeEach
    void edit() {
        // Wire.during captures the editor payload sent while the command runs, and its session id
        // and stack feed every test cast.
        session = Wire.during(player, OpenEditorPayload.class, () -> start.command(player, "/galletor edit"));
        Ability heal = new Ability(Trigger.USE, Shape.HOLDER);
        heal.actions().add(ActionStep.defaultFor(Action.HEAL).withPower(4));
        edited = session.stack().copy();
        AbilityStorage.write(edited, List.of(heal));
        player.setHealth(10);
    }

    private void test() {
        // The trailing 0 picks the first ability of the edited copy, and one tick lets the server
        // handle the payload.
        PacketDistributor.sendToServer(new TestAbilityPayload(session.sessionId(), edited, 0));
        start.tick(1);
    }

    private long tested() {
        String text = Component.translatable("galletor.result.tested").getString();
        return player.chatLog().stream().filter(line -> line.getString().equals(text)).count();
    }

    @Test
    void theCastActsOnTheWorldOncePerWindow() {
        test();
        assertEquals(14, player.getHealth());
        assertEquals(1, tested());
        // The heal comes from the sent copy only; the item in hand still has no abilities.
        assertTrue(AbilityStorage.read(player.getMainHandItem()).isEmpty());

        // A second send in the same throttle window neither heals nor adds another tested line.
        test();
        assertEquals(14, player.getHealth());
        assertEquals(1, tested());
    }

    @Test
    void refusalsCastNothing() {
        // At permission level 0 the test is refused and nothing is cast.
        player.setPermissionLevel(0);
        test();
        assertEquals(10, player.getHealth());
        assertFalse(tested() > 0);

        player.setPermissionLevel(4);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(Enchantments.SHARPNESS), 9);
        edited.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        // Sharpness 9 over a cap of 3 is refused with a message naming level 9. The cap goes back
        // to 255 in finally.
        GalletorConfig.INSTANCE.maxEnchantmentLevel.set(3);
        try {
            test();
        } finally {
            GalletorConfig.INSTANCE.maxEnchantmentLevel.set(255);
        }
        assertEquals(10, player.getHealth());
        assertEquals(Component.translatable("galletor.reject.enchant_cap", "9").getString(),
                player.chatLog().get(player.chatLog().size() - 1).getString());
    }
}

package com.galletor.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.ServerFixture;
import com.galletor.network.OpenEditorPayload;
import com.galletor.network.TestAbilityPayload;
import com.galletor.network.Wire;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J16: the editor's Test button casts one ability of the edited item on the world, once per throttle window. */
class AbilityTestPayloadTest extends ServerFixture {
    private OpenEditorPayload session;
    private ItemStack edited;

    @BeforeEach
    void edit() {
        session = Wire.during(player, OpenEditorPayload.class, () -> start.command(player, "/galletor edit"));
        Ability heal = new Ability(Trigger.USE, Shape.HOLDER);
        heal.actions().add(ActionStep.defaultFor(Action.HEAL).withPower(4));
        edited = session.stack().copy();
        AbilityStorage.write(edited, List.of(heal));
        player.setHealth(10);
    }

    private void test() {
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
        assertTrue(AbilityStorage.read(player.getMainHandItem()).isEmpty());

        test();
        assertEquals(14, player.getHealth());
        assertEquals(1, tested());
    }

    @Test
    void withoutTheNodesNothingIsCast() {
        player.setPermissionLevel(0);
        test();
        assertEquals(10, player.getHealth());
        assertFalse(tested() > 0);
    }
}

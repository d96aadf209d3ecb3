package com.galletor.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.network.OpenEditorPayload;
import com.galletor.network.TestAbilityPayload;
import com.galletor.network.Wire;

import host.Start;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J16: the editor's Test button casts one ability of the edited item on the world, once per throttle window. */
class AbilityTestPayloadTest {
    @TempDir
    Path world;

    private Start start;
    private ServerPlayer alex;
    private OpenEditorPayload session;
    private ItemStack edited;

    @BeforeEach
    void up() {
        start = Start.boot();
        start.startServer(world);
        alex = start.login("Alex", 4, "minecraft:diamond_sword");
        session = Wire.during(alex, OpenEditorPayload.class, () -> start.command(alex, "/galletor edit"));
        Ability heal = new Ability(Trigger.USE, Shape.HOLDER);
        heal.actions().add(ActionStep.defaultFor(Action.HEAL).withPower(4));
        edited = session.stack().copy();
        AbilityStorage.write(edited, List.of(heal));
        alex.setHealth(10);
    }

    @AfterEach
    void down() {
        start.stop();
    }

    private void test() {
        PacketDistributor.sendToServer(new TestAbilityPayload(session.sessionId(), edited, 0));
        start.tick(1);
    }

    private long tested() {
        String text = Component.translatable("galletor.result.tested").getString();
        return alex.chatLog().stream().filter(line -> line.getString().equals(text)).count();
    }

    @Test
    void theCastActsOnTheWorldOncePerWindow() {
        test();
        assertEquals(14, alex.getHealth());
        assertEquals(1, tested());
        assertTrue(AbilityStorage.read(alex.getMainHandItem()).isEmpty());

        test();
        assertEquals(14, alex.getHealth());
        assertEquals(1, tested());
    }

    @Test
    void withoutTheNodesNothingIsCast() {
        alex.setPermissionLevel(0);
        test();
        assertEquals(10, alex.getHealth());
        assertFalse(tested() > 0);
    }
}

package com.galletor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletor.Galletor;
import com.galletor.compat.apotheosis.ApotheosisCompat;
import com.galletor.compat.apotheosis.ApotheosisGear;
import com.galletor.editor.EditSession;
import com.galletor.network.ApplyEditPayload;
import com.galletor.network.EditResultPayload;
import com.galletor.permission.PermissionService;

import dev.shadowsoffire.apotheosis.Apoth;

import host.Start;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11/J38: an edit whose Apotheosis gear Apotheosis would refuse is refused on apply; the same edit within its limits goes in. */
class ApotheosisApplyTest {
    @TempDir
    Path world;

    private final Start start = Start.boot();

    @AfterEach
    void down() {
        start.stop();
        Mods.unload();
    }

    @Test
    void gearOverApotheosisLimitsIsRefusedAndTheSessionStaysOpen() {
        Mods.load("apotheosis");
        start.startServer(world);
        ServerPlayer alex = start.login("Alex", 4, "minecraft:diamond_sword");
        EditSession session = Galletor.sessions().open(alex, alex.getInventory().selected, alex.getMainHandItem(),
                PermissionService.grantedEditingNodes(alex));

        // The editor keeps sockets within 0 to 8; a client that does not still meets the server's check.
        ItemStack overSocketed = alex.getMainHandItem().copy();
        overSocketed.set(Apoth.Components.SOCKETS, 9);
        PacketDistributor.sendToServer(new ApplyEditPayload(session.id(), overSocketed));
        start.tick(2);

        EditResultPayload refusal = last(alex);
        assertFalse(refusal.success());
        assertEquals("galletor.reject.apotheosis", refusal.messageKey());
        assertEquals("sockets 9 over the limit of " + ApotheosisGear.MAX_SOCKETS, refusal.detail());
        assertEquals(-1, ApotheosisCompat.read(alex.getMainHandItem()).sockets());
        assertTrue(Galletor.sessions().find(alex.getUUID(), session.id()).isPresent());

        ItemStack fitting = alex.getMainHandItem().copy();
        ApotheosisCompat.apply(fitting, new ApotheosisGear("apotheosis:epic", 4, Map.of("apotheosis:melee/sharp", 0.75F)));
        PacketDistributor.sendToServer(new ApplyEditPayload(session.id(), fitting));
        start.tick(2);

        assertTrue(last(alex).success());
        ApotheosisGear applied = ApotheosisCompat.read(alex.getMainHandItem());
        assertEquals("apotheosis:epic", applied.rarity());
        assertEquals(4, applied.sockets());
        assertEquals(Map.of("apotheosis:melee/sharp", 0.75F), applied.affixes());
    }

    private EditResultPayload last(ServerPlayer player) {
        List<EditResultPayload> results = start.received(player).stream()
                .filter(EditResultPayload.class::isInstance).map(EditResultPayload.class::cast).toList();
        return results.get(results.size() - 1);
    }
}

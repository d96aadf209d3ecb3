/*
 * Sets up the client side: init hands the network layer one handler per server message and
 * registers the tooltip, label, aura and skin hooks, several of them on the mod bus passed in.
 * Every handler defers its work with enqueueWork, so screen changes run on the game loop rather
 * than the network thread. Open messages replace whatever screen is showing; page and result
 * messages are delivered only to a matching screen that is already open and are dropped otherwise.
 */
package com.galletor.client;

import com.galletor.Galletor;
import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.JournalDetailScreen;
import com.galletor.client.gui.JournalScreen;
import com.galletor.client.gui.LibraryScreen;
import com.galletor.client.state.EditorState;
import com.galletor.client.tooltip.LabelPanels;
import com.galletor.client.visual.AuraLayers;
import com.galletor.client.visual.AuraParticleProviders;
import com.galletor.client.visual.AuraRenderer;
import com.galletor.client.visual.SkinModels;
import com.galletor.network.EditResultPayload;
import com.galletor.network.JournalPayloads;
import com.galletor.network.LibraryPayloads;
import com.galletor.network.OpenEditorPayload;
import com.galletor.network.OpenJournalPayload;
import com.galletor.network.PacketHandler;

import java.util.LinkedHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client wiring. Server messages reach the client as queued tasks on the
 * game loop; the editor, journal and library swap in as screens from there.
 */
public final class GalletorClient {

    private GalletorClient() {
    }

    public static void init(IEventBus modBus) {
        // Arguments bind by position, so reordering these method references changes which message
        // reaches which handler.
        PacketHandler.setClientHandlers(
                GalletorClient::onOpenEditor,
                GalletorClient::onEditResult,
                GalletorClient::onOpenJournal,
                GalletorClient::onOpenLibrary,
                GalletorClient::onLibraryPage,
                GalletorClient::onJournalPage);
        AbilityTooltip.register();
        LabelFrame.register();
        LabelPanels.register(modBus);
        AuraRenderer.register();
        AuraParticleProviders.register(modBus);
        AuraLayers.register(modBus);
        SkinModels.register(modBus);
        Galletor.LOGGER.info("[Galletor] Client hooks ready.");
    }

    private static void onOpenEditor(OpenEditorPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The granted node list is copied into an insertion-ordered set, which drops
            // duplicates while keeping the order the server sent.
            EditorState state = new EditorState(payload.sessionId(), payload.stack(),
                    new LinkedHashSet<>(payload.grantedNodes()));
            // Opening the editor replaces whatever screen is showing, with no check on the current
            // one.
            Minecraft.getInstance().setScreen(new EditorScreen(state));
        });
    }

    private static void onOpenJournal(OpenJournalPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(new JournalScreen()));
    }

    private static void onOpenLibrary(LibraryPayloads.Open payload, IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(new LibraryScreen()));
    }

    /** The page lands only if the Library is still open when the data arrives. */
    private static void onLibraryPage(LibraryPayloads.Page payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Screen current = Minecraft.getInstance().screen;
            if (current instanceof LibraryScreen library) {
                library.accept(payload);
            }
        });
    }

    /**
     * Journal pages are accepted by either the list screen or the detail screen, whichever is open
     * when the task runs; any other screen drops the page.
     */
    private static void onJournalPage(JournalPayloads.Page payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Screen current = Minecraft.getInstance().screen;
            if (current instanceof JournalScreen journal) {
                journal.accept(payload);
            } else if (current instanceof JournalDetailScreen detail) {
                detail.accept(payload);
            }
        });
    }

    private static void onEditResult(EditResultPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Screen current = Minecraft.getInstance().screen;
            // If the editor was closed before the result arrived, the result is discarded without
            // notice.
            if (current instanceof EditorScreen editor) {
                // An empty detail builds the message from the key alone; otherwise the detail is
                // passed as the single format argument of the translation.
                Component message = payload.detail().isEmpty()
                        ? Component.translatable(payload.messageKey())
                        : Component.translatable(payload.messageKey(), payload.detail());
                editor.showResult(payload.success(), message);
            }
        });
    }
}

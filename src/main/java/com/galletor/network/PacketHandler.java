/*
 * Registers each custom payload of the mod with NeoForge and routes it to a handler. Server-bound
 * payloads go straight to static handlers in the editor, journal, moderation, ability and library
 * code. Client-bound ones go through mutable fields that start as logging placeholders until
 * setClientHandlers replaces them. Because the registered handlers are lambdas that read those
 * fields on every packet, setClientHandlers may run before or after registration. Nothing is
 * registered until register has been called with the mod event bus and the registration event
 * fires.
 */
package com.galletor.network;

import com.galletor.Galletor;
import com.galletor.ability.AbilityTestHandler;
import com.galletor.editor.ApplyEditHandler;
import com.galletor.library.LibraryHandler;
import com.galletor.log.JournalHandler;
import com.galletor.moderation.ModerationHandler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads and routes each one to its handler, in both directions.
 */
public final class PacketHandler {

    private PacketHandler() {}

    /** Warn once per packet type, not once per packet. */
    private static final Set<String> WARNED_UNWIRED = ConcurrentHashMap.newKeySet();

    /** Handlers for server-to-client packets, supplied by the client side. */
    private static BiConsumer<OpenEditorPayload, IPayloadContext> clientOpenEditor = unwired("OpenEditorPayload");
    private static BiConsumer<EditResultPayload, IPayloadContext> clientEditResult = unwired("EditResultPayload");
    private static BiConsumer<OpenJournalPayload, IPayloadContext> clientOpenJournal = unwired("OpenJournalPayload");
    private static BiConsumer<LibraryPayloads.Open, IPayloadContext> clientOpenLibrary = unwired("LibraryPayloads.Open");
    private static BiConsumer<LibraryPayloads.Page, IPayloadContext> clientLibraryPage = unwired("LibraryPayloads.Page");
    private static BiConsumer<JournalPayloads.Page, IPayloadContext> clientJournalPage = unwired("JournalPage");

    /**
     * Placeholder handler used until {@link #setClientHandlers} wires a real one. Logs an
     * error the first time a packet of that type arrives, then stays silent.
     */
    private static <T> BiConsumer<T, IPayloadContext> unwired(String name) {
        // Every placeholder shares WARNED_UNWIRED, keyed by name, so add returns true only for the
        // first packet of each type; the concurrent set keeps that atomic even if packets arrive
        // on several threads.
        return (payload, ctx) -> {
            if (WARNED_UNWIRED.add(name)) {
                Galletor.LOGGER.error(
                        "[Galletor] {} arrived with no client handler wired for it. "
                                + "This is a bug in PacketHandler.setClientHandlers.", name);
            }
        };
    }

    /**
     * Wires the client-side handlers for server-to-client packets.
     */
    public static void setClientHandlers(
            BiConsumer<OpenEditorPayload, IPayloadContext> openEditor,
            BiConsumer<EditResultPayload, IPayloadContext> editResult,
            BiConsumer<OpenJournalPayload, IPayloadContext> openJournal,
            BiConsumer<LibraryPayloads.Open, IPayloadContext> openLibrary,
            BiConsumer<LibraryPayloads.Page, IPayloadContext> libraryPage,
            BiConsumer<JournalPayloads.Page, IPayloadContext> journalPage
    ) {
        // The fields are plain statics replaced one by one; a later call simply overwrites
        // handlers set by an earlier one.
        clientOpenEditor = openEditor;
        clientEditResult = editResult;
        clientOpenJournal = openJournal;
        clientOpenLibrary = openLibrary;
        clientLibraryPage = libraryPage;
        clientJournalPage = journalPage;
    }

    /**
     * Registers the payload listener on the mod event bus.
     */
    public static void register(IEventBus modBus) {
        // onRegisterPayloads only runs when RegisterPayloadHandlersEvent is posted, which happens
        // on the mod event bus, so that is the bus this needs.
        modBus.addListener(PacketHandler::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under network version "1", the string NeoForge
        // compares between client and server when they connect.
        PayloadRegistrar registrar = event.registrar("1");

        // Forwarded through a lambda rather than clientOpenEditor::accept: a method reference
        // would bind the placeholder held at registration time, while the lambda reads the field
        // on every packet and so sees handlers wired later.
        registrar.playToClient(
                OpenEditorPayload.TYPE, OpenEditorPayload.STREAM_CODEC,
                (payload, ctx) -> clientOpenEditor.accept(payload, ctx)
        );

        registrar.playToClient(
                EditResultPayload.TYPE, EditResultPayload.STREAM_CODEC,
                (payload, ctx) -> clientEditResult.accept(payload, ctx)
        );

        // Server-bound payloads bind their handlers directly, since those are fixed static methods
        // that need no late wiring.
        registrar.playToServer(
                ApplyEditPayload.TYPE, ApplyEditPayload.STREAM_CODEC,
                ApplyEditHandler::handle
        );

        registrar.playToServer(
                JournalPayloads.Query.TYPE, JournalPayloads.Query.STREAM_CODEC,
                JournalHandler::handleQuery
        );

        registrar.playToServer(
                ModerationPayload.TYPE, ModerationPayload.STREAM_CODEC,
                ModerationHandler::handle
        );

        registrar.playToServer(
                TestAbilityPayload.TYPE, TestAbilityPayload.STREAM_CODEC,
                AbilityTestHandler::handle
        );

        registrar.playToServer(
                LibraryPayloads.Query.TYPE, LibraryPayloads.Query.STREAM_CODEC,
                LibraryHandler::handleQuery
        );

        registrar.playToServer(
                LibraryPayloads.Act.TYPE, LibraryPayloads.Act.STREAM_CODEC,
                LibraryHandler::handleAct
        );

        registrar.playToClient(
                LibraryPayloads.Open.TYPE, LibraryPayloads.Open.STREAM_CODEC,
                (payload, ctx) -> clientOpenLibrary.accept(payload, ctx)
        );

        registrar.playToClient(
                LibraryPayloads.Page.TYPE, LibraryPayloads.Page.STREAM_CODEC,
                (payload, ctx) -> clientLibraryPage.accept(payload, ctx)
        );

        registrar.playToClient(
                OpenJournalPayload.TYPE, OpenJournalPayload.STREAM_CODEC,
                (payload, ctx) -> clientOpenJournal.accept(payload, ctx)
        );

        registrar.playToClient(
                JournalPayloads.Page.TYPE, JournalPayloads.Page.STREAM_CODEC,
                (payload, ctx) -> clientJournalPage.accept(payload, ctx)
        );
    }
}

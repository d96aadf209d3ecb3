package com.galletor.log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galletor.Galletor;
import com.galletor.ability.AbilityStorage;
import com.galletor.config.GalletorConfig;
import com.galletor.editor.ItemStamp;
import com.galletor.moderation.RevocationRegistry;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The audit trail of edits and handouts.
 *
 * It is kept per world in a JSON file, capped so it cannot grow without bound,
 * next to SNBT snapshots of the most recent edits.
 */
public final class EditJournal {
    private EditJournal() {}


    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "galletor-journal.json";
    private static final String SNAPSHOT_FILE = "galletor-snapshots.json";
    private static final int MAX_ENTRIES = 5000;
    /** The newest editions keep their snapshot; older ones keep the row. */
    private static final int MAX_SNAPSHOTS = 250;

    private static final List<EditRecord> ENTRIES = Collections.synchronizedList(new ArrayList<>());
    /** edit id -> the item as it was, in SNBT form, so the file stays plain text. */
    private static final LinkedHashMap<String, String> SNAPSHOTS = new LinkedHashMap<>();

    private static Path file;
    private static Path snapshotFile;
    private static boolean dirty;

    /** Loads the journal and snapshots stored with this world. */
    public static void load(MinecraftServer server) {
        file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        snapshotFile = server.getWorldPath(LevelResource.ROOT).resolve(SNAPSHOT_FILE);
        ENTRIES.clear();
        SNAPSHOTS.clear();
        loadSnapshots();
        if (!Files.exists(file)) return;

        try (Reader reader = Files.newBufferedReader(file)) {
            List<EditRecord> loaded = GSON.fromJson(reader, new TypeToken<List<EditRecord>>() {}.getType());
            if (loaded != null) {
                // Rebuild each row through the constructor, so fields missing
                // from an older file get their defaults instead of null.
                for (EditRecord record : loaded) {
                    ENTRIES.add(new EditRecord(record.editId(), record.author(), record.authorId(),
                            record.timestamp(), record.itemId(), record.itemName(), record.abilities(),
                            record.lineage(), record.kind(), record.subject()));
                }
            }
            Galletor.LOGGER.info("[Galletor] Journal loaded: {} entries.", ENTRIES.size());
        } catch (IOException | RuntimeException exception) {
            // A corrupt file must not take the server down with it, nor be saved over.
            Galletor.LOGGER.error("[Galletor] Could not read the journal; it is kept as it is.", exception);
            file = null;
        }
    }

    public static void save() {
        if (file == null || !dirty) return;
        dirty = false;
        try (Writer writer = Files.newBufferedWriter(file)) {
            synchronized (ENTRIES) {
                GSON.toJson(ENTRIES, writer);
            }
        } catch (IOException exception) {
            Galletor.LOGGER.error("[Galletor] Could not write the journal.", exception);
            dirty = true;
        }

        try (Writer writer = Files.newBufferedWriter(snapshotFile)) {
            synchronized (SNAPSHOTS) {
                GSON.toJson(SNAPSHOTS, writer);
            }
        } catch (IOException exception) {
            Galletor.LOGGER.error("[Galletor] Could not write the snapshots.", exception);
            dirty = true;
        }
    }

    private static void loadSnapshots() {
        if (snapshotFile == null || !Files.exists(snapshotFile)) return;
        try (Reader reader = Files.newBufferedReader(snapshotFile)) {
            Map<String, String> loaded = GSON.fromJson(reader,
                    new TypeToken<LinkedHashMap<String, String>>() {}.getType());
            if (loaded != null) SNAPSHOTS.putAll(loaded);
        } catch (IOException | RuntimeException exception) {
            Galletor.LOGGER.error("[Galletor] Could not read the snapshots.", exception);
        }
    }

    /** Forgets everything loaded, so one world's audit trail cannot bleed into the next. */
    public static void clear() {
        ENTRIES.clear();
        SNAPSHOTS.clear();
        file = null;
        snapshotFile = null;
        dirty = false;
    }

    /** Journals an applied edit and keeps a snapshot of the result. */
    public static void record(ServerPlayer author, ItemStack result, UUID editId) {
        Component name = result.get(DataComponents.CUSTOM_NAME);
        add(EditRecord.edit(
                editId.toString(),
                author.getGameProfile().getName(),
                author.getUUID().toString(),
                System.currentTimeMillis(),
                BuiltInRegistries.ITEM.getKey(result.getItem()).toString(),
                name == null ? "" : name.getString(),
                AbilityStorage.read(result).size(),
                ItemStamp.lineageOf(result)
        ));
        storeSnapshot(author, result, editId.toString());
        dirty = true;
    }

    /**
     * Journals an item handed out of the library, when the config allows it.
     */
    public static void handout(ServerPlayer author, ServerPlayer recipient, ItemStack given, String libraryId, int edition) {
        if (!GalletorConfig.INSTANCE.handoutLogEnabled.get()) return;
        Component name = given.get(DataComponents.CUSTOM_NAME);
        add(new EditRecord(
                libraryId + "#" + edition, author.getGameProfile().getName(), author.getUUID().toString(),
                System.currentTimeMillis(), BuiltInRegistries.ITEM.getKey(given.getItem()).toString(),
                name == null ? "" : name.getString(), AbilityStorage.read(given).size(), libraryId,
                EditRecord.Kind.HANDOUT, recipient.getGameProfile().getName()));
        dirty = true;
    }

    static void add(EditRecord record) {
        synchronized (ENTRIES) {
            ENTRIES.add(record);
            while (ENTRIES.size() > MAX_ENTRIES) ENTRIES.remove(0);
        }
    }

    private static void storeSnapshot(ServerPlayer author, ItemStack result, String editId) {
        try {
            Tag tag = result.save(author.registryAccess());
            synchronized (SNAPSHOTS) {
                SNAPSHOTS.put(editId, tag.toString());
                Iterator<String> eldest = SNAPSHOTS.keySet().iterator();
                while (SNAPSHOTS.size() > MAX_SNAPSHOTS && eldest.hasNext()) {
                    eldest.next();
                    eldest.remove();
                }
            }
        } catch (RuntimeException exception) {
            // A snapshot that cannot be saved must not undo the edit it describes.
            Galletor.LOGGER.warn("[Galletor] Could not snapshot edit {}.", editId, exception);
        }
    }

    /** The item as it was immediately after one edit, or EMPTY when it is no longer kept. */
    public static ItemStack snapshot(MinecraftServer server, String editId) {
        String snbt;
        synchronized (SNAPSHOTS) {
            snbt = SNAPSHOTS.get(editId);
        }
        if (snbt == null) return ItemStack.EMPTY;
        try {
            CompoundTag tag = TagParser.parseTag(snbt);
            return ItemStack.parse(server.registryAccess(), tag).orElse(ItemStack.EMPTY);
        } catch (Exception exception) {
            Galletor.LOGGER.warn("[Galletor] Snapshot for {} could not be read back.", editId, exception);
            return ItemStack.EMPTY;
        }
    }

    public static boolean hasSnapshot(String editId) {
        synchronized (SNAPSHOTS) {
            return SNAPSHOTS.containsKey(editId);
        }
    }

    /** Newest first. */
    public static List<EditRecord> search(String filter, int limit) {
        String needle = filter == null ? "" : filter.toLowerCase(Locale.ROOT).trim();
        List<EditRecord> matches = new ArrayList<>();
        synchronized (ENTRIES) {
            for (int index = ENTRIES.size() - 1; index >= 0 && matches.size() < limit; index--) {
                EditRecord record = ENTRIES.get(index);
                if (needle.isEmpty() || record.haystack().contains(needle)) matches.add(record);
            }
        }
        return matches;
    }

    /** The entry that describes this exact item, when the stamp can still be read. */
    public static EditRecord find(ItemStack stack) {
        CompoundTag stamp = ItemStamp.read(stack);
        if (stamp == null) return null;
        String editId = stamp.getString("edit_id");
        if (editId.isEmpty()) return null;
        synchronized (ENTRIES) {
            for (int index = ENTRIES.size() - 1; index >= 0; index--) {
                if (ENTRIES.get(index).editId().equals(editId)) return ENTRIES.get(index);
            }
        }
        return null;
    }

    public static int size() {
        return ENTRIES.size();
    }

    /**
     * The kind filter, separate from the grouping: edits, handouts or both.
     */
    public enum Scope { ALL, EDITS, HANDOUTS }

    private static boolean inScope(EditRecord record, Scope scope) {
        return switch (scope) {
            case ALL -> true;
            case EDITS -> record.kind() == EditRecord.Kind.EDIT;
            case HANDOUTS -> record.kind() == EditRecord.Kind.HANDOUT;
        };
    }

    /** How the journal is collapsed into rows. */
    public enum Grouping { ITEM, TYPE, RECIPIENT, NONE }

    /**
     * One row per group, built server-side, newest first.
     *
     * The group key for ITEM is the lineage, so every edition of one object
     * shares it. The newest edit id is kept for the detail view.
     */
    public static List<JournalGroup> groups(String filter, Grouping grouping, int limit) {
        return groups(filter, grouping, Scope.ALL, limit);
    }

    public static List<JournalGroup> groups(String filter, Grouping grouping, Scope scope, int limit) {
        String needle = filter == null ? "" : filter.toLowerCase(Locale.ROOT).trim();
        LinkedHashMap<String, JournalGroup> groups = new LinkedHashMap<>();

        synchronized (ENTRIES) {
            for (int index = ENTRIES.size() - 1; index >= 0; index--) {
                EditRecord record = ENTRIES.get(index);
                if (!inScope(record, scope)) continue;
                if (!needle.isEmpty() && !record.haystack().contains(needle)) continue;
                String key = keyOf(record, grouping);

                JournalGroup existing = groups.get(key);
                if (existing == null) {
                    if (groups.size() >= limit) continue;
                    String target = targetOf(record, grouping);
                    groups.put(key, new JournalGroup(key,
                            record.itemName().isEmpty() ? record.itemId() : record.itemName(),
                            record.itemId(), 1, record.author(), record.timestamp(),
                            record.editId(), target, hasSnapshot(record.editId()),
                            RevocationRegistry.isRevoked(target)));
                    continue;
                }

                // Counted, but every visible field stays the NEWEST edition of the group.
                groups.put(key, new JournalGroup(existing.key(), existing.label(), existing.itemId(),
                        existing.edits() + 1, existing.lastAuthor(), existing.lastTime(), existing.latestEdit(),
                        existing.target(), existing.snapshot(), existing.revoked()));
            }
        }
        return List.copyOf(groups.values());
    }

    /** Every entry in one group, newest first (the order the journal is already in). */
    public static List<EditRecord> history(String key, Grouping grouping, int limit) {
        return history(key, grouping, Scope.ALL, limit);
    }

    public static List<EditRecord> history(String key, Grouping grouping, Scope scope, int limit) {
        List<EditRecord> history = new ArrayList<>();
        if (key == null || key.isEmpty()) return history;
        synchronized (ENTRIES) {
            for (int index = ENTRIES.size() - 1; index >= 0 && history.size() < limit; index--) {
                EditRecord record = ENTRIES.get(index);
                if (!inScope(record, scope)) continue;
                if (key.equals(keyOf(record, grouping))) history.add(record);
            }
        }
        return history;
    }

    private static String keyOf(EditRecord record, Grouping grouping) {
        return switch (grouping) {
            case ITEM -> record.lineage().isEmpty() ? legacyKey(record) : record.lineage();
            case TYPE -> record.itemId();
            case RECIPIENT -> record.subject().isEmpty() ? record.author() : record.subject();
            // NONE keys on the edit id, so each entry stands on its own.
            case NONE -> record.editId();
        };
    }

    /**
     * Entries without a lineage are keyed by their item id and name instead,
     * behind a "~" prefix.
     */
    private static String legacyKey(EditRecord record) {
        return "~" + record.itemId() + "|" + record.itemName();
    }

    /**
     * What revocation targets: the lineage, so revoking one edition covers every
     * edition of it. Rows without a lineage fall back to their own edit id.
     */
    private static String targetOf(EditRecord record, Grouping grouping) {
        // Only the ITEM grouping has a revocation target.
        if (grouping != Grouping.ITEM) return "";
        return record.lineage().isEmpty() ? record.editId() : record.lineage();
    }
}

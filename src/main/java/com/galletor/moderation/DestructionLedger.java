/*
 * Keeps a per-key count of destroyed revoked stacks in a concurrent map and persists it as
 * pretty-printed JSON in the world's root folder. load runs when a world opens: it sets the file
 * path and replaces the map's contents. record merges each destroyed stack into its key's tally
 * and marks the ledger dirty. save writes only when the ledger is dirty and a path is set. clear
 * drops the path as well, so save does nothing until the next load.
 */
package com.galletor.moderation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galletor.Galletor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Per revocation key, how many stamped items were destroyed, which edition
 * numbers were among them, and the largest declared edition size. Stored as
 * JSON in the world folder.
 */
public final class DestructionLedger {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "galletor-destroyed.json";

    /** Destruction accounting for one revocation key. */
    public record Tally(int destroyed, int editionSize, Set<Integer> editions, long lastAt) {
        public Tally {
            // Editions are copied into an immutable set, so a tally never shares a mutable set
            // with its caller; a null set, as from JSON lacking the field, becomes empty.
            editions = editions == null ? Set.of() : Set.copyOf(new TreeSet<>(editions));
        }

        /** Declared stamps not yet accounted for; -1 when no edition size is declared. */
        public int unaccounted() {
            // Example: editionSize 10 with 7 destroyed gives 3, and with 12 destroyed gives 0,
            // never a negative count.
            return editionSize > 0 ? Math.max(0, editionSize - destroyed) : -1;
        }
    }

    /**
     * compute on this map applies each key's merge atomically, so two destroyed stacks under the
     * same key both count.
     */
    private static final Map<String, Tally> TALLIES = new ConcurrentHashMap<>();
    private static Path file;
    /**
     * Set by record and forget, cleared only by a successful save, load or clear.
     */
    private static volatile boolean dirty;

    private DestructionLedger() {}

    /** Load the ledger for the world being opened. */
    public static void load(MinecraftServer server) {
        file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        TALLIES.clear();
        dirty = false;
        // A missing file leaves an empty ledger with the path kept, so the first save creates the
        // file.
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            Map<String, Tally> loaded = GSON.fromJson(reader,
                    new TypeToken<LinkedHashMap<String, Tally>>() {}.getType());
            if (loaded == null) return;
            loaded.forEach((key, tally) -> {
                // Entries with empty keys or null tallies are skipped. Each entry that is kept is
                // rebuilt through the record constructor, which normalises its edition set.
                if (key == null || key.isEmpty() || tally == null) return;
                TALLIES.put(key, new Tally(tally.destroyed(), tally.editionSize(),
                        tally.editions(), tally.lastAt()));
            });
            Galletor.LOGGER.info("[Galletor] Destruction ledger loaded: {} revocation(s) tracked.", TALLIES.size());
        } catch (IOException | RuntimeException e) {
            Galletor.LOGGER.error("[Galletor] Could not read the destruction ledger.", e);
            // Dropping the path makes later saves do nothing for this world, so the unreadable
            // file is left as it is.
            file = null;
        }
    }

    /** Persist pending changes. */
    public static void save() {
        if (file == null || !dirty) return;
        try (Writer writer = Files.newBufferedWriter(file)) {
            // Serialises a snapshot copy of the map rather than the live concurrent map.
            GSON.toJson(new LinkedHashMap<>(TALLIES), writer);
            // Cleared only after a successful write; after an IOException the ledger stays dirty
            // and the next save tries again.
            dirty = false;
        } catch (IOException e) {
            Galletor.LOGGER.error("[Galletor] Could not write the destruction ledger.", e);
        }
    }

    /** Forget everything, including the file location. */
    public static void clear() {
        TALLIES.clear();
        file = null;
        dirty = false;
    }

    /** Counts one destroyed stack against a revocation key. */
    public static void record(String key, ItemStack stack) {
        if (key == null || key.isEmpty() || stack.isEmpty()) return;
        // Edition and edition size read as 0 for unstamped or unnumbered stacks.
        int edition = ItemTracker.editionOf(stack);
        int size = ItemTracker.editionSizeOf(stack);
        int count = stack.getCount();
        long now = System.currentTimeMillis();
        // Example: a previous tally of 5 destroyed, size 10 and editions {2}, merged with a stack
        // of 3 with edition 4 and size 0, gives 8 destroyed, size 10 and editions {2, 4}. The
        // whole stack count is added, but only one edition number is noted.
        TALLIES.compute(key, (k, previous) -> {
            Set<Integer> editions = new TreeSet<>();
            int destroyed = count;
            int editionSize = size;
            if (previous != null) {
                editions.addAll(previous.editions());
                destroyed += previous.destroyed();
                editionSize = Math.max(editionSize, previous.editionSize());
            }
            // Edition 0 means unnumbered and is not stored.
            if (edition > 0) editions.add(edition);
            return new Tally(destroyed, editionSize, editions, now);
        });
        dirty = true;
    }

    public static Tally tally(String key) {
        return key == null ? null : TALLIES.get(key);
    }

    /** Drops the ledger entry for a key; true if there was one. */
    public static boolean forget(String key) {
        boolean had = TALLIES.remove(key) != null;
        // Removing nothing leaves the dirty flag alone, so no save is triggered.
        if (had) dirty = true;
        return had;
    }

    public static int size() {
        return TALLIES.size();
    }
}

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
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The server's authoritative list of revoked edit keys.
 *
 * <p>Everything here reads from memory; the disk is touched only on load and save.
 */
public final class RevocationRegistry {

    private RevocationRegistry() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "galletor-revoked.json";

    private static final Set<String> REVOKED = ConcurrentHashMap.newKeySet();

    private static Path file;
    private static boolean dirty;

    // ---------------------------------------------------------------- lifecycle

    /** Reads the on-disk list from the world folder, replacing what is in memory. */
    public static void load(MinecraftServer server) {
        file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        REVOKED.clear();

        if (!Files.exists(file)) return;

        try (Reader reader = Files.newBufferedReader(file)) {
            List<String> loaded = GSON.fromJson(reader, new TypeToken<List<String>>() {}.getType());
            if (loaded != null) REVOKED.addAll(loaded);
            Galletor.LOGGER.info(
                    "[Galletor] {} revoked edits are being enforced.", REVOKED.size());
        } catch (IOException | RuntimeException e) {
            // Log and carry on with the empty set in memory, saving nothing over the unread file.
            Galletor.LOGGER.error("[Galletor] Could not read the revocation list.", e);
            file = null;
        }
    }

    /** Writes the list to disk. No-op until it has been loaded once, and when unchanged. */
    public static void save() {
        if (file == null || !dirty) return;

        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(List.copyOf(REVOKED), writer);
            dirty = false;
        } catch (IOException e) {
            Galletor.LOGGER.error("[Galletor] Could not write the revocation list.", e);
        }
    }

    /** Drops all state. */
    public static void clear() {
        REVOKED.clear();
        file = null;
        dirty = false;
    }

    // ----------------------------------------------------------------- mutation

    /** Revokes {@code editId}. The stack is not touched here. */
    public static void revoke(String editId) {
        if (editId == null || editId.isEmpty()) return;
        REVOKED.add(editId);
        dirty = true;
    }

    /**
     * Re-permits {@code editId} and, if it was revoked, clears it from the destruction
     * ledger.
     */
    public static boolean restore(String editId) {
        boolean removed = REVOKED.remove(editId);
        if (removed) {
            dirty = true;
            DestructionLedger.forget(editId);
        }
        return removed;
    }

    // -------------------------------------------------------------------- query

    public static boolean isRevoked(String editId) {
        return editId != null && REVOKED.contains(editId);
    }

    public static boolean isEmpty() {
        return REVOKED.isEmpty();
    }

    /** Whether {@code stack} carries a revoked edit. */
    public static boolean covers(ItemStack stack) {
        return matchedKey(stack) != null;
    }

    /**
     * Like {@link #covers}, but reports <em>which</em> edit matched it. This is the same
     * lookup, not a different one: a stack that is found and one that is not can never
     * disagree about why.
     */
    public static String matchedKey(ItemStack stack) {
        if (REVOKED.isEmpty()) return null;
        return ItemTracker.matchedKey(stack, REVOKED);
    }

    public static int size() {
        return REVOKED.size();
    }

    // ------------------------------------------------------------ join enforcement

    /**
     * Destroys any revoked item {@code player} is carrying.
     *
     * @return the number of items destroyed.
     */
    public static int applyOnJoin(ServerPlayer player) {
        if (REVOKED.isEmpty()) return 0;
        return ItemTracker.purgeAll(player, REVOKED);
    }
}

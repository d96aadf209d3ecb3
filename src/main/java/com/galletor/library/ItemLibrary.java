package com.galletor.library;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galletor.Galletor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.random.RandomGenerator;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.storage.LevelResource;

/** The library: finished items kept on the server, ready to be asked for. */
public final class ItemLibrary {

    private ItemLibrary() {}

    private static final int MAX_ENTRIES = 500;

    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final int ID_LENGTH = 6;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** id -> entry metadata, kept whole so listing never has to deserialize a full stack. */
    private static final Map<String, LibraryEntry> ENTRIES = new LinkedHashMap<>();

    /** id -> the stack as SNBT. */
    private static final Map<String, String> STACKS = new LinkedHashMap<>();

    private static Path entryFile;
    private static Path stackFile;
    private static boolean dirty;

    /** Loads both files. A missing file yields an empty library, not an error; a file that cannot be
     * read is left as it is, with no save over it until the next load. */
    public static void load(MinecraftServer server) {
        Path root = server.getWorldPath(LevelResource.ROOT);
        entryFile = root.resolve("galletor-library.json");
        stackFile = root.resolve("galletor-library-items.json");

        read(entryFile, new TypeToken<LinkedHashMap<String, LibraryEntry>>() {}.getType(),
                (Map<String, LibraryEntry> loaded) -> loaded.forEach((id, entry) -> ENTRIES.put(id, new LibraryEntry(
                        entry.id(), entry.name(), entry.itemId(), entry.author(), entry.created(),
                        entry.occasion(), entry.copies(), entry.limit()))));
        read(stackFile, new TypeToken<LinkedHashMap<String, String>>() {}.getType(),
                STACKS::putAll);

        Galletor.LOGGER.info("[Galletor] Library loaded: {} entries.", ENTRIES.size());
    }

    private static <T> void read(Path file, Type type, Consumer<T> sink) {
        if (file == null || !Files.exists(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            T loaded = GSON.fromJson(reader, type);
            if (loaded != null) {
                sink.accept(loaded);
            }
        } catch (IOException | RuntimeException e) {
            Galletor.LOGGER.error("[Galletor] Could not read {}.", file.getFileName(), e);
            entryFile = null;
        }
    }

    /** Persists only when something changed, so a minting loop is not also a write loop. */
    public static void save() {
        if (entryFile == null || !dirty) {
            return;
        }
        dirty = false;
        write(entryFile, ENTRIES);
        write(stackFile, STACKS);
    }

    private static void write(Path file, Object contents) {
        try (Writer writer = Files.newBufferedWriter(file)) {
            synchronized (ENTRIES) {
                GSON.toJson(contents, writer);
            }
        } catch (IOException e) {
            Galletor.LOGGER.error("[Galletor] Could not write {}.", file.getFileName(), e);
            dirty = true;
        }
    }

    /** Drops everything in memory, including the file locations. */
    public static void clear() {
        ENTRIES.clear();
        STACKS.clear();
        entryFile = null;
        stackFile = null;
        dirty = false;
    }

    public static int size() {
        return ENTRIES.size();
    }

    /** Files the item's current state under a fresh id.
     *
     * @return the entry, or null if nothing could be stored */
    public static LibraryEntry put(ServerPlayer author, ItemStack stack, String name,
            String occasion, int limit) {
        if (stack.isEmpty() || ENTRIES.size() >= MAX_ENTRIES) {
            return null;
        }
        String id = freshId();
        String label = name == null || name.isBlank() ? displayName(stack) : name.trim();
        LibraryEntry entry = new LibraryEntry(
                id,
                label,
                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                author.getGameProfile().getName(),
                System.currentTimeMillis(),
                occasion == null ? "" : occasion.trim(),
                0,
                Math.max(0, limit));
        try {
            String snbt = stack.save(author.registryAccess()).toString();
            synchronized (ENTRIES) {
                ENTRIES.put(id, entry);
                STACKS.put(id, snbt);
            }
        } catch (RuntimeException e) {
            // A stack we cannot serialize is not one we can keep. Refuse cleanly rather than write
            // an entry that promises an item it can never deliver.
            Galletor.LOGGER.warn("[Galletor] Could not store {} in the library.", id, e);
            return null;
        }
        dirty = true;
        Galletor.LOGGER.info("[Galletor][LIBRARY] {} saved {} as {}.",
                author.getGameProfile().getName(), label, id);
        return entry;
    }

    /** Removes an entry and its stored item. Returns whether anything was removed. */
    public static boolean remove(String id) {
        synchronized (ENTRIES) {
            if (ENTRIES.remove(id) == null) {
                return false;
            }
            STACKS.remove(id);
        }
        dirty = true;
        return true;
    }

    public static LibraryEntry get(String id) {
        return ENTRIES.get(id == null ? "" : id.toUpperCase(Locale.ROOT));
    }

    /** Entries matching a free-text filter, newest first, at most {@code limit} of them. */
    public static List<LibraryEntry> search(String filter, int limit) {
        String needle = filter == null ? "" : filter.toLowerCase(Locale.ROOT).trim();
        List<LibraryEntry> found = new ArrayList<>();
        synchronized (ENTRIES) {
            List<LibraryEntry> all = new ArrayList<>(ENTRIES.values());
            for (int i = all.size() - 1; i >= 0 && found.size() < limit; i--) {
                LibraryEntry entry = all.get(i);
                if (needle.isEmpty() || entry.haystack().contains(needle)) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    public static List<String> ids() {
        return List.copyOf(ENTRIES.keySet());
    }

    /** Produces a fresh copy of a library item, or an empty stack if the entry is missing,
     exhausted or unreadable.
     *
     * <p>Every mint stamps the {@code galletor} root with the entry it came from plus an
     * {@code edition} number, so two copies of one design can be told apart. */
    public static ItemStack mint(MinecraftServer server, String id) {
        LibraryEntry entry = get(id);
        if (entry == null || entry.exhausted()) {
            return ItemStack.EMPTY;
        }
        String snbt;
        synchronized (ENTRIES) {
            snbt = STACKS.get(entry.id());
        }
        if (snbt == null) {
            return ItemStack.EMPTY;
        }
        ItemStack stack;
        try {
            CompoundTag tag = TagParser.parseTag(snbt);
            stack = ItemStack.parse(server.registryAccess(), tag).orElse(ItemStack.EMPTY);
        } catch (Exception e) {
            Galletor.LOGGER.warn("[Galletor] Library entry {} could not be read back.", id, e);
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        int edition = entry.nextEdition();
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> {
            CompoundTag stamp = root.contains("galletor") ? root.getCompound("galletor") : new CompoundTag();
            stamp.putString("library", entry.id());
            stamp.putInt("edition", edition);
            if (entry.limit() > 0) {
                stamp.putInt("edition_of", entry.limit());
            }
            if (!entry.occasion().isEmpty()) {
                stamp.putString("occasion", entry.occasion());
            }
            root.put("galletor", stamp);
        });
        synchronized (ENTRIES) {
            ENTRIES.put(entry.id(), entry.withCopies(edition));
        }
        dirty = true;
        return stack;
    }

    private static String displayName(ItemStack stack) {
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        return name == null ? stack.getHoverName().getString() : name.getString();
    }

    /** A short id from an unambiguous alphabet — no 0/O, no 1/I — so it survives being read aloud in
     chat. Checked against the existing ids. */
    private static String freshId() {
        RandomGenerator random = new Random();
        for (int attempt = 0; attempt < 64; attempt++) {
            StringBuilder id = new StringBuilder(ID_LENGTH);
            for (int i = 0; i < ID_LENGTH; i++) {
                id.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
            }
            if (!ENTRIES.containsKey(id.toString())) {
                return id.toString();
            }
        }
        // Effectively unreachable with the entry cap. Fall back to a time-based id rather than loop.
        return "X" + (System.nanoTime() % 100000L);
    }
}

// Stand-in for FML's ModList (the loader can't be had here): the ids of the mods the start has loaded.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Called by the start for each mod it loads. */
    public void add(String modId) {
        loaded.add(modId);
    }

    /** Tests only: forgets a mod, so a test can run as if it were absent. */
    public void remove(String modId) {
        loaded.remove(modId);
    }
}

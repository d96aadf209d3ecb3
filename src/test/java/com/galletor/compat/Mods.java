package com.galletor.compat;

import com.galletor.compat.apotheosis.ApotheosisCompat;
import com.galletor.editor.ComponentPolicy;

import host.Start;

import java.lang.reflect.Field;

import net.neoforged.fml.ModList;

/**
 * Loads the other mods through the start, and takes them away again so later tests see them absent.
 * The mod asks once per run whether a mod is there; changing that mid-run means forgetting the answers.
 */
public final class Mods {
    private static final String[] ALL = { "apotheosis", "simplytooltips", "legendarytooltips", "iceberg" };

    private Mods() {
    }

    public static void load(String... ids) {
        for (String id : ids) {
            Start.loadMod(id);
        }
        forget();
    }

    public static void unload() {
        for (String id : ALL) {
            ModList.get().remove(id);
        }
        forget();
    }

    private static void forget() {
        clear(ApotheosisCompat.class, "present");
        clear(TooltipHosts.class, "simplyReady");
        clear(TooltipHosts.class, "legendaryReady");
        ComponentPolicy.forgetApotheosis();
    }

    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

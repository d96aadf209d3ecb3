// Stand-in for Minecraft's Language (the host can't be had here): en_us texts of every mod lang file on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final String[] NAMESPACES = {"minecraft", "galletor"};
    private static Language instance;

    private final Map<String, String> texts;

    private Language(Map<String, String> texts) {
        this.texts = texts;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    private static Map<String, String> load() {
        Map<String, String> texts = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String namespace : NAMESPACES) {
            try {
                Enumeration<URL> urls = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            // Texts are stored unchanged; Minecraft rewrites %d and %f format
                            // codes to %s while loading.
                            texts.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                // A read or parse failure aborts the load; Minecraft's default language logs it
                // and goes on.
                throw new IllegalStateException("Can't read the " + namespace + " lang file", e);
            }
        }
        return texts;
    }

    /** The text for a key, or the key itself when no lang file has it. */
    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}

// Stand-in for Minecraft's Component (the host can't be had here): styled literal or translatable text with siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        for (Component sibling : getSiblings()) {
            copy.append(sibling.copy());
        }
        return copy;
    }

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.of(this);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** Component JSON, the form item names and lore are stored in. */
    final class Serializer {
        private Serializer() {
        }

        /**
         * The registries argument is ignored here. Only text or translate, with, color, the five
         * on/off formats and extra are written, while Minecraft's serializer uses the registries
         * and also writes other content kinds, click and hover events, insertion and font.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) {
            return toTree(component).toString();
        }

        /**
         * Keys other than those are skipped when reading, so events, insertion, font and score,
         * selector, keybind or nbt contents are lost, unlike Minecraft, which decodes them.
         */
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return fromTree(JsonParser.parseString(json));
        }

        private static JsonElement toTree(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject json = new JsonObject();
            if (c.key() != null) {
                json.addProperty("translate", c.key());
                if (c.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.args()) {
                        with.add(arg instanceof Component a ? toTree(a)
                                : arg instanceof Number n ? new JsonPrimitive(n)
                                : arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", c.text());
            }
            Style s = c.getStyle();
            if (s.getColor() != null) {
                json.addProperty("color", s.getColor().serialize());
            }
            flag(json, "bold", s.rawBold());
            flag(json, "italic", s.rawItalic());
            flag(json, "underlined", s.rawUnderlined());
            flag(json, "strikethrough", s.rawStrikethrough());
            flag(json, "obfuscated", s.rawObfuscated());
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                c.getSiblings().forEach(sibling -> extra.add(toTree(sibling)));
                json.add("extra", extra);
            }
            return json;
        }

        private static void flag(JsonObject json, String name, Boolean value) {
            if (value != null) {
                json.addProperty(name, value);
            }
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return literal(element.getAsString());
            }
            if (element.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement part : element.getAsJsonArray()) {
                    MutableComponent c = fromTree(part);
                    out = out == null ? c : out.append(c);
                }
                return out == null ? empty() : out;
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent c;
            if (json.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (json.has("with")) {
                    for (JsonElement arg : json.getAsJsonArray("with")) {
                        if (arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isNumber()) {
                            Number n = arg.getAsNumber();
                            args.add(n.doubleValue() == n.intValue() ? (Object) n.intValue() : (Object) n.doubleValue());
                        } else if (arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isBoolean()) {
                            args.add(arg.getAsBoolean());
                        } else if (arg.isJsonPrimitive()) {
                            args.add(arg.getAsString());
                        } else {
                            args.add(fromTree(arg));
                        }
                    }
                }
                c = translatable(json.get("translate").getAsString(), args.toArray());
            } else {
                c = literal(json.has("text") ? json.get("text").getAsString() : "");
            }
            Style style = Style.EMPTY;
            if (json.has("color")) {
                style = style.withColor(TextColor.parseColor(json.get("color").getAsString()));
            }
            if (json.has("bold")) {
                style = style.withBold(json.get("bold").getAsBoolean());
            }
            if (json.has("italic")) {
                style = style.withItalic(json.get("italic").getAsBoolean());
            }
            if (json.has("underlined")) {
                style = style.withUnderlined(json.get("underlined").getAsBoolean());
            }
            if (json.has("strikethrough")) {
                style = style.withStrikethrough(json.get("strikethrough").getAsBoolean());
            }
            if (json.has("obfuscated")) {
                style = style.withObfuscated(json.get("obfuscated").getAsBoolean());
            }
            c.setStyle(style);
            if (json.has("extra")) {
                for (JsonElement part : json.getAsJsonArray("extra")) {
                    c.append(fromTree(part));
                }
            }
            return c;
        }
    }
}

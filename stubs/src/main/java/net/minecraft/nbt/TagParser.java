// Stand-in for Minecraft's TagParser (the host can't be had here): parses SNBT text into tags.
package net.minecraft.nbt;

import java.util.regex.Pattern;

public final class TagParser {
    private static final Pattern DOUBLE_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** Parses a whole SNBT compound; anything else, or trailing text, is an error. */
    public static CompoundTag parseTag(String text) {
        TagParser parser = new TagParser(text);
        parser.skipSpace();
        CompoundTag tag = parser.readCompound();
        parser.skipSpace();
        if (parser.pos < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    /**
     * Every parse error here is an IllegalArgumentException, so callers must catch that;
     * Minecraft's parseTag throws the checked CommandSyntaxException instead.
     */
    private IllegalArgumentException error(String message) {
        int from = Math.max(0, pos - 10);
        return new IllegalArgumentException(message + " at position " + pos + ": ..."
                + text.substring(from, Math.min(text.length(), pos)) + "<--[HERE]");
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean peek(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) {
        skipSpace();
        if (!peek(c)) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private Tag readValue() {
        skipSpace();
        if (pos >= text.length()) {
            throw error("Expected value");
        }
        char c = text.charAt(pos);
        if (c == '{') {
            return readCompound();
        }
        if (c == '[') {
            return readList();
        }
        if (c == '"' || c == '\'') {
            return StringTag.valueOf(readQuoted());
        }
        String token = readUnquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return typed(token);
    }

    private static Tag typed(String token) {
        try {
            if (FLOAT.matcher(token).matches()) {
                return FloatTag.valueOf(Float.parseFloat(token.substring(0, token.length() - 1)));
            }
            if (BYTE.matcher(token).matches()) {
                return ByteTag.valueOf(Byte.parseByte(token.substring(0, token.length() - 1)));
            }
            if (LONG.matcher(token).matches()) {
                return LongTag.valueOf(Long.parseLong(token.substring(0, token.length() - 1)));
            }
            if (SHORT.matcher(token).matches()) {
                return ShortTag.valueOf(Short.parseShort(token.substring(0, token.length() - 1)));
            }
            if (INT.matcher(token).matches()) {
                return IntTag.valueOf(Integer.parseInt(token));
            }
            if (DOUBLE.matcher(token).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(token.substring(0, token.length() - 1)));
            }
            if (DOUBLE_PLAIN.matcher(token).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(token));
            }
        } catch (NumberFormatException ignored) {
            // out of range: kept as text, as the game does
        }
        if (token.equalsIgnoreCase("true")) {
            return ByteTag.valueOf(true);
        }
        if (token.equalsIgnoreCase("false")) {
            return ByteTag.valueOf(false);
        }
        return StringTag.valueOf(token);
    }

    private CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpace();
        while (!peek('}')) {
            skipSpace();
            boolean quoted = peek('"') || peek('\'');
            String key = quoted ? readQuoted() : readUnquoted();
            if (key.isEmpty() && !quoted) {
                throw error("Expected key");
            }
            expect(':');
            tag.put(key, readValue());
            skipSpace();
            if (!peek(',')) {
                break;
            }
            pos++;
            skipSpace();
        }
        expect('}');
        return tag;
    }

    private ListTag readList() {
        expect('[');
        skipSpace();
        // A list that opens with a type letter and a semicolon, such as [I;1,2], is rejected here,
        // while Minecraft reads it into a byte, int or long array tag.
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';') {
            throw error("Typed arrays are not supported");
        }
        ListTag list = new ListTag();
        while (!peek(']')) {
            Tag value = readValue();
            if (!list.isEmpty() && list.getElementType() != value.getId()) {
                throw error("Can't insert " + value.getId() + " into list of " + list.getElementType());
            }
            list.add(value);
            skipSpace();
            if (!peek(',')) {
                break;
            }
            pos++;
            skipSpace();
        }
        expect(']');
        return list;
    }

    private String readQuoted() {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\') {
                if (pos >= text.length()) {
                    break;
                }
                char next = text.charAt(pos++);
                if (next != '\\' && next != '"' && next != '\'') {
                    pos--;
                    throw error("Invalid escape sequence '\\" + next + "'");
                }
                out.append(next);
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!(Character.isLetterOrDigit(c) && c < 128 || c == '_' || c == '-' || c == '.' || c == '+')) {
                break;
            }
            pos++;
        }
        return text.substring(start, pos);
    }
}

// Stand-in for Minecraft's MutableComponent (the host can't be had here): a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    String text() {
        return text;
    }

    String key() {
        return key;
    }

    Object[] args() {
        return args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent plainCopy() {
        return new MutableComponent(text, key, args);
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent withStyle(Style other) {
        return setStyle(other.applyTo(style));
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        Optional<T> result = key == null ? consumer.accept(own, text) : visitTranslated(consumer, own);
        if (result.isPresent()) {
            return result;
        }
        for (Component sibling : siblings) {
            result = sibling.visit(consumer, own);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /** The lang text with %s, %n$s and %% filled in; an argument component keeps its own style. */
    private <T> Optional<T> visitTranslated(StyledContentConsumer<T> consumer, Style own) {
        Language language = Language.getInstance();
        String pattern = language.getOrDefault(key);
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int last = 0;
        while (m.find()) {
            Optional<T> r = piece(consumer, own, pattern.substring(last, m.start()));
            if (r.isPresent()) {
                return r;
            }
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type)) {
                r = piece(consumer, own, "%");
            } else if ("s".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives empty text here, and so does a null argument.
                // Minecraft shows the raw lang text for a bad index and the word null for a null
                // argument.
                Object arg = index >= 0 && index < args.length ? args[index] : null;
                if (arg instanceof Component c) {
                    r = c.visit(consumer, own);
                } else {
                    r = piece(consumer, own, arg == null ? "" : String.valueOf(arg));
                }
            } else {
                // An unsupported token such as %d, or a lone % at the end, is emitted as its own
                // text here. Minecraft instead rejects the whole pattern and shows the lang text
                // unformatted.
                r = piece(consumer, own, m.group());
            }
            if (r.isPresent()) {
                return r;
            }
        }
        return piece(consumer, own, pattern.substring(last));
    }

    private static <T> Optional<T> piece(StyledContentConsumer<T> consumer, Style style, String text) {
        return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args)
                && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, style, siblings) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return key != null ? "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" : "literal{" + text + "}";
    }
}

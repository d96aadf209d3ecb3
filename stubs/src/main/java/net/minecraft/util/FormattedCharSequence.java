// Stand-in for Minecraft's FormattedCharSequence (the host can't be had here): a line of styled code points.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // The stub passes a lone surrogate to the sink unchanged, whereas Minecraft's
                // forward passes the replacement character U+FFFD in its place.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) {
                    return false;
                }
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence part : parts) {
                if (!part.accept(sink)) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The styled pieces of a text, in order. */
    static FormattedCharSequence of(FormattedText text) {
        List<FormattedCharSequence> parts = new java.util.ArrayList<>();
        text.visit((style, piece) -> {
            parts.add(forward(piece, style));
            return java.util.Optional.empty();
        }, Style.EMPTY);
        return composite(parts);
    }
}

// Stand-in for Minecraft's Font (the host can't be had here): measures text at a fixed width a character, draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Every character is this many pixels wide. */
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * CHAR_WIDTH;
    }

    /** The longest start of {@code text} that fits in {@code width} pixels. */
    public String plainSubstrByWidth(String text, int width) {
        int fits = Math.max(0, width) / CHAR_WIDTH;
        int count = text.codePointCount(0, text.length());
        return count <= fits ? text : text.substring(0, text.offsetByCodePoints(0, fits));
    }

    /** Wraps {@code text} into lines no wider than {@code width}, breaking at spaces where it can. */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int fits = Math.max(1, width / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > fits) {
                int cut = rest.lastIndexOf(' ', fits);
                if (cut <= 0) {
                    lines.add(FormattedCharSequence.forward(rest.substring(0, fits), Style.EMPTY));
                    rest = rest.substring(fits);
                } else {
                    lines.add(FormattedCharSequence.forward(rest.substring(0, cut), Style.EMPTY));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.add(FormattedCharSequence.forward(rest, Style.EMPTY));
        }
        return lines;
    }
}

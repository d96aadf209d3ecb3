package com.galletor.client.gui.tab;

import com.galletor.client.gui.EditorScreen;
import com.galletor.client.gui.EditorTab;
import com.galletor.client.gui.Theme;
import com.galletor.client.gui.widget.SmithButton;
import com.galletor.client.gui.widget.SmithEditBox;
import com.galletor.client.state.EditorState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Tab: Raw NBT — a line-by-line editor for the item's custom data SNBT.
 * <p>
 * Each top-level {@code key:value} pair is its own row so a single bad line is easy to spot and fix
 * rather than hunting through one long string.
 * <p>
 * The rows are split from / rejoined into the SNBT block by a simple bracket-depth scan
 * ({@link #split} / {@link #join}) — not a full parser; validity is reported through
 * {@link EditorState#customDataValid}.
 */
@OnlyIn(Dist.CLIENT)
public final class RawNbtTab implements EditorTab {

    private static final int FIELD_H = 14;
    private static final int ROW_H = 18;
    private static final int CAPTION_H = 12;
    private static final int MIN_ROWS = 8;

    /** One SNBT entry per line; rejoined into a single SNBT block inside each row's responder. */
    private List<String> lines = new ArrayList<>();
    private boolean loaded;

    // -- Layout rows rebuilt by layout(), read by renderContent(). --
    private int originX, contentWidth;
    private int captionY, errorY, helpY;

    @Override
    public String labelKey() {
        return "galletor.ui.tab.nbt";
    }

    @Override
    public String requiredNode() {
        return "galletor.nbt";
    }

    @Override
    public int requiredHeight(EditorState state, int width) {
        int rows = Math.max(MIN_ROWS, lines.size() + 1);
        return CAPTION_H + rows * ROW_H + FIELD_H + 6 + CAPTION_H;
    }

    @Override
    public void layout(EditorScreen screen, EditorState state, int x, int y, int width, int height) {
        boolean editable = state.may("galletor.nbt");
        if (!loaded) {
            lines = split(state.customDataSnbt());
            loaded = true;
        }
        this.originX = x;
        this.contentWidth = width;

        int rowY = y;
        captionY = rowY;
        rowY += CAPTION_H;

        int rows = Math.max(MIN_ROWS, lines.size());
        while (lines.size() < rows) lines.add("");

        for (int i = 0; i < rows; i++) {
            final int index = i;
            SmithEditBox box = new SmithEditBox(screen.fontRef(), x + 2, rowY, width - 4, FIELD_H, Component.literal(""));
            box.setMaxLength(512);
            box.setValue(lines.get(i));
            box.setEditable(editable);
            box.setResponder(value -> {
                // Registered after setValue above, so the initial value does not trigger it.
                lines.set(index, value);
                state.customDataSnbt(join(lines));
                screen.refreshLayout();
            });
            screen.addTabWidget(box);
            rowY += ROW_H;
        }

        // "Add line" button to insert a fresh entry slot beyond the fixed minimum.
        screen.addTabWidget(SmithButton.neutral(x + 2, rowY, width - 4, FIELD_H,
                        Component.translatable("galletor.ui.nbt.add_line"),
                        () -> {
                            lines.add("");
                            screen.refreshLayout();
                        })
                .enabled(editable));
        rowY += ROW_H + 2;

        errorY = rowY;
        helpY = errorY + CAPTION_H;
    }

    @Override
    public void renderContent(GuiGraphics g, Font font, EditorState state, int mouseX, int mouseY) {
        Theme.section(g, font, translate("galletor.ui.section.custom_data"), originX + 2, captionY,
                contentWidth - 4);

        if (state.customDataValid()) {
            g.drawString(font, translate("galletor.ui.nbt.valid"), originX + 4, errorY,
                    Theme.GOOD, true);
        } else {
            String reason = state.customDataError();
            if (reason == null) reason = "";
            if (reason.length() > 60) reason = reason.substring(0, 60) + "...";
            g.drawString(font, reason, originX + 4, errorY, Theme.DANGER, true);
        }
        g.drawString(font, translate("galletor.ui.nbt.help"), originX + 4, helpY, Theme.TEXT_MUTE, true);
    }

    /** Splits an SNBT compound into one top-level entry per line by bracket depth. */
    static List<String> split(String snbt) {
        List<String> out = new ArrayList<>();
        if (snbt == null || snbt.isBlank()) {
            out.add("{}");
            return out;
        }
        StringBuilder line = new StringBuilder();
        int depth = 0;
        boolean inQuotes = false;
        char quote = 0;
        boolean escape = false;
        for (char c : snbt.toCharArray()) {
            if (escape) {
                escape = false;
            } else if (c == '\\') {
                escape = true;
            } else if ((c == '"' || c == '\'') && (!inQuotes || c == quote)) {
                // Only the quote that opened the string closes it; the other kind is plain text inside.
                inQuotes = !inQuotes;
                quote = c;
            } else if (!inQuotes && (c == '{' || c == '[')) {
                depth++;
            } else if (!inQuotes && (c == '}' || c == ']')) {
                depth--;
            } else if (!inQuotes && c == ',' && depth == 1) {
                // Top-level comma (between root entries): end the current line here.
                line.append(',');
                out.add(line.toString());
                line.setLength(0);
                continue;
            }
            line.append(c);
        }
        if (!line.isEmpty()) {
            out.add(line.toString());
        }
        return out;
    }

    /** Joins the line-by-line entries back into one SNBT compound block. */
    static String join(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            if (line.isBlank()) continue;
            // A row filled in below the one that closes the compound is one more entry inside it.
            if (closed(sb)) {
                sb.setLength(sb.length() - 1);
                if (sb.charAt(sb.length() - 1) != '{' && sb.charAt(sb.length() - 1) != ',') sb.append(',');
                sb.append(line.trim()).append('}');
                continue;
            }
            sb.append(line.trim());
        }
        return sb.toString();
    }

    private static boolean closed(CharSequence snbt) {
        try {
            TagParser.parseTag(snbt.toString());
            return true;
        } catch (Exception notYet) {
            return false;
        }
    }

    private static String translate(String key) {
        return Component.translatable(key).getString();
    }
}

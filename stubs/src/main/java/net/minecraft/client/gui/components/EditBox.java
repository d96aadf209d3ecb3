// Stand-in for Minecraft's EditBox (the host can't be had here): a one-line text field with cursor, filter and responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean isEditable = true;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /** Hint and colours only change what is drawn, and nothing is drawn here. */
    public void setHint(Component hint) {
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public void setTextColor(int color) {
    }

    public void setTextColorUneditable(int color) {
    }

    public boolean isVisible() {
        return visible;
    }

    public String getValue() {
        return value;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int position) {
        cursorPos = Math.max(0, Math.min(value.length(), position));
    }

    /** Replaces the text (cut to the max length) if the filter takes it; the cursor goes to the end. */
    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            cursorPos = value.length();
            onValueChange(value);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            onValueChange(value);
        }
    }

    private void onValueChange(String text) {
        if (responder != null) {
            responder.accept(text);
        }
    }

    /** Puts {@code text} in at the cursor, as far as the max length allows and the filter takes it. */
    private void insertText(String text) {
        int room = maxLength - value.length();
        String piece = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        String next = value.substring(0, cursorPos) + piece + value.substring(cursorPos);
        if (!piece.isEmpty() && filter.test(next)) {
            value = next;
            cursorPos += piece.length();
            onValueChange(value);
        }
    }

    /** Deletes {@code count} characters before (negative) or after (positive) the cursor. */
    private void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        String next = value.substring(0, from) + value.substring(to);
        if (from != to && filter.test(next)) {
            value = next;
            cursorPos = from;
            onValueChange(value);
        }
    }

    private boolean canConsumeInput() {
        return isVisible() && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Only single-step cursor moves and single-character deletes exist here; unlike the game's
        // field, there is no selection, no Shift-extend, no Ctrl word jump or word delete, and no
        // Ctrl+A, C, V or X handling.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
            case GLFW.GLFW_KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case GLFW.GLFW_KEY_HOME -> cursorPos = 0;
            case GLFW.GLFW_KEY_END -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor under the pointer. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        // The stub has no horizontal scroll, so the offset is measured from the first character;
        // the game measures from the first visible character and lets Shift extend a selection.
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        cursorPos = font.plainSubstrByWidth(value, offset).length();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}

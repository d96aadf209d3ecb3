package com.galletor.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/**
 * Plays the open screen the way a player does: reads the text it draws, clicks it, scrolls, types.
 */
public final class Hands {

    private Hands() {
    }

    static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    public static <T extends Screen> T screen(Class<T> type) {
        return assertInstanceOf(type, screen());
    }

    public static String t(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    static List<AbstractWidget> widgets() {
        List<AbstractWidget> out = new ArrayList<>();
        screen().children().forEach(child -> {
            if (child instanceof AbstractWidget widget) out.add(widget);
        });
        return out;
    }

    /** The widget whose label reads {@code label}. */
    public static AbstractWidget widget(String label) {
        return widget(label, 0);
    }

    /** The n-th widget whose label reads {@code label}. */
    static AbstractWidget widget(String label, int index) {
        for (AbstractWidget widget : widgets()) {
            if (widget.getMessage().getString().equals(label) && index-- == 0) return widget;
        }
        return fail("no widget reads '" + label + "' on " + screen().getClass().getSimpleName());
    }

    /** The widget labelled {@code label}, scrolling the screen's middle down until it shows. */
    static AbstractWidget seek(String label) {
        for (int notch = 0; notch < 40; notch++) {
            for (AbstractWidget widget : widgets()) {
                if (widget.getMessage().getString().equals(label)) return widget;
            }
            scroll(screen().width / 2.0, screen().height / 2.0, -1);
        }
        return widget(label);
    }

    /** The n-th text box on the screen, top to bottom as laid out. */
    public static EditBox box(int index) {
        List<EditBox> boxes = new ArrayList<>();
        for (AbstractWidget widget : widgets()) {
            if (widget instanceof EditBox box) boxes.add(box);
        }
        return boxes.get(index);
    }

    /** The text box showing {@code value}. */
    static EditBox boxHolding(String value) {
        for (AbstractWidget widget : widgets()) {
            if (widget instanceof EditBox box && box.getValue().equals(value)) return box;
        }
        return fail("no box holds '" + value + "'");
    }

    public static void click(AbstractWidget widget) {
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    static void click(double x, double y) {
        Screen screen = screen();
        screen.mouseClicked(x, y, 0);
        screen.mouseReleased(x, y, 0);
    }

    /** Presses at one point, drags to another and lets go there. */
    static void drag(double fromX, double fromY, double toX, double toY) {
        Screen screen = screen();
        screen.mouseClicked(fromX, fromY, 0);
        screen.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        screen.mouseReleased(toX, toY, 0);
    }

    /** Clicks {@code widget} and types {@code text} into what took the click. */
    public static void type(AbstractWidget widget, String text) {
        click(widget);
        type(text);
    }

    /** Clicks the box, clears it from its end and types {@code text}. */
    static void retype(EditBox box, String text) {
        click(box);
        key(GLFW.GLFW_KEY_END);
        for (int i = box.getValue().length(); i > 0; i--) key(GLFW.GLFW_KEY_BACKSPACE);
        type(text);
    }

    static void type(String text) {
        for (char c : text.toCharArray()) {
            screen().charTyped(c, 0);
        }
    }

    static void key(int keyCode) {
        screen().keyPressed(keyCode, 0, 0);
    }

    static void scroll(double x, double y, double notches) {
        screen().mouseScrolled(x, y, 0, notches);
    }

    /** Every text the open screen draws this frame. */
    static List<String> drawn() {
        return look().stream().map(Seen::text).toList();
    }

    /** Every text the open screen draws this frame with the pointer resting on {@code widget}. */
    static List<String> hover(AbstractWidget widget) {
        return look(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2).stream().map(Seen::text).toList();
    }

    private static List<Seen> look() {
        return look(-1, -1);
    }

    private static List<Seen> look(int mouseX, int mouseY) {
        Eyes eyes = new Eyes();
        screen().render(eyes, mouseX, mouseY, 0);
        return eyes.seen;
    }

    /** Where the open screen draws {@code text} this frame, or null when it does not. */
    static int[] find(String text) {
        for (Seen seen : look()) {
            if (seen.text.equals(text)) return new int[] {seen.x, seen.y};
        }
        return null;
    }

    /** The control on the same row as the drawn text {@code label}, nearest to its right. */
    static AbstractWidget beside(String label) {
        return scrolledTo(label, (at, widget) -> at[1] + 4 >= widget.getY() && at[1] + 4 < widget.getY() + widget.getHeight()
                && widget.getX() > at[0]);
    }

    /** The first control just under the drawn caption {@code caption}. */
    static AbstractWidget under(String caption) {
        return scrolledTo(caption, (at, widget) -> widget.getY() > at[1] && widget.getY() <= at[1] + 36
                && widget.getX() >= at[0] - 12 && widget.getX() <= at[0] + 40);
    }

    /** The nearest control placed so against the drawn text, scrolling the text's screen as a player would. */
    private static AbstractWidget scrolledTo(String text, BiPredicate<int[], AbstractWidget> placed) {
        for (int notch = -1; notch < 40; notch++) {
            AbstractWidget best = null;
            for (Seen seen : look()) {
                if (!seen.text.equals(text) || onWidget(seen)) continue;
                int[] at = {seen.x, seen.y};
                for (AbstractWidget widget : widgets()) {
                    if (placed.test(at, widget) && (best == null || widget.getY() + widget.getX() < best.getY() + best.getX())) {
                        best = widget;
                    }
                }
            }
            if (best != null) return best;
            if (notch == -1) scroll(screen().width / 2.0, screen().height / 2.0, 40);
            else scroll(screen().width / 2.0, screen().height / 2.0, -1);
        }
        return fail("no control at '" + text + "' on " + screen().getClass().getSimpleName());
    }

    /** The control nearest to the right of {@code widget}, on its row. */
    static AbstractWidget beside(AbstractWidget widget) {
        int row = widget.getY() + widget.getHeight() / 2;
        AbstractWidget best = null;
        for (AbstractWidget other : widgets()) {
            boolean placed = row >= other.getY() && row < other.getY() + other.getHeight() && other.getX() > widget.getX();
            if (placed && (best == null || other.getX() < best.getX())) best = other;
        }
        return best == null ? fail("nothing beside '" + widget.getMessage().getString() + "'") : best;
    }

    /** Where the screen draws {@code text} on its own, not as a control's label; null when it does not. */
    static int[] caption(String text) {
        for (Seen seen : look()) {
            if (seen.text.equals(text) && !onWidget(seen)) return new int[] {seen.x, seen.y};
        }
        return null;
    }

    private static boolean onWidget(Seen seen) {
        int centre = seen.x + Minecraft.getInstance().font.width(seen.text) / 2;
        for (AbstractWidget widget : widgets()) {
            if (centre >= widget.getX() && centre < widget.getX() + widget.getWidth()
                    && seen.y + 4 >= widget.getY() && seen.y + 4 < widget.getY() + widget.getHeight()) return true;
        }
        return false;
    }

    /** Clicks the text the screen draws, as read. */
    public static void clickText(String text) {
        int[] at = find(text);
        if (at == null) fail("'" + text + "' is not on " + screen().getClass().getSimpleName());
        click(at[0] + 1, at[1] + 3);
    }

    private record Seen(String text, int x, int y) {}

    /** Draws nothing; remembers where each text would land, when it lands inside the clip. */
    private static final class Eyes extends GuiGraphics {
        final List<Seen> seen = new ArrayList<>();
        private int[] clip;

        Eyes() {
            super(Minecraft.getInstance());
        }

        @Override
        public void enableScissor(int x0, int y0, int x1, int y1) {
            clip = new int[] {x0, y0, x1, y1};
        }

        @Override
        public void disableScissor() {
            clip = null;
        }

        private void see(String text, int x, int y) {
            if (clip == null || (y + 4 >= clip[1] && y + 4 < clip[3] && x < clip[2])) seen.add(new Seen(text, x, y));
        }

        @Override
        public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
            see(text, x, y);
            return super.drawString(font, text, x, y, color, shadow);
        }

        @Override
        public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
            see(text.getString(), x, y);
            return super.drawString(font, text, x, y, color, shadow);
        }

        @Override
        public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
            StringBuilder plain = new StringBuilder();
            text.accept((index, style, codePoint) -> {
                plain.appendCodePoint(codePoint);
                return true;
            });
            see(plain.toString(), x, y);
            return super.drawString(font, text, x, y, color, shadow);
        }

        @Override
        public void drawCenteredString(Font font, String text, int x, int y, int color) {
            see(text, x - font.width(text) / 2, y);
        }

        @Override
        public void drawCenteredString(Font font, Component text, int x, int y, int color) {
            drawCenteredString(font, text.getString(), x, y, color);
        }
    }
}

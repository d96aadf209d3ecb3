/*
 * Contract for one tab of the editor screen. A tab reports its label key, a required node string
 * and the height it needs at a given width for the current state. It then places itself in the
 * rectangle it is given, draws its content and may handle mouse events.
 */
package com.galletor.client.gui;

import com.galletor.client.state.EditorState;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public interface EditorTab {

    String labelKey();

    String requiredNode();

    int requiredHeight(EditorState state, int width);

    void layout(EditorScreen screen, EditorState state, int x, int y, int width, int height);

    void renderContent(GuiGraphics graphics, Font font, EditorState state, int mouseX, int mouseY);

    /**
     * The mouse hooks return false by default, so a tab only needs to override the events it
     * actually handles.
     */
    default boolean tabMouseClicked(EditorScreen screen, EditorState state,
                                    double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean tabMouseDragged(EditorScreen screen, EditorState state,
                                    double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean tabMouseReleased(EditorScreen screen, EditorState state,
                                     double mouseX, double mouseY, int button) {
        return false;
    }
}

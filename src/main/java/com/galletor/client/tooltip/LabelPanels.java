/*
 * Adds a decorated label panel to item tooltips by editing the list of tooltip rows while they are
 * gathered. onGather reads the stack's label and tells TooltipHosts about it, or that there is
 * none. When the owning host builds rows, it takes out a foreign model and possibly the host's
 * name row, then measures what is left. It then puts PanelPiece rows for the layout's prologue at
 * the front and its epilogue at the end. Every piece carries the same measured width, so
 * PanelRenderer, registered here as the PanelPiece factory, draws all rows at one width.
 */
package com.galletor.client.tooltip;

import com.galletor.compat.TooltipHost;
import com.galletor.compat.TooltipHosts;
import com.galletor.config.GalletorConfig;
import com.galletor.visual.ItemLabel;
import com.galletor.visual.LabelStorage;
import com.galletor.visual.PanelLayout;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Lays a label's panel into the tooltip.
 *
 * <p>The host draws the tooltip box. We only raise its width ({@code setMaxWidth}) and splice
 * rows in, before and after the host's own rows.</p>
 *
 * <p>When the layout names the item and the host lets us redraw the name, the host's name row is
 * taken out and drawn again inside the panel.</p>
 *
 * <p>Legendary Tooltips' model is found by class name, without referencing that mod. When it is
 * the host, the model is moved to where the layout shows its icon and name, with our name drawn
 * beside it.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class LabelPanels {

    /** How many leading rows are searched for the host's name row. */
    private static final int NAME_SEARCH_DEPTH = 2;

    private LabelPanels() {}

    /**
     * The factory goes on the given mod bus and the gather listener on the game bus. Without the
     * factory, a PanelPiece row would have no client renderer to turn into.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(LabelPanels::registerFactories);
        // LOWEST priority makes this listener run after listeners of higher priority, so the rows
        // they add are already in the list it edits.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LabelPanels::onGather);
    }

    private static void registerFactories(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(PanelPiece.class, PanelRenderer::new);
    }

    private static void onGather(RenderTooltipEvent.GatherComponents event) {
        // The config switch comes first; a disabled tooltip still tells the hosts there is no label.
        if (!GalletorConfig.INSTANCE.tooltipsEnabled.get()) {
            TooltipHosts.beginTooltip(null);
            return;
        }

        ItemStack stack = event.getItemStack();
        ItemLabel label = LabelStorage.read(stack);
        // A stack with no stored label, or whose layout is not decorated, ends like the disabled
        // case: the hosts are told there is no label and the rows are left alone.
        if (label == null) {
            TooltipHosts.beginTooltip(null);
            return;
        }
        PanelLayout layout = label.panel();
        if (!layout.decorated()) {
            TooltipHosts.beginTooltip(null);
            return;
        }

        // Every path through this method calls beginTooltip exactly once, with the label or with
        // null. Here it runs before owner() is asked for the host.
        TooltipHosts.beginTooltip(label);
        TooltipHost host = TooltipHosts.owner();

        if (!host.buildsRows()) {
            // The host draws the panel itself.
            return;
        }

        // Set before the empty check, so the wider limit applies even when no panel rows are
        // added.
        event.setMaxWidth(layout.width());

        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        if (elements.isEmpty()) {
            return;
        }

        int accent = label.color();
        // Computed once and shared by the skip checks and every piece, so all rows show the same
        // badges.
        List<Component> badges = LabelFacts.of(stack, label).badges(label);

        // Legendary Tooltips' model, if present, is taken out and placed again later.
        int modelAt = indexOfForeignModel(elements);
        // Taking the model out before the name search keeps it from filling one of the
        // NAME_SEARCH_DEPTH leading slots. Taking it out before widthOf keeps its width out of the
        // panel width.
        Either<FormattedText, TooltipComponent> model = modelAt < 0 ? null : elements.remove(modelAt);
        // The model is placed again only when that host owns the tooltip and a model was found.
        // The flag is cleared once it is placed, so it is added at most once.
        boolean theirPicture = host == TooltipHost.LEGENDARY_TOOLTIPS && model != null;

        Component title = stack.getHoverName();
        if (layout.namesItem() && host.redrawsName()) {
            // The host's name row is removed and drawn again inside the panel.
            Component taken = takeName(elements, title);
            // takeName gives null when nothing was removed or the removed row was not a Component.
            // In that case the hover name stays as the title.
            if (taken != null) title = taken;
        }

        // Measured after the model and the name row are gone and before any panel row is added.
        // For example, rows 90 and 130 pixels wide with a layout width of 120 give 130.
        int width = widthOf(elements, layout.width());

        // The whole prologue builds in one list and is spliced in once, so its blocks keep their order.
        List<Either<FormattedText, TooltipComponent>> prologue = new ArrayList<>();
        // Only the first block that is not skipped gets topEdge true, which makes its renderer
        // draw the top corners. Placing the model also clears it, and epilogue pieces always pass
        // false.
        boolean first = true;
        for (PanelLayout.Block block : layout.prologue()) {
            if (skip(block, badges)) continue;
            if (theirPicture && showsPicture(block)) {
                // Their model takes the place of our icon, with our name beside it. Once.
                addTheirHead(prologue, model, layout, accent, stack, title, badges, width);
                theirPicture = false;
                first = false;
                continue;
            }
            prologue.add(Either.right(new PanelPiece(block, layout, accent, first, stack, title, badges, width)));
            first = false;
        }
        // Index 0 puts the whole prologue ahead of every host row that is left, in layout order.
        elements.addAll(0, prologue);

        // Epilogue rows are appended after the host's rows.
        for (PanelLayout.Block block : layout.epilogue()) {
            if (skip(block, badges)) continue;
            if (theirPicture && showsPicture(block)) {
                // Same as in the prologue, if the model was not placed there.
                addTheirHead(elements, model, layout, accent, stack, title, badges, width);
                theirPicture = false;
                continue;
            }
            elements.add(Either.right(new PanelPiece(block, layout, accent, false, stack, title, badges, width)));
        }
    }

    /**
     * Takes the name row out of {@code elements} so it can be drawn again inside our border.
     *
     * <p>A row whose text equals {@code name} is taken first. Failing that, the first text row is
     * taken, but only if it is the first row or only components stand before it.</p>
     *
     * @return the row that was removed, or {@code null} if there is no name to take.
     */
    private static Component takeName(List<Either<FormattedText, TooltipComponent>> elements, Component name) {
        // Names are compared as plain strings, so styling is ignored. With five rows, reach is 2
        // and only rows 0 and 1 are searched; with one row, reach is 1.
        String plain = name.getString();
        int reach = Math.min(elements.size(), NAME_SEARCH_DEPTH);

        // The host kept the name as it is.
        for (int i = 0; i < reach; i++) {
            FormattedText text = elements.get(i).left().orElse(null);
            if (text != null && plain.equals(text.getString())) return remove(elements, i);
        }

        // The host rewrote the name: take the first text row, if it opens the tooltip.
        for (int i = 0; i < reach; i++) {
            // Component rows are passed over; only text rows can be the name.
            if (elements.get(i).left().isEmpty()) continue;
            // A text row below another text row is a body line, not a name.
            if (i != 0 && !precededOnlyByPictures(elements, i)) return null;
            return remove(elements, i);
        }
        return null;
    }

    /** True if only components, and no text, stand in front of {@code elements[index]}. */
    private static boolean precededOnlyByPictures(
            List<Either<FormattedText, TooltipComponent>> elements, int index) {
        for (int i = 0; i < index; i++) if (elements.get(i).left().isPresent()) return false;
        return true;
    }

    private static Component remove(List<Either<FormattedText, TooltipComponent>> elements, int index) {
        // The row is removed whatever it holds, but only a Component is handed back as the new
        // title.
        FormattedText text = elements.remove(index).left().orElse(null);
        return text instanceof Component component ? component : null;
    }

    // ==================== their model ====================

    /** Their model, followed by a name band that leaves room beside it. */
    private static void addTheirHead(
            List<Either<FormattedText, TooltipComponent>> into,
            Either<FormattedText, TooltipComponent> model,
            PanelLayout layout,
            int accent,
            ItemStack stack,
            Component title,
            List<Component> badges,
            int width) {
        // The model comes first, then a name band built from
        // Block.nameBeside(FOREIGN_MODEL_WIDTH). The band never carries the top edge.
        into.add(model);
        into.add(Either.right(new PanelPiece(
                PanelLayout.Block.nameBeside(FOREIGN_MODEL_WIDTH), layout, accent, false, stack, title, badges, width)));
    }

    /** The first row holding a Legendary Tooltips component, or {@code -1} if there is none. */
    private static int indexOfForeignModel(List<Either<FormattedText, TooltipComponent>> elements) {
        for (int i = 0; i < elements.size(); i++) {
            TooltipComponent component = elements.get(i).right().orElse(null);
            // Matching on the class name prefix finds the component without a compile-time
            // reference. Only the first match is returned, and any later match stays where it is.
            if (component != null
                    && component.getClass().getName().startsWith(LEGENDARY_PACKAGE)) {
                return i;
            }
        }
        return -1;
    }

    private static final String LEGENDARY_PACKAGE = "com.anthonyhilyard.legendarytooltips.";

    /** Indent of the name drawn beside Legendary Tooltips' model. */
    private static final int FOREIGN_MODEL_WIDTH = 28;

    /** The widest row in {@code elements}, and at least {@code atLeast}. */
    private static int widthOf(List<Either<FormattedText, TooltipComponent>> elements, int atLeast) {
        Font font = Minecraft.getInstance().font;
        int widest = atLeast;
        for (Either<FormattedText, TooltipComponent> element : elements) {
            FormattedText text = element.left().orElse(null);
            if (text != null) {
                widest = Math.max(widest, font.width(text));
                continue;
            }
            TooltipComponent component = element.right().orElse(null);
            if (component == null) continue;
            // A component that is already client-side is measured directly. Any other component
            // goes through the registered factories, and a row that cannot be converted adds
            // nothing to the width.
            if (component instanceof ClientTooltipComponent ready) {
                widest = Math.max(widest, ready.getWidth(font));
            } else {
                try {
                    widest = Math.max(widest, ClientTooltipComponent.create(component).getWidth(font));
                } catch (Throwable ignored) {
                    // A factory that can not be found is not worth losing the whole tooltip over.
                }
            }
        }
        return widest;
    }

    private static boolean skip(PanelLayout.Block block, List<Component> badges) {
        // A BADGES block with no badges gets no row at all. It also does not use up the first
        // flag, so the next block gets the top edge.
        return block.kind() == PanelLayout.Kind.BADGES && badges.isEmpty();
    }

    private static boolean showsPicture(PanelLayout.Block block) {
        // Only ICON_NAME blocks are replaced by the foreign model; a plain ICON block is not.
        return block.kind() == PanelLayout.Kind.ICON_NAME;
    }
}

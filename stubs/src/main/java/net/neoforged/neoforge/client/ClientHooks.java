// Stand-in for NeoForge's ClientHooks (the host can't be had here): the client's resource load and the tooltip events, posted where the game posts them.
package net.neoforged.neoforge.client;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.gui.ClientTooltipComponentManager;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientHooks {
    private static final int TOOLTIP_BACKGROUND = 0xF0100010;
    private static final int TOOLTIP_BORDER_START = 0x505000FF;
    private static final int TOOLTIP_BORDER_END = 0x5028007F;

    private ClientHooks() {
    }

    /** The client's load, after the mod-bus registration: tooltip factories, particle providers, models, render layers. */
    public static void loadClient(IEventBus modBus) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientTooltipComponentManager.init(modBus);
        minecraft.particleEngine.reload(modBus);
        minecraft.getModelManager().reload(modBus);
        minecraft.getEntityRenderDispatcher().reload(modBus);
    }

    /** A tooltip's rows: its text lines, edited by the gather listeners, wrapped to the width they ask for. */
    public static List<ClientTooltipComponent> gatherTooltipComponents(ItemStack stack,
                                                                      List<? extends FormattedText> lines, Font font) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (FormattedText line : lines) {
            elements.add(Either.left(line));
        }
        RenderTooltipEvent.GatherComponents event = new RenderTooltipEvent.GatherComponents(stack, elements, -1);
        NeoForge.EVENT_BUS.post(event);
        List<ClientTooltipComponent> rows = new ArrayList<>();
        if (event.isCanceled()) {
            return rows;
        }
        int wrap = event.getMaxWidth() > 0 ? event.getMaxWidth() : Integer.MAX_VALUE;
        for (Either<FormattedText, TooltipComponent> element : event.getTooltipElements()) {
            FormattedText text = element.left().orElse(null);
            if (text == null) {
                rows.add(ClientTooltipComponent.create(element.right().orElseThrow()));
                continue;
            }
            for (FormattedCharSequence line : font.split(text, wrap)) {
                rows.add(ClientTooltipComponent.create(line));
            }
        }
        return rows;
    }

    /** The colours the tooltip box is drawn in, after the listeners have had their say. */
    public static RenderTooltipEvent.Color onRenderTooltipColor(ItemStack stack) {
        RenderTooltipEvent.Color event = new RenderTooltipEvent.Color(stack, TOOLTIP_BACKGROUND,
                TOOLTIP_BORDER_START, TOOLTIP_BORDER_END);
        NeoForge.EVENT_BUS.post(event);
        return event;
    }
}

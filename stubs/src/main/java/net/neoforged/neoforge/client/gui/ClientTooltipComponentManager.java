// Stand-in for NeoForge's ClientTooltipComponentManager (the host can't be had here): the registered factories turning tooltip components into rows.
package net.neoforged.neoforge.client.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

public final class ClientTooltipComponentManager {
    private static Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories = Map.of();

    private ClientTooltipComponentManager() {
    }

    /**
     * The caller must supply the bus here, whereas NeoForge's init takes no argument and posts the
     * event through the mod loader itself.
     */
    public static void init(IEventBus modBus) {
        Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> found = new HashMap<>();
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent(found));
        factories = Map.copyOf(found);
    }

    @Nullable
    public static ClientTooltipComponent createClientTooltipComponent(TooltipComponent component) {
        Function<TooltipComponent, ClientTooltipComponent> factory = factories.get(component.getClass());
        return factory == null ? null : factory.apply(component);
    }
}

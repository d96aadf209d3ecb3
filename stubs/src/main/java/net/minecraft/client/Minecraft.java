// Stand-in for Minecraft's client (the host can't be had here): the open screen, the client level and player, the font.
package net.minecraft.client;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The GUI-scaled window size every screen is laid out in. */
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    @Nullable
    public Screen screen;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    /** Told of each screen that opens; the start prints its class name. */
    private Consumer<Screen> screenWatcher = screen -> { };

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void watchScreens(Consumer<Screen> watcher) {
        this.screenWatcher = watcher;
    }

    /** Swaps the open screen (null closes it) and lays the new one out. */
    public void setScreen(@Nullable Screen next) {
        screen = next;
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
            screenWatcher.accept(next);
        }
    }

    /** The game stands still while a pausing screen is open in single-player. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** One client tick and one frame: tick events and particles, then the world and the open screen drawn. */
    public void runTick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null) {
            level.tickTime();
        }
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        gameRenderer.render(1.0F);
        if (screen != null) {
            screen.render(new GuiGraphics(this), -1, -1, 1.0F);
        }
    }
}

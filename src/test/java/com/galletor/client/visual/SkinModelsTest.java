/*
 * Boots the game with a server and a logged-in player, then checks that the item renderer gives
 * each skinned copy of an iron sword a distinct skin model, while the plain sword keeps its own
 * wrapped model. It then rebuilds the models through a fresh mod bus that has the skin models
 * registered on it. A skinned stack is drawn while that bake runs, and the skin must still resolve
 * afterwards. The server is stopped in the finally block, so a failed assertion does not leave it
 * running.
 */
package com.galletor.client.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.galletor.visual.ItemSkin;
import com.galletor.visual.SkinStorage;

import host.Start;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J37: an item with a skin id resolves to that skin's model through the wrapped overrides, also after a model reload. */
class SkinModelsTest {
    @TempDir
    Path world;

    @Test
    void aSkinnedStackResolvesToItsSkinModel() {
        Start start = Start.boot();
        start.startServer(world);
        try {
            start.login("Tess", 0, null);
            Minecraft minecraft = Minecraft.getInstance();
            ItemRenderer items = minecraft.getItemRenderer();
            ModelManager models = minecraft.getModelManager();
            ItemStack plain = new ItemStack(Items.IRON_SWORD);

            // The plain stack's model is fetched first to show the item's model is wrapped before
            // any skin is looked up. The same instance is compared again after the loop.
            BakedModel own = items.getModel(plain, minecraft.level, minecraft.player, 0);
            assertInstanceOf(BakedModelWrapper.class, own);
            Set<BakedModel> skins = new HashSet<>();
            for (ItemSkin skin : ItemSkin.ALL) {
                ItemStack skinned = plain.copy();
                SkinStorage.write(skinned, skin);
                BakedModel model = models.getModel(ModelResourceLocation.standalone(
                        ResourceLocation.fromNamespaceAndPath("galletor", skin.modelPath())));
                // Guards against a skin whose model file is absent, which the manager answers with
                // its missing model.
                assertNotSame(models.getMissingModel(), model, skin.id());
                assertSame(model, items.getModel(skinned, minecraft.level, minecraft.player, 0), skin.id());
                skins.add(model);
            }
            // Every skin must map to its own model: with, say, five skins the set must hold five
            // distinct models, so two skins sharing one model fail here.
            assertEquals(ItemSkin.ALL.size(), skins.size());
            // Writing skins onto copies must leave the plain stack resolving to the very same
            // wrapped model.
            assertSame(own, items.getModel(plain, minecraft.level, minecraft.player, 0));

            ItemStack skinned = plain.copy();
            SkinStorage.write(skinned, ItemSkin.AURORE);
            // The bus is built with the mod-bus marker type so it accepts the mod events that
            // SkinModels registers for and the reload posts.
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            SkinModels.register(modBus);
            // The skinned item keeps being drawn while the models bake.
            modBus.addListener((ModelEvent.ModifyBakingResult event) ->
                    items.getModel(skinned, minecraft.level, minecraft.player, 0));
            // Reloading replaces the baked models, so the check below looks the skin model up
            // again instead of reusing one captured before the reload.
            models.reload(modBus);
            assertSame(models.getModel(ModelResourceLocation.standalone(
                            ResourceLocation.fromNamespaceAndPath("galletor", ItemSkin.AURORE.modelPath()))),
                    items.getModel(skinned, minecraft.level, minecraft.player, 0));
        } finally {
            start.stop();
        }
    }
}

// Stand-in for Minecraft's ItemRenderer (the host can't be had here): finds a stack's model through its overrides; draws nothing.
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        // Every item takes its inventory model here; the game swaps separate models in for the
        // trident and spyglass.
        BakedModel model = models.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        BakedModel resolved = model.getOverrides().resolve(model, stack,
                level instanceof ClientLevel client ? client : null, entity, seed);
        return resolved == null ? models.getMissingModel() : resolved;
    }
}

// Stand-in for Minecraft's ModelManager (the host can't be had here): bakes one model per item and each additional model whose JSON exists.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ModelEvent;

public class ModelManager {
    private static final ModelResourceLocation MISSING = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("minecraft", "builtin/missing"));

    private final BakedModel missing = new SimpleBakedModel(MISSING);
    private Map<ModelResourceLocation, BakedModel> models = Map.of();

    public BakedModel getModel(ModelResourceLocation location) {
        return models.getOrDefault(location, missing);
    }

    public BakedModel getMissingModel() {
        return missing;
    }

    /** The resource reload: additional models asked for, baking, the mods' last word on the result, then the bake applied. */
    public void reload(IEventBus modBus) {
        Set<ModelResourceLocation> additional = new LinkedHashSet<>();
        modBus.post(new ModelEvent.RegisterAdditional(additional));
        Map<ModelResourceLocation, BakedModel> baked = new HashMap<>();
        for (ResourceLocation item : BuiltInRegistries.ITEM.keySet()) {
            ModelResourceLocation location = ModelResourceLocation.inventory(item);
            baked.put(location, new SimpleBakedModel(location));
        }
        for (ModelResourceLocation location : additional) {
            String json = "assets/" + location.id().getNamespace() + "/models/" + location.id().getPath() + ".json";
            if (ModelManager.class.getClassLoader().getResource(json) != null) {
                baked.put(location, new SimpleBakedModel(location));
            }
        }
        modBus.post(new ModelEvent.ModifyBakingResult(baked));
        models = baked;
        modBus.post(new ModelEvent.BakingCompleted());
    }
}

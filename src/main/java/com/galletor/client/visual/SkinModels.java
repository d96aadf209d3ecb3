package com.galletor.client.visual;

import com.galletor.visual.ItemSkin;
import com.galletor.visual.SkinStorage;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * Shows a stack's skin by swapping its model. Every skin model is registered as an
 * additional model, and every inventory item model is wrapped so that its override
 * list answers with the skin's model for a stack that carries a skin, falling back
 * to the original overrides otherwise.
 */
@OnlyIn(Dist.CLIENT)
public final class SkinModels {

    private SkinModels() {}

    private static final Map<ItemSkin, BakedModel> BAKED = new EnumMap<>(ItemSkin.class);

    public static void register(IEventBus modBus) {
        modBus.addListener(SkinModels::onRegisterAdditional);
        modBus.addListener(SkinModels::onModifyBakingResult);
        modBus.addListener(SkinModels::onBakingCompleted);
    }

    private static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        for (ItemSkin skin : ItemSkin.ALL) {
            event.register(location(skin));
        }
    }

    private static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Models are rebaked on reload: wrap every inventory model.
        event.getModels().replaceAll((key, model) -> "inventory".equals(key.variant())
                ? new SkinAware(model) : model);
    }

    private static void onBakingCompleted(ModelEvent.BakingCompleted event) {
        // The manager now holds the new bake: drop the skin models cached from the old one.
        BAKED.clear();
    }

    private static ModelResourceLocation location(ItemSkin skin) {
        return ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath("galletor", skin.modelPath()));
    }

    private static @Nullable BakedModel bakedFor(ItemSkin skin) {
        return BAKED.computeIfAbsent(skin, key -> {
            BakedModel model = Minecraft.getInstance().getModelManager().getModel(location(key));
            return model == Minecraft.getInstance().getModelManager().getMissingModel() ? null : model;
        });
    }

    /**
     * Wraps an item model and puts the skin check in front of its overrides.
     */
    @OnlyIn(Dist.CLIENT)
    private static final class SkinAware extends BakedModelWrapper<BakedModel> {
        private final ItemOverrides overrides;

        SkinAware(BakedModel original) {
            super(original);
            this.overrides = new SkinOverrides(original.getOverrides());
        }

        @Override
        public ItemOverrides getOverrides() {
            return overrides;
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static final class SkinOverrides extends ItemOverrides {
        private final ItemOverrides original;

        SkinOverrides(ItemOverrides original) {
            this.original = original;
        }

        @Override
        public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                                  @Nullable LivingEntity entity, int seed) {
            ItemSkin skin = SkinStorage.read(stack);
            if (skin != null) {
                BakedModel skinned = bakedFor(skin);
                if (skinned != null) {
                    return skinned;
                }
            }
            return original.resolve(model, stack, level, entity, seed);
        }
    }
}

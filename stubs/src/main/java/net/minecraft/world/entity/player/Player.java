// Stand-in for Minecraft's Player (the host can't be had here): profile, inventory, ender chest, experience, food, attack and drops.
package net.minecraft.world.entity.player;

import java.util.Collection;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * Player whose equipment lives in its inventory and who picks up touching item entities on each
 * server tick. Its attack, drops and experience handling are cut-down forms of the game's.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public float getEyeHeight() {
        // Fixed for every pose, whereas the game lowers the eye height when the player crouches or
        // swims.
        return 1.62f;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChest;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public boolean isCreative() {
        // Always false in this stub, whereas the game's players answer from their game mode.
        return false;
    }

    /** Shows a message to the player (in the chat, or over the hotbar); a plain player shows nothing. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    // ---- equipment through the inventory ----------------------------------

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        int at = Inventory.slotOf(slot, inventory.selected);
        return at < 0 ? ItemStack.EMPTY : inventory.getItem(at);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        int at = Inventory.slotOf(slot, inventory.selected);
        if (at >= 0) {
            inventory.setItem(at, stack);
        }
    }

    // ---- experience -------------------------------------------------------

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1 + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0;
            }
        }
        while (experienceProgress >= 1) {
            experienceProgress = (experienceProgress - 1) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // Progress and total experience are zeroed whenever the level ends at 0. The game zeroes
        // them only when the level would go below 0.
        experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) {
            experienceProgress = 0;
            totalExperience = 0;
        }
    }

    // ---- attack and drops -------------------------------------------------

    /**
     * Posts AttackEntityEvent (cancelled: no attack), then hits the target for the attack damage:
     * the player's own plus the flat attack damage the main-hand item adds.
     */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        // There are no critical hits, sweeps, enchantment bonus or cooldown scaling as in the
        // game, and only ADD_VALUE attack-damage modifiers on the main-hand item are added.
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE);
        ItemAttributeModifiers modifiers = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers != null) {
            for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
                if (entry.attribute() == Attributes.ATTACK_DAMAGE && entry.slot().test(EquipmentSlot.MAINHAND)
                        && entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) {
                    damage += entry.modifier().amount();
                }
            }
        }
        target.hurt(level.damageSources().playerAttack(this), (float) damage);
    }

    /** Throws a stack from the player's eyes into the level; null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // includeThrowerName is ignored, and the entity gets no thrower and no throw velocity,
        // unlike the game's tossed item.
        ItemEntity entity = new ItemEntity(level, getX(), getEyePosition().y - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    protected void dropEquipment(Collection<ItemEntity> into) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                ItemEntity entity = new ItemEntity(level, getX(), getEyePosition().y - 0.3, getZ(), stack);
                entity.setPickUpDelay(40);
                into.add(entity);
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void onDeathDone() {
    }

    /** Ticks, then picks up the item entities it touches. */
    @Override
    public void tick() {
        super.tick();
        if (!isAlive() || level.isClientSide()) {
            return;
        }
        AABB reach = getBoundingBox().inflate(1.0, 0.5, 1.0);
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, reach)) {
            item.playerTouch(this);
        }
    }
}

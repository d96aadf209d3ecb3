// Stand-in for Minecraft's ServerPlayer (the host can't be had here): a player on the server, with permission level, chat log, game mode and menus.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final List<Component> chatLog = new ArrayList<>();
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    /** The messages this player was sent, oldest first. */
    public List<Component> chatLog() {
        return chatLog;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        chatLog.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    /** Opens a menu and posts PlayerContainerEvent.Open. */
    public void openMenu(AbstractContainerMenu menu) {
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    /** Takes over what a player respawned after death keeps from the old one: the ender chest, mode and rank. */
    public void restoreFrom(ServerPlayer old) {
        for (int i = 0; i < old.getEnderChestInventory().getContainerSize(); i++) {
            getEnderChestInventory().setItem(i, old.getEnderChestInventory().getItem(i));
        }
        permissionLevel = old.permissionLevel;
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        chatLog.addAll(old.chatLog);
    }
}

// Stand-in for Minecraft's RemotePlayer (the host can't be had here): another player as this client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {

    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}

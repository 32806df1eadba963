// Stand-in for Minecraft 1.21.1's ServerPlayer: game mode and operator permission level (0 by default).
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private int permissionLevel;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }

    /** Stand-in setter: the operator level (0-4) the server would grant this player. */
    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    @Override
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
}

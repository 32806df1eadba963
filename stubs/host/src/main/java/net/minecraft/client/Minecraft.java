// Stand-in for Minecraft 1.21.1's client (net.minecraft.client.Minecraft): the open screen, the client world and player, the font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // GUI-scaled size of the default 854x480 window at GUI scale 2; setScreen opens screens at this size.
    private static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    @Nullable public Screen screen;
    @Nullable public Level level;   // the real type is ClientLevel
    @Nullable public Player player; // the real type is LocalPlayer
    public final Font font = new Font();
    private boolean singleplayer;

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public boolean isSingleplayer() {
        return singleplayer;
    }

    // Stand-in only: whether the world runs on the integrated (singleplayer) server.
    public void setSingleplayer(boolean singleplayer) {
        this.singleplayer = singleplayer;
    }
}

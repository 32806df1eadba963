package net.fendemex.modifiedtornadodamage.config.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only screen. onClose always switches back to the parentScreen given here.
 */
@OnlyIn(Dist.CLIENT)
public class DamageConfigScreen extends Screen {
    private final Screen parentScreen;

    public DamageConfigScreen(Screen parentScreen) {
        super(Component.literal("Modified tornado damage Config"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        super.init();
        int buttonWidth = 200;
        int buttonHeight = 20;
        int centerX = this.width / 2;
        // Both buttons are centred on centerX, at startY + 30 and startY + 80. With a width of 200
        // the left edge is centerX - 100.
        int startY = this.height / 2 - 40;

        Button serverConfigButton = Button.builder(Component.literal("Server Config"),
                (button) -> this.minecraft.setScreen(new ServerConfigScreen(this)))
                .bounds(centerX - buttonWidth / 2, startY + 30, buttonWidth, buttonHeight).build(); 

        // With minecraft.level null, the server-config button still takes its place in the layout. It is
        // disabled, and its tooltip explains why.
        if (this.minecraft.level == null) {
            serverConfigButton.active = false;
            serverConfigButton.setTooltip(Tooltip.create(Component.literal("Settings in here are only available once a world is loaded."))); 
        }
        this.addRenderableWidget(serverConfigButton);

        this.addRenderableWidget(Button.builder(Component.literal("Done"), (button) -> this.onClose())
                .bounds(centerX - buttonWidth / 2, startY + 80, buttonWidth, buttonHeight).build());
    }
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The background is drawn first so that it does not cover the title lines or the widgets
        // drawn by super.render, whose own background call lands on the empty override below.
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTicks); 
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);
        guiGraphics.drawCenteredString(this.font, Component.literal("Configure Modified tornado damage Settings"), this.width / 2, 35, 0xAAAAAA);
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parentScreen);
    }
}

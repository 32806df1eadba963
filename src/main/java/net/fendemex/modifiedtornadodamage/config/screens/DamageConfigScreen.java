package net.fendemex.modifiedtornadodamage.config.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only screen. m_7379_ always switches back to the parentScreen given here.
 */
@OnlyIn(Dist.CLIENT)
public class DamageConfigScreen extends Screen {
    private final Screen parentScreen;

    public DamageConfigScreen(Screen parentScreen) {
        super(Component.m_237113_("Modified tornado damage Config"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int buttonWidth = 200;
        int buttonHeight = 20;
        int centerX = this.f_96543_ / 2;
        // Both buttons are centred on centerX, at startY + 30 and startY + 80. With a width of 200
        // the left edge is centerX - 100.
        int startY = this.f_96544_ / 2 - 40;

        Button serverConfigButton = Button.m_253074_(Component.m_237113_("Server Config"),
                (button) -> this.f_96541_.m_91152_(new ServerConfigScreen(this)))
                .m_252987_(centerX - buttonWidth / 2, startY + 30, buttonWidth, buttonHeight).m_253136_(); 

        // With f_91073_ null, the server-config button still takes its place in the layout. It is
        // disabled, and its tooltip explains why.
        if (this.f_96541_.f_91073_ == null) {
            serverConfigButton.f_93623_ = false;
            serverConfigButton.m_257544_(Tooltip.m_257550_(Component.m_237113_("Settings in here are only available once a world is loaded."))); 
        }
        this.m_142416_(serverConfigButton);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), (button) -> this.m_7379_())
                .m_252987_(centerX - buttonWidth / 2, startY + 80, buttonWidth, buttonHeight).m_253136_());
    }
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The background is drawn first so that it does not cover the title lines or the widgets
        // drawn by super.m_88315_.
        this.m_280273_(guiGraphics); 
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        guiGraphics.m_280653_(this.f_96547_, Component.m_237113_("Configure Modified tornado damage Settings"), this.f_96543_ / 2, 35, 0xAAAAAA);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parentScreen);
    }
}

// Stand-in for Minecraft 1.21.1's EditBox: a one-line text field; every value change calls its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private int textColor = 0xE0E0E0;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setEditable(boolean enabled) {
        isEditable = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    // Stand-in only, for tests: the user selects all, deletes it, then types text one character at a time
    // (the responder sees "", then each prefix); ignored when not editable.
    public void type(String text) {
        if (!isEditable) return;
        for (int i = 0; i <= text.length(); i++) setValue(text.substring(0, i));
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, isEditable ? textColor : 0x707070);
    }
}

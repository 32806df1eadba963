// Stand-in for Minecraft 1.21.1's Screen: title, size, its widget list, background, and mouse dispatch to the widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    // All widgets are both renderables and children here.
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private boolean initialized;
    @Nullable private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public List<AbstractWidget> children() {
        return renderables;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) init();
        else rebuildWidgets();
        initialized = true;
    }

    protected void init() {}

    protected void rebuildWidgets() {
        renderables.clear();
        focused = null;
        init();
    }

    public void resize(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : renderables) widget.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    // In a world: the translucent dark overlay over the game view.
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // This stub always draws this one flat fill; Minecraft picks the background by whether a
        // world is loaded and also blurs it.
        guiGraphics.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : renderables) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                focused = widget;
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        // Minecraft first hands a left release that ends a drag to the focused widget; this stub
        // only asks the widget under the mouse.
        AbstractWidget widget = childAt(mouseX, mouseY);
        return widget != null && widget.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        AbstractWidget widget = childAt(mouseX, mouseY);
        return widget != null && widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    @Nullable
    private AbstractWidget childAt(double mouseX, double mouseY) {
        for (AbstractWidget widget : renderables) if (widget.isMouseOver(mouseX, mouseY)) return widget;
        return null;
    }
}

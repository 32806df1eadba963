/*
 * Edits a list of config strings, one row per entry with an edit box and a remove button, scrolled
 * by wheel or by dragging a scrollbar thumb. The ListEntry objects hold the working text and
 * validity. init builds widgets only for the rows inside the scroll window, so every change to the
 * list or to scrollOffset calls rebuildWidgets, which runs init again. render walks the entries
 * with the same skip rules as init, so row fills, invalid markers and icons line up under the
 * widgets. Each value is checked against the block registry or its tags, depending on configKey.
 */
package net.fendemex.modifiedtornadodamage.config.screens;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Edits go into entries. saveConsumer is only called from saveAndClose, and only when every entry
 * is valid. Cancel, Close and onClose return to parent without saving.
 */
public class ListEditorScreen extends Screen {

    private static final int HEADER_H = 58;
    private static final int FOOTER_H = 50;
    private static final int ROW_H = 30;
    private static final int ROW_GAP = 2;
    /**
     * Vertical space one row takes. A content area 192 pixels tall holds 192 / 32 = 6 rows.
     */
    private static final int ROW_STRIDE = ROW_H + ROW_GAP;
    private static final int PANEL_MAX_W = 520;
    private static final int SCROLLBAR_W = 3;
    private static final int SB_MARGIN = 4;
    private static final int ICON_SIZE = 16;

    /**
     * Colours are 0xAARRGGBB. The overlay and row fills are partly transparent, so what lies
     * behind them still shows.
     */
    private static final int C_BG_OVERLAY = 0xAA000000;
    private static final int C_ROW = 0x88080808;
    private static final int C_ROW_ALT = 0x88101010;
    private static final int C_ROW_HOVER = 0x99181818;
    private static final int C_DIVIDER = 0x55FFFFFF;
    private static final int C_TXT = 0xFFFFFFFF;
    private static final int C_TXT_DIM = 0xFF888888;
    private static final int C_TXT_INVALID = 0xFFFF5555;
    private static final int C_SB_THUMB = 0xFF555555;
    private static final int C_SB_ACTIVE = 0xFFAAAAAA;

    private final Screen parent;
    private final String configKey;
    private final Consumer<List<String>> saveConsumer;
    /**
     * Read only by init, and only while entries is empty.
     */
    private final List<String> initialValues;
    /**
     * Working copy of the list. It outlives rebuildWidgets, which only replaces the widgets.
     */
    private final List<ListEntry> entries = Lists.newArrayList();
    private final boolean readOnly;

    /**
     * Stays null in read-only mode, because only the editable footer assigns it. updateDoneState
     * checks for that.
     */
    private Button doneButton;

    /**
     * Index of the first visible entry, counted in rows, not pixels. clampScroll keeps it in
     * 0..maxScroll.
     */
    private int scrollOffset = 0;
    private boolean isDraggingScrollbar = false;
    /**
     * The drag start point and the scroll at that moment let mouseDragged compute the offset from
     * the press, not step by step.
     */
    private double sbDragStartY = 0;
    private int sbDragStartScroll = 0;

    public ListEditorScreen(Screen parent, String configKey, String title, List<String> initialValues, Consumer<List<String>> saveConsumer) {
        this(parent, configKey, title, initialValues, saveConsumer, false);
    }

    public ListEditorScreen(Screen parent, String configKey, String title, List<String> initialValues,
                            Consumer<List<String>> saveConsumer, boolean readOnly) {
        super(Component.literal(title));
        this.parent = parent;
        this.configKey = configKey;
        this.saveConsumer = saveConsumer;
        this.initialValues = initialValues;
        this.readOnly = readOnly;
    }

    private int ctTop() { return HEADER_H; }
    private int ctBottom() { return this.height - FOOTER_H; }
    private int ctHeight() { return ctBottom() - ctTop(); }
    /**
     * Content width is capped at 520 and leaves 30 pixels on each side. A 400-pixel screen gives
     * width 340 and left edge 30.
     */
    private int ctWidth() { return Math.min(PANEL_MAX_W, this.width - 60); }
    private int ctLeft() { return (this.width - ctWidth()) / 2; }
    private int ctRight() { return ctLeft() + ctWidth(); }
    private int sbX() { return ctRight() + SB_MARGIN; }
    /**
     * At least one row, even when the content area is shorter than a row stride.
     */
    private int maxVisibleRows() { return Math.max(1, ctHeight() / ROW_STRIDE); }
    /**
     * With 10 entries and 6 visible rows this is 4. With no more entries than rows it is 0.
     */
    private int maxScroll() { return Math.max(0, entries.size() - maxVisibleRows()); }
    private void clampScroll() { scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll())); }

    @Override
    protected void init() {
        super.init();

        // entries is filled from initialValues only while it is empty, so a later run of init
        // keeps the edited entries.
        if (entries.isEmpty()) {
            for (String v : initialValues) entries.add(new ListEntry(v));
        }

        // The list may have shrunk, or the height changed, since scrollOffset was last set.
        clampScroll();

        final int ct = ctTop(), cb = ctBottom(), cl = ctLeft(), cr = ctRight();
        final int removeW = 24;
        // In block and tag modes, 22 pixels are reserved left of the edit box for the item icon.
        final int iconSp = shouldShowIcon() ? ICON_SIZE + 6 : 0;
        final int maxRows = maxVisibleRows();

        int currentRow = 0;
        int visibleRow = 0;

        for (int i = 0; i < entries.size(); i++) {
            ListEntry entry = entries.get(i);

            if (currentRow < scrollOffset) { currentRow++; continue; }
            if (visibleRow >= maxRows) { currentRow++; continue; }

            int yPos = ct + visibleRow * ROW_STRIDE;
            // Centres the 20-pixel widget in the 30-pixel row, 5 pixels below the row top.
            int widgetY = yPos + (ROW_H - 20) / 2;

            // Example: content width 340, icon space 22 and remove width 24 give a field 340 - 22
            // - 24 - 10 = 284 wide.
            int fieldW = (cr - cl) - iconSp - removeW - 10;

            EditBox val1 = new EditBox(this.font, cl + iconSp, widgetY, fieldW, 20, Component.empty());
            // The value is set before the responder is attached, so filling the box does not run
            // the responder.
            val1.setValue(entry.value1_data);
            val1.setEditable(!readOnly);
            // Writing the text back into the entry keeps the edit across rebuilds. Validity and
            // the Done button are then refreshed on every keystroke.
            val1.setResponder(s -> {
                entry.value1_data = s;
                entry.validate();
                entry.updateIcon();
                updateDoneState();
            });
            entry.value1Widget = Optional.of(val1);
            addRenderableWidget(val1);

            Button removeBtn = Button.builder(Component.literal("✕"), b -> {
                // ListEntry does not override equals, so this removes this exact entry even when
                // other rows hold the same text.
                entries.remove(entry);
                clampScroll();
                rebuildWidgets();
            }).bounds(cr - removeW - 2, widgetY, removeW, 20).build();
            removeBtn.active = !readOnly;
            entry.removeButtonWidget = removeBtn;
            addRenderableWidget(removeBtn);

            // Runs again now that value1Widget points at the new box, so the text colour reaches
            // it.
            entry.validate();
            visibleRow++; currentRow++;
        }

        addFooterButtons();
        // Called after addFooterButtons, so doneButton already exists when its state is set.
        updateDoneState();
    }

    private void addFooterButtons() {
        // Places the 20-pixel buttons in the middle of the 50-pixel footer: 25 pixels up from the
        // bottom, then 10 more.
        final int bw = 80, by = this.height - FOOTER_H / 2 - 10, gap = 8;

        if (readOnly) {
            addRenderableWidget(
                    Button.builder(Component.literal("Close"), b -> this.minecraft.setScreen(this.parent))
                            .bounds((this.width - bw) / 2, by, bw, 20).build());
        } else {
            // Three 80-pixel buttons with two 8-pixel gaps make a 256-pixel group, centred on the
            // screen.
            int totalW = bw * 3 + gap * 2;
            int sx = (this.width - totalW) / 2;

            addRenderableWidget(
                    Button.builder(Component.literal("Add New"), b -> {
                        // A blank entry validates as valid, so adding one keeps Done enabled.
                        // Scrolling to maxScroll brings the new last row into view.
                        entries.add(new ListEntry(""));
                        scrollOffset = maxScroll();
                        clampScroll();
                        rebuildWidgets();
                    }).bounds(sx, by, bw, 20).build());

            doneButton = addRenderableWidget(
                    Button.builder(Component.literal("Done"), b -> saveAndClose())
                            .bounds(sx + bw + gap, by, bw, 20).build());

            addRenderableWidget(
                    Button.builder(Component.literal("Cancel"), b -> this.minecraft.setScreen(this.parent))
                            .bounds(sx + bw * 2 + gap * 2, by, bw, 20).build());
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        // Darkens the whole screen before the panel is drawn on top.
        g.fill(0, 0, this.width, this.height, C_BG_OVERLAY);

        final int cl = ctLeft(), cr = ctRight();
        final int ct = ctTop(), cb = ctBottom();

        g.drawCenteredString(this.font, this.title, this.width / 2, 8, C_TXT);
        g.drawCenteredString(this.font, getSubtitle(), this.width / 2, 20, C_TXT_DIM);

        int iconSp = shouldShowIcon() ? ICON_SIZE + 6 : 0;
        // Column header, indented by the icon space so it lines up with the edit box text.
        g.drawString(this.font, "Value", cl + iconSp + 4, 34, C_TXT_DIM);
        g.fill(cl, HEADER_H - 1, cr, HEADER_H, C_DIVIDER);
        g.fill(cl, cb, cr, cb + 1, C_DIVIDER);

        // Clips the row fills to the content area between the two divider lines.
        g.enableScissor(cl, ct, cr, cb);

        final int maxRows = maxVisibleRows();
        int currentRow = 0;
        int visibleRow = 0;
        boolean odd = false;

        for (int i = 0; i < entries.size(); i++) {
            ListEntry entry = entries.get(i);

            // odd also flips for skipped rows, so shading follows each entry's list index. A row
            // keeps its colour as the list scrolls.
            if (currentRow < scrollOffset) { currentRow++; odd = !odd; continue; }
            if (visibleRow >= maxRows) { currentRow++; odd = !odd; continue; }

            int yPos = ct + visibleRow * ROW_STRIDE;
            boolean hov = mx >= cl && mx < cr && my >= yPos && my < yPos + ROW_H;

            g.fill(cl, yPos, cr, yPos + ROW_H, hov ? C_ROW_HOVER : (odd ? C_ROW_ALT : C_ROW));
            g.fill(cl, yPos + ROW_H - 1, cr, yPos + ROW_H, C_DIVIDER);

            // Invalid rows get a 2-pixel red bar on the left edge, besides the red text in the
            // box.
            if (!entry.isValid()) {
                g.fill(cl, yPos, cl + 2, yPos + ROW_H, C_TXT_INVALID);
            }

            if (shouldShowIcon() && !entry.cachedItemStack.isEmpty()) {
                // Drawn in the reserved icon space and centred in the row: (30 - 16) / 2 = 7
                // pixels down.
                g.renderItem(entry.cachedItemStack, cl + 1, yPos + (ROW_H - ICON_SIZE) / 2);
            }

            visibleRow++; currentRow++; odd = !odd;
        }

        g.disableScissor();

        // Widgets are drawn after the row fills and after the scissor is cleared, so they sit on
        // top.
        super.render(g, mx, my, pt);

        int totalRows = entries.size();
        int maxRows2 = maxVisibleRows();
        if (totalRows > maxRows2) {
            int sbH = cb - ct;
            // Thumb height follows the visible share, with a minimum of 16. A track of 192, 6
            // visible and 12 total give 192 * 6 / 12 = 96.
            int thumbH = Math.max(16, sbH * maxRows2 / totalRows);
            // The thumb moves over the free track in proportion to scrollOffset / maxScroll. With
            // a free track of 96 and maxScroll 6, offset 3 gives 48. The product is computed as a
            // long.
            int thumbY = ct + (maxScroll() > 0 ? (int)((long)scrollOffset * (sbH - thumbH) / maxScroll()) : 0);
            // Hover tests only the x range, so the thumb lights up anywhere in the scrollbar
            // column.
            boolean sbHov = mx >= sbX() && mx < sbX() + SCROLLBAR_W;
            g.fill(sbX(), thumbY, sbX() + SCROLLBAR_W, thumbY + thumbH,
                    (isDraggingScrollbar || sbHov) ? C_SB_ACTIVE : C_SB_THUMB);
        }
    }

    // Drawn once, at the top of render; Screen.render would draw it again over the rows.
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        if (btn == 0) {
            int ct = ctTop(), cb = ctBottom();
            int totalRows = entries.size();
            int maxRows = maxVisibleRows();
            if (totalRows > maxRows) {
                int sbH = cb - ct;
                // This thumb geometry must match render, or presses would miss the thumb as
                // drawn.
                int thumbH = Math.max(16, sbH * maxRows / totalRows);
                int thumbY = ct + (maxScroll() > 0 ? (int)((long)scrollOffset * (sbH - thumbH) / maxScroll()) : 0);
                // Only a press on the thumb starts a drag. A press elsewhere on the track goes on
                // to super.mouseClicked.
                if (mx >= sbX() && mx < sbX() + SCROLLBAR_W && my >= thumbY && my < thumbY + thumbH) {
                    isDraggingScrollbar = true;
                    sbDragStartY = my;
                    sbDragStartScroll = scrollOffset;
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int btn) {
        // Any left-button release ends the drag, wherever the pointer is.
        if (btn == 0) isDraggingScrollbar = false;
        return super.mouseReleased(mx, my, btn);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int btn, double dx, double dy) {
        if (isDraggingScrollbar) {
            int ct = ctTop(), cb = ctBottom();
            int sbH = cb - ct;
            int totalRows = entries.size();
            int maxRows = maxVisibleRows();
            int thumbH = Math.max(16, sbH * maxRows / totalRows);
            // Pixels the thumb can travel. With 96 free pixels and maxScroll 6, dragging 32 pixels
            // down adds round(32 * 6 / 96) = 2 rows.
            int scrollable = sbH - thumbH;
            if (scrollable > 0) {
                // Map the thumb's pixel movement onto the row scroll range
                scrollOffset = sbDragStartScroll + (int) Math.round((my - sbDragStartY) * maxScroll() / scrollable);
                clampScroll();
                // Widgets exist only for visible rows, so they are rebuilt at the new offset.
                rebuildWidgets();
            }
            // The drag event is consumed even when the track has no free space.
            return true;
        }
        return super.mouseDragged(mx, my, btn, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double delta) {
        // Each wheel event moves exactly one row, whatever its size. A negative delta scrolls
        // toward the end of the list.
        if (delta < 0 && scrollOffset < maxScroll()) { scrollOffset++; rebuildWidgets(); return true; }
        if (delta > 0 && scrollOffset > 0) { scrollOffset--; rebuildWidgets(); return true; }
        return super.mouseScrolled(mx, my, scrollX, delta);
    }

    @Override
    public void resize(Minecraft mc, int w, int h) {
        super.resize(mc, w, h);
        // The new height changes maxVisibleRows and so maxScroll, so the offset is brought back
        // into range.
        clampScroll();
    }

    @Override
    public void onClose() { this.minecraft.setScreen(parent); }

    /**
     * Icons appear only for the two block-related keys. Other keys get no icon column.
     */
    private boolean shouldShowIcon() {
        return switch (configKey) {
            case "specialGrabbingBlocks", "specialGrabbingBlockTags" -> true;
            default -> false;
        };
    }

    private String getSubtitle() {
        return switch (configKey) {
            case "specialGrabbingBlocks" -> "Blocks that follow special grabbing rules";
            case "specialGrabbingBlockTags" -> "Block tags that follow special grabbing rules";
            default -> "Manage list values";
        };
    }

    private void updateDoneState() {
        if (doneButton != null) {
            doneButton.active = entries.stream().allMatch(ListEntry::isValid);
        }
    }

    /**
     * Null is invalid. Blank counts as valid, since saveAndClose drops blank entries. Any key not
     * listed is invalid unless blank, and any exception counts as invalid.
     */
    private boolean validateValue(String value, int part) {
        if (value == null) return false;
        if (value.trim().isEmpty()) return true;
        try {
            return switch (configKey) {
                case "specialGrabbingBlocks" -> {
                    // tryParse yields null for a malformed id, so that case fails here instead of
                    // throwing.
                    ResourceLocation rl = ResourceLocation.tryParse(value);
                    yield rl != null && BuiltInRegistries.BLOCK.containsKey(rl);
                }
                case "specialGrabbingBlockTags" -> {
                    ResourceLocation rl = ResourceLocation.tryParse(value);
                    // Valid only when the registry currently holds a tag with this id.
                    yield rl != null && BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, rl)).isPresent();
                }
                default -> false;
            };
        } catch (Exception e) { return false; }
    }

    /**
     * Accepts a value that names either a registered block or an existing block tag.
     */
    private boolean isValidBlockOrTag(String value) {
        ResourceLocation rl = ResourceLocation.tryParse(value);
        if (rl == null) return false;
        return BuiltInRegistries.BLOCK.containsKey(rl)
                || BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, rl)).isPresent();
    }

    private void saveAndClose() {
        // Checked again here even though Done is disabled while any entry is invalid.
        if (entries.stream().allMatch(ListEntry::isValid)) {
            // Blank entries and a bare "=" are left out of the saved list.
            List<String> newValues = entries.stream()
                    .map(ListEntry::toString)
                    .filter(s -> !s.isBlank() && !s.equals("="))
                    .collect(Collectors.toList());
            this.saveConsumer.accept(newValues);
            this.minecraft.setScreen(this.parent);
        }
    }

    /**
     * One row's text and validity, plus the widgets of the latest layout. The constructor sets
     * value2_data to null, which makes the second value count as valid and makes toString return
     * value1_data alone.
     */
    private class ListEntry {
        String value1_data;
        String value2_data;
        boolean isValue1Valid = true, isValue2Valid = true;
        Optional<EditBox> value1Widget = Optional.empty();
        Optional<EditBox> value2Widget = Optional.empty();
        Button removeButtonWidget;
        /**
         * Cached so render does not look up the registry each frame. Refreshed by updateIcon
         * whenever the text changes.
         */
        ItemStack cachedItemStack = ItemStack.EMPTY;

        ListEntry(String rawValue) {
            this.value1_data = rawValue;
            this.value2_data = null;
            // No widget exists yet, so this sets only the flags. init calls validate again after
            // the box is created.
            validate();
            updateIcon();
        }

        void validate() {
            isValue1Valid = ListEditorScreen.this.validateValue(value1_data, 1);
            value1Widget.ifPresent(w -> w.setTextColor(isValue1Valid ? 0xFFE0E0E0 : C_TXT_INVALID));

            if (value2_data != null) {
                isValue2Valid = ListEditorScreen.this.validateValue(value2_data, 2);
                value2Widget.ifPresent(w -> w.setTextColor(isValue2Valid ? 0xFFE0E0E0 : C_TXT_INVALID));
            } else {
                isValue2Valid = true;
            }
        }

        boolean isValid() { return isValue1Valid && isValue2Valid; }

        void updateIcon() {
            // Clears the icon for blank text and for keys that show no icons.
            if (!shouldShowIcon() || value1_data == null || value1_data.trim().isEmpty()) {
                cachedItemStack = ItemStack.EMPTY;
                return;
            }
            try {
                ResourceLocation rl = ResourceLocation.tryParse(value1_data.trim());
                if (rl == null) { cachedItemStack = ItemStack.EMPTY; return; }

                if (BuiltInRegistries.BLOCK.containsKey(rl)) {
                    cachedItemStack = new ItemStack(BuiltInRegistries.BLOCK.get(rl).asItem());
                } else {
                    // For a tag, show the first block it contains
                    Optional<HolderSet.Named<Block>> tag = BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, rl));
                    // A tag with no blocks leaves the row without an icon.
                    cachedItemStack = (tag.isPresent() && tag.get().iterator().hasNext())
                            ? new ItemStack(tag.get().iterator().next().value().asItem())
                            : ItemStack.EMPTY;
                }
            } catch (Exception e) { cachedItemStack = ItemStack.EMPTY; }
        }

        @Override
        public String toString() {
            // When both parts are empty this yields "=", which saveAndClose drops.
            return value2_data != null ? value1_data + "=" + value2_data : value1_data;
        }
    }
}

/*
 * Client-only screen for viewing and editing the mod's tornado damage settings, grouped into
 * collapsible categories whose rows scroll one whole row at a time. The constructor decides once
 * whether editing is allowed and builds the category and option tables. Then init, render and
 * mouseClicked each walk those tables in the same order, skipping rows above scrollOffset and
 * stopping after the rows that fit, so widgets, painted rows and click targets line up. Boolean,
 * integer and decimal edits collect in pendingChanges and are read back before the stored config
 * value; Done applies them and Cancel drops them. List edits go through a separate editor and are
 * applied as soon as it reports back.
 */
package net.fendemex.modifiedtornadodamage.config.screens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fendemex.modifiedtornadodamage.DamageConfig;
import net.fendemex.modifiedtornadodamage.network.PacketUpdateServerConfig;
import net.fendemex.modifiedtornadodamage.network.PacketUpdateServerConfigHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Widgets are never moved in place: when scrolling, expansion or a boolean value changes,
 * rebuildWidgets clears them and runs init again for the new set of visible rows.
 */
@OnlyIn(Dist.CLIENT)
public class ServerConfigScreen extends Screen {

    /**
     * Layout sizes in GUI pixels. The header and footer bands are taken out of the screen height
     * to leave the scrolling content area.
     */
    private static final int HEADER_H   = 44;
    private static final int FOOTER_H   = 38;
    private static final int CAT_H      = 28;
    private static final int CAT_GAP    = 2;
    private static final int OPT_H      = 30;
    private static final int OPT_GAP    = 2;
    /**
     * Every row, category header or option, advances by ROW_H, so a 28-pixel category header
     * leaves a 2-pixel gap inside its 30-pixel slot.
     */
    private static final int ROW_H      = OPT_H;
    private static final int SCROLLBAR_W = 3;
    private static final int SB_MARGIN   = 4;
    /**
     * Caps the content width on wide screens; narrower screens get the width minus a 30-pixel
     * margin on each side.
     */
    private static final int PANEL_MAX_W = 520;

    /**
     * ARGB colours: the high byte is alpha, so row fills and the overlay are translucent over the
     * background.
     */
    private static final int C_CAT       = 0xBB111111;
    private static final int C_CAT_HOVER = 0xBB222222;
    private static final int C_OPT       = 0x88080808;
    private static final int C_OPT_ALT   = 0x88101010;
    private static final int C_OPT_HOVER = 0x99181818;
    private static final int C_DIVIDER   = 0x55FFFFFF;
    private static final int C_TXT       = 0xFFFFFFFF;
    private static final int C_TXT_DIM   = 0xFF888888;
    /**
     * Also used for the no-permission subtitle.
     */
    private static final int C_TXT_UNSAVED = 0xFFDDAA44;
    private static final int C_SB_THUMB  = 0xFF555555;
    private static final int C_SB_ACTIVE = 0xFFAAAAAA;
    private static final int C_BG_OVERLAY = 0xAA000000;

    private final Screen parent;
    private final List<ConfigCategory>       categories     = new ArrayList<>();
    /**
     * Keyed by config key, with values boxed as Boolean, Integer or Double by the setters below.
     * It belongs to this screen instance, so a new screen starts empty and leaving through Cancel
     * discards every entry.
     */
    private final Map<String, Object>        pendingChanges = new HashMap<>();
    private final boolean    canEdit;
    private final Component  disabledReason;

    /**
     * Counts rows, not pixels: it is the index of the first drawn row in the flattened sequence of
     * category headers and expanded options, kept within 0..maxScroll().
     */
    private int     scrollOffset       = 0;
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse y and scrollOffset captured when a thumb drag starts; mouseDragged measures the whole
     * drag from these instead of adding up per-event deltas.
     */
    private double  sbDragStartY        = 0;
    private int     sbDragStartScroll   = 0;

    public ServerConfigScreen(Screen parent) {
        super(Component.literal("Server Config"));
        this.parent = parent;

        // On the integrated server the local player owns the world, so editing needs no permission
        // check.
        if (Minecraft.getInstance().isSingleplayer()) {
            canEdit = true; disabledReason = null;
        } else if (Minecraft.getInstance().player != null
                && Minecraft.getInstance().player.hasPermissions(2)) {
            // hasPermissions(2) accepts level 2 or higher, the operator level on a dedicated
            // server.
            canEdit = true; disabledReason = null;
        } else {
            // Read-only mode: init disables every control and render shows the reason as the
            // subtitle.
            canEdit = false;
            disabledReason = Component.literal("Requires operator permissions")
                    .withStyle(ChatFormatting.YELLOW);
        }

        // Built once per screen; rebuildWidgets only re-runs init, so expansion flags survive
        // scrolling and toggling.
        buildCategories();
    }

    /**
     * Insertion order is display order. Each key must be one DamageConfig's getters and setters
     * accept, and each range given here both clamps typed values and appears as the dim label left
     * of the control.
     */
    private void buildCategories() {
        // ── Destruction ──────────────────────────────────────────────────
        ConfigCategory destruction = cat("Destruction",
                "enable certain destruction modules");
        destruction.add(bool("blockDestruction",        "Block destruction",                "Whether block damage should be done by weather"));
        destruction.add(intOpt("chunkDistance",          "Chunk loading distance",           150, 999999, "How far away from players (in blocks) storms stop loading chunks and destroying blocks"));
        destruction.add(bool("modGrabbing",             "Additional block grabbing methods","Turns on/off all additional methods for block grabbing"));
        destruction.add(bool("entityGrabbing",          "Living entity grabbing",           "Turns on/off all living entity grabbing"));
        destruction.add(bool("advPlayerGrabbing",        "Advanced player grabbing",         "If player can be grabbed under overhangs"));
        destruction.add(bool("blocksHurt",              "Flying blocks hurt",               "If flying blocks hurt player"));
        destruction.add(bool("dirtGrabbing",            "Dirt grabbing",                    "Enables special rules for blocks in special rule lists like dirt"));
        destruction.add(bool("overhangGrabbing",        "Under overhang grabbing",          "Enables block grabbing under overhangs"));
        destruction.add(intOpt("nearPlayerOverhangGrabbing", "Under overhang grabbing near player", 1, 9999, "How far away from player under overhang grabbing occurs. Helps with tick lag"));
        destruction.add(bool("groundScouring",          "Ground scouring",                  "Enables ground scouring (does not disable block grabbing)"));
        destruction.add(bool("playerProxGrabbing",      "Player proximity grabbing",        "Enables tornadoes violently digging for players when close"));
        destruction.add(intOpt("proximityGrabbingXZ",   "Player proximity grabbing distance x z", 1, 20, "How far away from players in x and z direction (in blocks) tornadoes try to dig to players"));
        destruction.add(intOpt("proximityGrabbingY",    "Player proximity grabbing distance y",   1, 320, "How far away from players in y direction (in blocks) tornadoes try to dig to players"));
        destruction.add(intOpt("downScanning",           "Down scanning limit",             0, 310, "When trying to do destruction under overhangs, how far down from the roof should tornadoes scan blocks."));
        destruction.add(dblOpt("blockStrengthModifier",  "Block strength modifier",         0.8, 1.5, "Multiplier of block strengths"));
        // List options get a button that opens ListEditorScreen instead of an inline control.
        destruction.add(list("specialGrabbingBlocks",   "Special grabbing block rules",    "List of blocks that will follow some refined grabbing rules. Use this for blocks you don't want to get ripped out of ground. Make sure they are blacklisted in the vanilla PMW config."));
        destruction.add(list("specialGrabbingBlockTags","Special grabbing block tags rules","List of block tags that will follow some refined grabbing rules. Use this for blocks you don't want to get ripped out of ground, like dirt, stone... Make sure they are blacklisted in the vanilla PMW config."));
        destruction.add(bool("realWindDamage",          "Real wind damage",                 "This option used to have more accurate damage. It is a legacy option and does not do much right now anymore, it also causes lag"));
        categories.add(destruction);

        // ── Other mechanics ───────────────────────────────────────────────
        ConfigCategory other = cat("Other mechanics", "Other various mechanics");
        other.add(bool("doorOpening",         "Door opening",              "If tornadoes are able to swing open the doors. If under overhang grabbing is disabled, this is also disabled"));
        other.add(bool("logDecay",            "Logs rotting",              "Whether logs should turn into rotted logs. Rotted logs will still turn into saplings or disappear. Turning this OFF will stop natural tree regrowth"));
        other.add(intOpt("deflectorEffect",    "Deflector range",           50, 16000, "Range of tornado deflector"));
        other.add(bool("vanillaLightning",    "Vanilla lightning",         "If PMW storms should also spawn vanilla lightning bolts (will cause fire)"));
        other.add(dblOpt("stormSpeedModifier",   "Storm forward speed modifier",    0.8, 5.0, "Multiplier of tornado forward speeds"));
        other.add(intOpt("stormSearchDistance",   "Storm search distance",           1, 10000, "Distance at which a weaker tornadic storm will search and start moving towards a stronger one. If merge = ON they will always try to merge if distance < storm width1+ storm width2"));
        other.add(bool("stormsMerge",          "Supercells can merge",       "If storms can merge into one if close enough"));
        other.add(bool("stormsMergedTargetPlayer", "Merged storms target player", "If storms that merge immediately target player"));
        other.add(intOpt("vanillaLightningChance", "Vanilla lightning chance", 1, 100, "Vanilla lightning chance to appear in PM storms in 1 to x. 1 means that the world will burn."));
        categories.add(other);

        // ── Wind ───────────────────────────────────────────────────
        ConfigCategory wind = cat("Wind",
                "Change wind behaviour and storm wind speeds");
        wind.add(intOpt("maxWindspeed",  "Max natural tornado wind speed", 56, 1000, "Maximum wind speed [mph] for naturally spawned tornadoes. If max is lower than min, max values will be used for spawning"));
        wind.add(intOpt("minWindspeed",  "Min natural tornado wind speed", 55, 208,  "Minimum wind speed [mph] for naturally spawned tornadoes."));
        wind.add(bool("windGusts",       "More wind variance",             "Enables wind gusts and more wind variance by height. Makes building in mountains more dangerous"));
        wind.add(dblOpt("windHeightExponent", "Wind speed height exponent", 0.0, 1.0, "Exponent for changing wind speed with height"));
        categories.add(wind);
    }
    private int ctTop()    { return HEADER_H; }
    private int ctBottom() { return height - FOOTER_H; }
    private int ctHeight() { return ctBottom() - ctTop(); }
    /**
     * Example: width 427 gives min(520, 367) = 367 and ctLeft 30; width 854 gives 520 and ctLeft
     * 167.
     */
    private int ctWidth()  { return Math.min(PANEL_MAX_W, width - 60); }
    private int ctLeft()   { return (width - ctWidth()) / 2; }
    private int ctRight()  { return ctLeft() + ctWidth(); }

    /**
     * The scrollbar sits outside the panel's right edge, 4 pixels from it.
     */
    private int sbX() { return ctRight() + SB_MARGIN; }

    /**
     * Each category counts one header row plus its options only when expanded. With all three
     * collapsed this is 3; expanding Destruction (18 options) makes it 21.
     */
    private int totalRows() {
        int rows = 0;
        for (ConfigCategory cat : categories) {
            rows++;
            if (cat.expanded) rows += cat.options.size();
        }
        return rows;
    }

    /**
     * Example: height 240 leaves 240 - 44 - 38 = 158 pixels, so 158 / 30 = 5 rows. At least 1
     * keeps scroll maths usable on tiny windows.
     */
    private int maxVisibleRows() {
        return Math.max(1, ctHeight() / ROW_H);
    }

    /**
     * Zero when every row fits, which hides the scrollbar and blocks scrolling. With 21 rows and 5
     * visible it is 16.
     */
    private int maxScroll() {
        return Math.max(0, totalRows() - maxVisibleRows());
    }

    /**
     * Needed after anything that can shrink the row count or the viewport, such as collapsing a
     * category or resizing the window.
     */
    private void clampScroll() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }
    /**
     * Creates controls only for option rows currently in view. Category headers have no widget
     * because render draws them and mouseClicked handles them.
     */
    @Override
    protected void init() {
        super.init();
        // Clamp before laying out, since maxScroll may have dropped since the last layout.
        clampScroll();

        int controlW  = 110;
        // Right-aligned control column, 4 pixels from the panel edge; render repeats this formula
        // to place range labels.
        int controlX  = ctRight() - controlW - 4;
        int maxRows   = maxVisibleRows();

        int currentRow = 0;
        int visibleRow = 0;

        for (ConfigCategory cat : categories) {
            // Header rows get no widget but still advance visibleRow, so the option rows below
            // land in the right slots.
            if (currentRow >= scrollOffset && visibleRow < maxRows) {
                visibleRow++;
            }
            currentRow++;

            if (cat.expanded) {
                for (ConfigOption opt : cat.options) {
                    if (currentRow >= scrollOffset && visibleRow < maxRows) {
                        int yPos  = ctTop() + visibleRow * ROW_H;
                        // Centres the 20-pixel control in the 30-pixel row: offset 5.
                        int widgetY = yPos + (ROW_H - 20) / 2;

                        switch (opt.type) {
                            case BOOLEAN: {
                                boolean val = getBool(opt.key);
                                // The press toggles the effective value and rebuilds, so a new
                                // button shows the new label. Toggling back leaves an entry equal
                                // to the stored value, which still counts as unsaved.
                                Button btn = Button.builder(
                                                Component.literal(val ? "ON" : "OFF"),
                                                b -> { setBool(opt.key, !getBool(opt.key)); rebuildWidgets(); })
                                        .bounds(controlX, widgetY, controlW, 20).build();
                                btn.active = canEdit;
                                if (opt.tooltip != null) btn.setTooltip(Tooltip.create(Component.literal(opt.tooltip)));
                                addRenderableWidget(btn);
                                break;
                            }
                            case LIST: {
                                // The label comes from the stored list, because list edits never
                                // pass through pendingChanges.
                                List<String> lst = DamageConfig.getListValue(opt.key);
                                String label = lst.isEmpty() ? "Empty" : lst.size() + " entries";
                                Button listBtn = Button.builder(Component.literal(label),
                                                b -> openListEditor(opt.key, opt.displayName))
                                        .bounds(controlX, widgetY, controlW, 20).build();
                                listBtn.active = canEdit;
                                if (opt.tooltip != null) listBtn.setTooltip(Tooltip.create(Component.literal(opt.tooltip)));
                                addRenderableWidget(listBtn);
                                break;
                            }
                            case INT:
                            case DOUBLE: {
                                // A pending value wins, so a rebuild caused by scrolling keeps an
                                // edit that was already accepted.
                                String cur = pendingChanges.containsKey(opt.key)
                                        ? String.valueOf(pendingChanges.get(opt.key))
                                        : (opt.type == ConfigType.INT
                                        ? String.valueOf(DamageConfig.getIntValue(opt.key))
                                        : String.valueOf(DamageConfig.getDoubleValue(opt.key)));
                                EditBox box = new EditBox(font, controlX, widgetY, controlW, 20, Component.empty());
                                box.setValue(cur);
                                // Runs on every text change. Example: typing 50 into the 1–20
                                // range records 20, while the box keeps showing 50 until the next
                                // rebuild.
                                box.setResponder(text -> {
                                    try {
                                        if (opt.type == ConfigType.INT) {
                                            int v = Integer.parseInt(text.trim());
                                            // Bounds are Doubles, so the clamp is done in double
                                            // and cast back; intOpt always sets min and max
                                            // together.
                                            if (opt.min != null) v = (int) Math.max(opt.min, Math.min(opt.max, v));
                                            // Typing the stored value again removes the entry, so
                                            // it no longer counts as unsaved.
                                            if (v != DamageConfig.getIntValue(opt.key)) setInt(opt.key, v);
                                            else pendingChanges.remove(opt.key);
                                        } else {
                                            double v = Double.parseDouble(text.trim());
                                            if (opt.min != null) v = Math.max(opt.min, Math.min(opt.max, v));
                                            if (v != DamageConfig.getDoubleValue(opt.key)) setDbl(opt.key, v);
                                            else pendingChanges.remove(opt.key);
                                        }
                                    } catch (NumberFormatException ignored) {}
                                });
                                box.setEditable(canEdit);
                                if (opt.tooltip != null) box.setTooltip(Tooltip.create(Component.literal(opt.tooltip)));
                                addRenderableWidget(box);
                                break;
                            }
                        }
                        visibleRow++;
                    }
                    currentRow++;
                }
            }
        }
        // Footer buttons are re-added on every init because rebuildWidgets clears all widgets.
        addFooterButtons();
    }

    private void addFooterButtons() {
        int bw = 80;
        // FOOTER_H / 2 - 10 centres a 20-pixel button vertically in the 38-pixel footer.
        int by = height - FOOTER_H / 2 - 10;

        if (canEdit) {
            int gap = 8;
            // Centres both buttons plus the gap: width 427 gives (427 - 168) / 2 = 129.
            int sx  = (width - bw * 2 - gap) / 2;
            addRenderableWidget(Button.builder(Component.literal("Done"), b -> {
                // Applying happens before returning to the parent; Cancel just returns and this
                // screen's pending map goes with it.
                if (!pendingChanges.isEmpty()) applyChanges();
                minecraft.setScreen(parent);
            }).bounds(sx, by, bw, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Cancel"),
                            b -> minecraft.setScreen(parent))
                    .bounds(sx + bw + gap, by, bw, 20).build());
        } else {
            // In read-only mode a single Close button replaces Done and Cancel.
            addRenderableWidget(Button.builder(Component.literal("Close"),
                            b -> minecraft.setScreen(parent))
                    .bounds((width - bw) / 2, by, bw, 20).build());
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Calls Screen's version directly, because this class overrides renderBackground with an
        // empty body.
        super.renderBackground(g, mx, my, pt);
        g.fill(0, 0, width, height, C_BG_OVERLAY);
        int cl = ctLeft(), cr = ctRight();
        int ct = ctTop(),  cb = ctBottom();

        // The header divider is the last pixel row of the header band.
        g.fill(cl, HEADER_H - 1, cr, HEADER_H, C_DIVIDER);
        g.drawCenteredString(font, title, width / 2, 10, C_TXT);
        Component sub = disabledReason != null ? disabledReason
                : Component.literal("modifiedtornadodamage").withStyle(ChatFormatting.DARK_GRAY);
        g.drawCenteredString(font, sub, width / 2, 22,
                disabledReason != null ? C_TXT_UNSAVED : C_TXT_DIM);

        // Counts changed keys in pendingChanges, not values different from the saved file.
        if (!pendingChanges.isEmpty()) {
            int n = pendingChanges.size();
            String msg = n + " unsaved";
            g.drawString(font, msg, cr - font.width(msg), 10, C_TXT_UNSAVED);
        }

        g.fill(cl, cb, cr, cb + 1, C_DIVIDER);
        // Clip the rows to the content area
        g.enableScissor(cl, ct, cr, cb);
        int maxRows = maxVisibleRows();
        int currentRow = 0;
        int visibleRow = 0;
        boolean odd     = false;

        for (ConfigCategory cat : categories) {
            if (currentRow >= scrollOffset && visibleRow < maxRows) {
                int yPos = ct + visibleRow * ROW_H;
                // The hover band uses CAT_H, the same height mouseClicked treats as the header.
                boolean hov = mx >= cl && mx < cr && my >= yPos && my < yPos + CAT_H;

                g.fill(cl, yPos, cr, yPos + CAT_H, hov ? C_CAT_HOVER : C_CAT);
                g.fill(cl, yPos + CAT_H - 1, cr, yPos + CAT_H, C_DIVIDER);

                drawChevron(g, cl + 8, yPos + CAT_H / 2 - 3, cat.expanded);
                g.drawString(font, cat.name, cl + 22, yPos + CAT_H / 2 - 4, C_TXT);
                int optionCount = cat.options.size();
                // Counts all options, including those hidden while collapsed.
                String hint = optionCount + (cat.options.size() == 1 ? " option" : " options");
                g.drawString(font, hint, cr - font.width(hint) - 8,
                        yPos + CAT_H / 2 - 4, C_TXT_DIM);
                visibleRow++;
            }
            currentRow++;

            if (cat.expanded) {
                for (ConfigOption opt : cat.options) {
                    if (currentRow >= scrollOffset && visibleRow < maxRows) {
                        int yPos = ct + visibleRow * ROW_H;
                        boolean hov = mx >= cl && mx < cr && my >= yPos && my < yPos + OPT_H;

                        // odd flips for every option of an expanded category, visible or not, and
                        // carries across categories, so an option keeps its stripe colour while
                        // scrolling.
                        g.fill(cl, yPos, cr, yPos + OPT_H,
                                hov ? C_OPT_HOVER : (odd ? C_OPT_ALT : C_OPT));
                        g.fill(cl, yPos + OPT_H - 1, cr, yPos + OPT_H, C_DIVIDER);

                        g.drawString(font, opt.displayName,
                                cl + 10, yPos + OPT_H / 2 - 4, C_TXT);

                        // Only INT and DOUBLE options have bounds; BOOLEAN and LIST rows show just
                        // the name.
                        if (opt.min != null) {
                            String minText = fmtNum(opt.min);
                            String range   = minText + "\u2013" + fmtNum(opt.max);
                            // Must match controlX in init, so the range label ends just left of
                            // the control.
                            int ctrlX = cr - 110 - 4;
                            g.drawString(font, range,
                                    ctrlX - font.width(range) - 6,
                                    yPos + OPT_H / 2 - 4, C_TXT_DIM);
                        }
                        visibleRow++;
                    }
                    currentRow++;
                    odd = !odd;
                }
            }
        }

        g.disableScissor();
        // Draws widgets and tooltips above the painted rows.
        super.render(g, mx, my, pt);

        int totalRows = totalRows();
        int maxRows2  = maxVisibleRows();
        // The thumb appears only when rows overflow the content area.
        if (totalRows > maxRows2) {
            int sbH    = cb - ct;
            // Thumb height follows the visible share, with a 16-pixel minimum. Example: 158 * 5 /
            // 21 = 37 pixels.
            int thumbH = Math.max(16, sbH * maxRows2 / totalRows);
            int thumbY = ct + (maxScroll() > 0
                    ? (int)((long) scrollOffset * (sbH - thumbH) / maxScroll()) : 0);

            // Only the x band is tested, so the thumb lights up whenever the cursor is in the
            // scrollbar column at any height.
            boolean sbHov = mx >= sbX() && mx < sbX() + SCROLLBAR_W;
            g.fill(sbX(), thumbY, sbX() + SCROLLBAR_W, thumbY + thumbH,
                    (isDraggingScrollbar || sbHov) ? C_SB_ACTIVE : C_SB_THUMB);
        }
    }

    // Drawn once, at the top of render; Screen.render would draw it again over the rows.
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    }

    /**
     * Draws a 7-pixel arrow one pixel at a time with fill: pointing right when collapsed and down
     * when expanded.
     */
    private void drawChevron(GuiGraphics g, int x, int y, boolean open) {
        int col = C_SB_ACTIVE;
        if (!open) {
            g.fill(x,   y,   x+1, y+1, col);
            g.fill(x+1, y+1, x+2, y+2, col);
            g.fill(x+2, y+2, x+3, y+3, col);
            g.fill(x+3, y+3, x+4, y+4, col);
            g.fill(x+2, y+4, x+3, y+5, col);
            g.fill(x+1, y+5, x+2, y+6, col);
            g.fill(x,   y+6, x+1, y+7, col);
        } else {
            g.fill(x,   y,   x+1, y+1, col);
            g.fill(x+6, y,   x+7, y+1, col);
            g.fill(x+1, y+1, x+2, y+2, col);
            g.fill(x+5, y+1, x+6, y+2, col);
            g.fill(x+2, y+2, x+3, y+3, col);
            g.fill(x+4, y+2, x+5, y+3, col);
            g.fill(x+3, y+3, x+4, y+4, col);
        }
    }

    /**
     * Whole values print without a decimal part: 150.0 gives "150", while 0.8 stays "0.8".
     * Infinities skip the int cast, which would clamp them to Integer limits.
     */
    private String fmtNum(double v) {
        return v == Math.floor(v) && !Double.isInfinite(v)
                ? String.valueOf((int) v) : String.valueOf(v);
    }
    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Only the left button starts a drag or toggles a category; other buttons go straight to
        // Screen.
        if (btn == 0) {
            int cl = ctLeft(), cr = ctRight();
            int ct = ctTop(),  cb = ctBottom();
            int maxRows = maxVisibleRows();
            int totalRows = totalRows();
            // Thumb geometry repeats render's so the hit area matches what is drawn; clicks on the
            // empty track do nothing here.
            if (totalRows > maxRows) {
                int sbH    = cb - ct;
                int thumbH = Math.max(16, sbH * maxRows / totalRows);
                int thumbY = ct + (maxScroll() > 0
                        ? (int)((long) scrollOffset * (sbH - thumbH) / maxScroll()) : 0);
                if (mx >= sbX() && mx < sbX() + SCROLLBAR_W
                        && my >= thumbY && my < thumbY + thumbH) {
                    isDraggingScrollbar = true;
                    sbDragStartY        = my;
                    sbDragStartScroll   = scrollOffset;
                    return true;
                }
            }
            // Walks rows exactly as render does but tests only header rows. Clicks on option rows
            // fall through to super so the widgets receive them.
            if (mx >= cl && mx < cr && my >= ct && my < cb) {
                int currentRow = 0, visibleRow = 0;
                for (ConfigCategory cat : categories) {
                    if (currentRow >= scrollOffset && visibleRow < maxRows) {
                        int yPos = ct + visibleRow * ROW_H;
                        // The bottom 2 pixels of a header's 30-pixel slot are outside CAT_H and do
                        // not toggle it.
                        if (my >= yPos && my < yPos + CAT_H) {
                            cat.expanded = !cat.expanded;
                            // Every path that changes expanded or scrollOffset calls rebuildWidgets
                            // afterwards, because widget positions in init depend on both.
                            clampScroll(); rebuildWidgets();
                            return true;
                        }
                        visibleRow++;
                    }
                    currentRow++;
                    if (cat.expanded) {
                        for (int i = 0; i < cat.options.size(); i++) {
                            // Option rows only advance the counters so later headers land in the
                            // right slot.
                            if (currentRow >= scrollOffset && visibleRow < maxRows) visibleRow++;
                            currentRow++;
                        }
                    }
                }
            }
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int btn) {
        // Releasing the left button anywhere ends a thumb drag.
        if (btn == 0) isDraggingScrollbar = false;
        return super.mouseReleased(mx, my, btn);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int btn, double dx, double dy) {
        if (isDraggingScrollbar) {
            int ct   = ctTop(), cb = ctBottom();
            int sbH  = cb - ct;
            int maxRows = maxVisibleRows();
            int totalRows = totalRows();
            // totalRows is at least the number of categories, so this division is never by zero.
            int thumbH  = Math.max(16, sbH * maxRows / totalRows);
            int scrollable = sbH - thumbH;
            if (scrollable > 0) {
                scrollOffset = sbDragStartScroll
                        + (int) Math.round((my - sbDragStartY) * maxScroll() / scrollable);
                clampScroll(); rebuildWidgets();
            }
            return true;
        }
        return super.mouseDragged(mx, my, btn, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double delta) {
        // Moves one row per wheel event, whatever the delta's size; a negative delta (wheel down)
        // moves toward the last row.
        if (delta < 0 && scrollOffset < maxScroll()) {
            scrollOffset++; rebuildWidgets(); return true;
        }
        if (delta > 0 && scrollOffset > 0) {
            scrollOffset--; rebuildWidgets(); return true;
        }
        return super.mouseScrolled(mx, my, scrollX, delta);
    }

    @Override
    public void resize(Minecraft mc, int w, int h) {
        // Screen.resize runs init again for the new size; clamping afterwards keeps scrollOffset
        // within the rows that fit the new height.
        super.resize(mc, w, h);
        clampScroll();
    }
    /**
     * A pending value wins over the stored one; the cast unboxes the type that the matching setter
     * stored.
     */
    private boolean getBool(String key)         { return pendingChanges.containsKey(key) ? (boolean) pendingChanges.get(key) : DamageConfig.getBooleanValue(key); }
    private void    setBool(String key, boolean v) { pendingChanges.put(key, v); }
    private int     getInt(String key)          { return pendingChanges.containsKey(key) ? (int) pendingChanges.get(key) : DamageConfig.getIntValue(key); }
    private void    setInt(String key, int v)   { pendingChanges.put(key, v); }
    private double  getDbl(String key)          { return pendingChanges.containsKey(key) ? (double) pendingChanges.get(key) : DamageConfig.getDoubleValue(key); }
    private void    setDbl(String key, double v){ pendingChanges.put(key, v); }

    /**
     * On the integrated server each pending value is written through the DamageConfig setter for
     * its boxed type, then the spec is saved. Otherwise the whole map goes to the server in one
     * packet.
     */
    private void applyChanges() {
        if (Minecraft.getInstance().isSingleplayer()) {
            for (Map.Entry<String, Object> e : pendingChanges.entrySet()) {
                Object v = e.getValue();
                if      (v instanceof Boolean b) DamageConfig.setBooleanValue(e.getKey(), b);
                else if (v instanceof Integer i) DamageConfig.setIntValue    (e.getKey(), i);
                else if (v instanceof Double  d) DamageConfig.setDoubleValue (e.getKey(), d);
            }
            DamageConfig.SPEC.save();
        } else {
            PacketUpdateServerConfig.sendToServer(
                    new PacketUpdateServerConfigHandler(pendingChanges));
        }
    }

    private void openListEditor(String key, String displayName) {
        List<String> cur = DamageConfig.getListValue(key);
        // The callback applies the edited list right away, in the same two ways applyChanges does,
        // whatever Done or Cancel later does. The last argument passes read-only mode to the
        // editor.
        minecraft.setScreen(new ListEditorScreen(this, key, displayName, cur, newVals -> {
            if (Minecraft.getInstance().isSingleplayer()) {
                DamageConfig.setListValue(key, newVals);
                DamageConfig.SPEC.save();
            } else {
                // Sends a single-entry map holding only this list.
                Map<String, Object> ch = new HashMap<>();
                ch.put(key, newVals);
                PacketUpdateServerConfig.sendToServer(new PacketUpdateServerConfigHandler(ch));
            }
        }, !canEdit));
    }

    private ConfigCategory cat(String name, String subtitle)         { return new ConfigCategory(name, subtitle); }
    private ConfigOption   bool(String k, String dn, String tt)      { return new ConfigOption(k, dn, ConfigType.BOOLEAN, null, null, tt); }
    private ConfigOption   list(String k, String dn, String tt)      { return new ConfigOption(k, dn, ConfigType.LIST, null, null, tt); }
    /**
     * Int bounds are widened to Double so INT and DOUBLE share clamping and label code. bool and
     * list pass null bounds, which turns both off.
     */
    private ConfigOption   intOpt(String k, String dn, int mn, int mx, String tt) { return new ConfigOption(k, dn, ConfigType.INT, (double) mn, (double) mx, tt); }
    private ConfigOption   dblOpt(String k, String dn, double mn, double mx, String tt) { return new ConfigOption(k, dn, ConfigType.DOUBLE, mn, mx, tt); }

    private enum ConfigType { BOOLEAN, INT, DOUBLE, LIST }

    /**
     * Categories start collapsed; expanded is changed only by header clicks.
     */
    private static class ConfigCategory {
        final String name, subtitle;
        final List<ConfigOption> options = new ArrayList<>();
        boolean expanded = false;
        ConfigCategory(String name, String subtitle) { this.name = name; this.subtitle = subtitle; }
        void add(ConfigOption o) { options.add(o); }
    }

    /**
     * min and max are either both null or both set; code checks only min before using max.
     */
    private record ConfigOption(String key, String displayName, ConfigType type,
                                Double min, Double max, String tooltip) {}
}

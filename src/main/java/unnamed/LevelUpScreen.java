/*
 * Shows a framed panel of six skill slots where the player picks one to spend a stored count on;
 * in game, only the first slot can be confirmed. initScreen loads the panel, tile, nine
 * frame-piece and focus images, then relayout builds the six Skill items from GameScreen's
 * skillLevels and skillCounts, wraps the selected slot's tip text and registers touch regions.
 * update drives the open and close state, a timed alert, the details text and the bobbing focus
 * image. paint draws the tiled background, the nine-piece frame, the item icons and levels, the
 * details, and either hint text or the blinking alert. Keys and touches change selectedIndex and
 * call confirmUpgrade, which lowers counts here and in GameScreen and shows an alert; after a
 * successful pick, the end of that alert closes the screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelUpScreen extends Core.BaseScreen
{
    /**
     * The nine frame pieces: 0-2 are the top left, centre and right, 3-5 the bottom row, and 6-8
     * the middle-row left, centre and right.
     */
    private Image[] frameTiles = null;

    private int selectedIndex = 0;

    /**
     * Height of each item's touch region.
     */
    private int cellHeight = 40;

    /**
     * clipWidth and clipHeight bound the frame drawing in paint: 0x0 while closed, and the screen
     * width minus 46 and both margins by 240 once update has opened the panel.
     */
    private int clipWidth;

    private int clipHeight;

    /**
     * When set, the next update collapses the clip, calls finishClosing and releases the images.
     */
    private boolean closing;

    private Image panelImage;
    private boolean hidden;
    /**
     * Shared by every Skill item as its image array; paint also draws index 12 or 13 behind the
     * selected item.
     */
    public Image[] effectImages;
    /**
     * Six slots: 0-4 come from GameScreen's skill data, and slot 5 is a fixed type-5 skill.
     */
    private Skill[] items;

    /**
     * A quarter of the screen height above 320, for example 20 on a 400-tall screen; it only
     * lowers the bound for the details text in update.
     */
    private int sideMargin;
    /**
     * Horizontal inset of an eighth of the width above 240, for example 10 on a 320-wide screen;
     * it shifts the frame and the items.
     */
    private int margin;
    private boolean detailsVisible;
    /**
     * paint recomputes this from the last item's y on every frame before drawing the details.
     */
    private int textY;
    private boolean closeAfterMessage;
    private String[] detailLines = null;
    private Image tileImage;
    /**
     * Width left for items and wrapped tip text: the screen width minus 90 and both margins, for
     * example 150 on a 240-wide screen.
     */
    private int itemAreaWidth;
    private int itemSpacing = 40;
    private Image focusImage;
    private int focusX;
    private int focusY;
    private int bobOffset;

    /**
     * Set only while initScreen runs; key 19 ignores close requests while it is true.
     */
    public static boolean transitioning = false;

    // Mode tin nhắn (ví dụ alert)
    private int messageTimer = 0;
    /**
     * 0 means normal display; 1 means an alert is showing, during which keys and touches are
     * ignored.
     */
    private int messageMode = 0;
    private String messageText = "";

    // =========================================================================================
    // initScreen()
    // =========================================================================================

    public final void initScreen()
    {
        // A fresh 14-slot array on every init; relayout runs after this, so the items built in
        // layoutItems share this instance.
        effectImages = new Image[14];
        // Cleared again at the end of initScreen.
        transitioning = true;
        
        try {
            // Load ảnh panel, tile, frame nếu chưa load
            if (panelImage == null)
            {
                panelImage = Image.createImage("/out2.png");
            }

            if (tileImage == null)
            {
                tileImage = Image.createImage("/tile_black.png");
            }

            if (frameTiles == null) // 9 ảnh bg_item_...
            {
                frameTiles = new Image[9];
                frameTiles[0] = Image.createImage("/bg_item_topleft.png");
                frameTiles[1] = Image.createImage("/bg_item_topcenter.png");
                frameTiles[2] = Image.createImage("/bg_item_topright.png");
                frameTiles[3] = Image.createImage("/bg_item_bottomleft.png");
                frameTiles[4] = Image.createImage("/bg_item_bottomcenter.png");
                frameTiles[5] = Image.createImage("/bg_item_bottomright.png");
                frameTiles[6] = Image.createImage("/bg_item_centerleft.png");
                frameTiles[7] = Image.createImage("/bg_item_centercenter.png");
                frameTiles[8] = Image.createImage("/bg_item_centerright.png");
            }

            if (focusImage == null)
            {
                focusImage = Image.createImage("/focusDemo.png");
            }

            // Các giá trị khởi tạo UI
            relayout();

        }
        catch (IOException e)
        {
        }

        // Starting with a zero clip hides the frame until the first update opens it.
        clipHeight = 0;
        clipWidth = 0;

        closing = false;

        selectedIndex = 0;

        // Uses the itemAreaWidth that relayout just set in the try.
        updateDetails(selectedIndex);
        hidden = false;

        // Thiết lập lề
        if (Core.GameMain.height > 320)
        {
            // Same margin computation as in relayout, repeated here after the try.
            sideMargin = (Core.GameMain.height - 320) / 4;
        }
        else
        {
            sideMargin = 0;
        }

        if (Core.GameMain.width > 240)
        {
            margin = (Core.GameMain.width - 240) / 8;
            itemSpacing = 40;
        }
        else
        {
            margin = 0;
            itemSpacing = 35;
        }
        
        detailsVisible = false;

        // Nếu đang trong game
        if (GameScreen.inGame)
        {
            // In game, the focus image starts 30 pixels above the first item with a bob of 10.
            focusX = (int)items[0].posX;
            focusY = (int)items[0].posY - 30;
            bobOffset = 10;
        }
        transitioning = false;

    }

    /**
     * Builds the six items. Slots 0-4 take type and level from consecutive pairs of
     * GameScreen.skillLevels (indices 0 to 9) and their count from skillCounts; slot 5 is fixed at
     * type 5, level 1, with its count at skillLevels[11]. Items go in a row every itemSpacing
     * pixels from x=48+margin, and an item whose x reaches 12+margin+itemAreaWidth moves to a
     * second row 40 pixels lower.
     */
    public final void layoutItems()
    {
        if (Core.GameMain.height > 320)
        {
            sideMargin = (Core.GameMain.height - 320) / 4;
        }
        else
        {
            sideMargin = 0;
        }

        if (Core.GameMain.width > 240)
        {
            margin = (Core.GameMain.width - 240) / 8;
            itemSpacing = 40;
        }
        else
        {
            margin = 0;
            itemSpacing = 35;
        }

        // On a 240-wide screen, margin is 0, itemAreaWidth 150 and spacing 35, so slots 0-3 sit at
        // x 48 to 153, slot 4 (x 188, not below 162) wraps to (48, height-150), and slot 5 wraps
        // to (83, height-150).
        itemAreaWidth = Core.GameMain.width - 90 - (margin << 1);

        items = new Skill[6];

        // idx walks skillLevels two entries per slot: type at idx, level at idx+1.
        int idx = 0, second = 0;

        for (int i = 0; i < 5; i++)
        {
            items[i] = new Skill();
            items[i].type = GameScreen.skillLevels[idx];
            items[i].setLevel(GameScreen.skillLevels[idx + 1]);
            items[i].images = effectImages;
            items[i].state = 0;
            items[i].setPosition(48 + margin + i * itemSpacing, Core.GameMain.height - 190);
            
            if (items[i].posX >= 12 + margin + itemAreaWidth)
            {
                items[i].setPosition(48 + margin + second * itemSpacing, Core.GameMain.height - 190 + 40);
                // Counts the wrapped items so that each one lands one spacing to the right of the
                // previous wrapped item.
                second++;
            }
            items[i].count = GameScreen.skillCounts[i];
            idx += 2;
        }

        // Thêm item thứ 6
        items[5] = new Skill();
        items[5].type = 5;
        items[5].setLevel(1);
        // Slot 5's count lives in skillLevels[11], which confirmUpgrade also decrements for this
        // slot.
        items[5].count = GameScreen.skillLevels[11];
        items[5].images = effectImages;
        items[5].state = 0;
        items[5].setPosition(48 + margin + 5 * itemSpacing, Core.GameMain.height - 190);
        if (items[5].posX >= 12 + margin + itemAreaWidth)
        {
            // second is not incremented here because slot 5 is the last item placed.
            items[5].setPosition(48 + margin + second * itemSpacing, Core.GameMain.height - 190 + 40);
        }
    }

    // =========================================================================================
    // release()
    // =========================================================================================

    public final void release()
    {
        // Nulls every image except tileImage, which stays loaded; initScreen reloads any that are
        // null.
        panelImage = null;
        if (frameTiles != null)
        {
            frameTiles[0] = null;
            frameTiles[1] = null;
            frameTiles[2] = null;
            frameTiles[3] = null;
            frameTiles[4] = null;
            frameTiles[5] = null;
            frameTiles[6] = null;
            frameTiles[7] = null;
            frameTiles[8] = null;
        }
        frameTiles = null;
        focusImage = null;
        if (effectImages != null)
        {
            effectImages[0] = null;
            effectImages[1] = null;
            effectImages[2] = null;
            effectImages[3] = null;
            effectImages[4] = null;
            effectImages[5] = null;
            effectImages[6] = null;
            effectImages[7] = null;
            effectImages[8] = null;
            effectImages[9] = null;
            effectImages[10] = null;
            effectImages[11] = null;
            effectImages[12] = null;
            effectImages[13] = null;
        }
        effectImages = null;
    }

    // =========================================================================================
    // onPointerReleased (không dùng)
    // =========================================================================================

    public final void onPointerReleased(int regionId, int x, int y)
    {
    }

    // =========================================================================================
    // Touch regions
    // =========================================================================================

    public final void setSoftKeys()
    {
        // Outside touch mode, no regions are registered and any existing ones are left in place.
        if (!Core.GameMain.touchMode)
        {
            return;
        }

        // Region 0 is a 40x40 close button in the bottom-left corner. Regions 10 to 15 cover each
        // item at its position, itemSpacing wide and cellHeight tall.
        Core.TouchRegions.clear();
        Core.TouchRegions.add(0, 0, Core.GameMain.height - 40, 40, 40);

        for (int i = 0; i < items.length; i++)
        {
            Core.TouchRegions.add(i + 10, (int)items[i].posX, (int)items[i].posY, itemSpacing, cellHeight);
        }
    }

    public final void onPointerPressed(int regionId, int x, int y)
    {
        // While an alert is showing, touches are ignored.
        if (messageMode == 1)
        {
            return; // đang hiển thị tin nhắn => bỏ qua
        }

        switch (regionId)
        {
            case 0: // nút đóng
                // Touch close is ignored in game.
                if (!GameScreen.inGame)
                {
                    selectedIndex = 0;
                    closing = true;
                }
                break;

            default:
                break;
        }

        // nếu regionId >= 10 => chọn item
        if (regionId >= 10 && regionId < 10 + items.length)
        {
            // Nếu ko inGame => menu chọn item
            if (!GameScreen.inGame)
            {
                // Out of game, a first tap selects the slot and shows its tip; tapping the same
                // slot again confirms it.
                int last = selectedIndex;
                selectedIndex = regionId - 10;
                updateDetails(selectedIndex);

                if (last == selectedIndex)
                {
                    // => xác nhận
                    confirmUpgrade();
                }
            }
            else
            {
                // inGame => regionId == 10 => Confirm
                if (regionId == 10)
                {
                    // In game, only the first slot's region confirms.
                    confirmUpgrade();
                }
            }
        }
    }

    // =========================================================================================
    // Lề / Layout
    // =========================================================================================

    public final void relayout()
    {
        // Recomputes the margins, rebuilds the items from the current GameScreen data, re-wraps
        // the tip and re-registers the touch regions.
        if (Core.GameMain.height > 320)
        {
            sideMargin = (Core.GameMain.height - 320) / 4;
        }
        else
        {
            sideMargin = 0;
        }

        if (Core.GameMain.width > 240)
        {
            margin = (Core.GameMain.width - 240) / 8;
            itemSpacing = 40;
        }
        else
        {
            margin = 0;
            itemSpacing = 35;
        }

        layoutItems();
        updateDetails(selectedIndex);
        // Details stay hidden until the next update, which shows them again unless the screen is
        // closing.
        detailsVisible = false;
        setSoftKeys();
    }

    // =========================================================================================
    // Paint
    // =========================================================================================

    public final void paint(Graphics g)
    {
        // Vẽ background tile
        if (tileImage != null)
        {
            // Integer division drops any partial tile at the right and bottom edges; for example,
            // a 245-wide screen gets 24 columns and leaves 5 pixels bare.
            int tileCols = Core.GameMain.width / 10;   // số cột
            int tileRows = Core.GameMain.height / 10;  // số hàng

            // The whole screen is covered in 10-pixel tiles, for example 24 x 32 tiles on a
            // 240x320 screen.
            for (int col = 0; col < tileCols; col++)
            {
                for (int row = 0; row < tileRows; row++)
                {
                    g.drawImage(tileImage, col * 10, row * 10, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // Vẽ khung
        g.setClip(23 + margin, Core.GameMain.height - 240, clipWidth, clipHeight);
        // The frame is drawn only when all nine pieces are loaded. The clip set just above starts
        // at (23+margin, height-240), so nothing shows while it is 0x0.
        if (frameTiles != null && frameTiles[0] != null
            && frameTiles[2] != null && frameTiles[1] != null
            && frameTiles[3] != null && frameTiles[4] != null
            && frameTiles[5] != null && frameTiles[6] != null
            && frameTiles[7] != null && frameTiles[8] != null)
        {
            // The top row uses its own clip, 92 pixels high and the screen width minus 88 and both
            // margins wide (152 on a 240-wide screen), instead of the open/close clip.
            g.setClip(23 + margin, Core.GameMain.height - 240, Core.GameMain.width -88 - (margin << 1), 92);

            // Tường top
            {
                int topWallWidth = Core.GameMain.width - 46 - frameTiles[0].getWidth() - frameTiles[2].getWidth()  - (margin << 1);
                // The loop runs repeatCount+1 times, so the last top tile can overhang the corner
                // gap and the clip trims it.
                int repeatCount  = topWallWidth / frameTiles[1].getWidth();
                for (int ix = 0; ix <= repeatCount; ix++)
                {
                    g.drawImage(frameTiles[1],
                        23 + margin + frameTiles[0].getWidth() + ix * frameTiles[1].getWidth(), 
                        Core.GameMain.height - 240, 
                        Graphics.TOP | Graphics.LEFT);
                }
            }
            // Returns to the open/close clip for the remaining pieces.
            g.setClip(23 + margin, Core.GameMain.height - 240, clipWidth, clipHeight);
            // Tường bottom
            {
                int bottomWallWidth = Core.GameMain.width - 46 - frameTiles[3].getWidth() - frameTiles[5].getWidth()  - (margin << 1);
                int repeatCount     = bottomWallWidth / frameTiles[4].getWidth();
                for (int ix = 0; ix <= repeatCount; ix++)
                {
                    g.drawImage(frameTiles[4],
                        23 + margin + frameTiles[3].getWidth() + ix * frameTiles[4].getWidth(), 
                        Core.GameMain.height - 21,
                        Graphics.BOTTOM | Graphics.LEFT);
                }
            }

            // Tường trái
            {
                // The side columns fill 220 pixels minus the two corner heights. These loops stop
                // before repeatCount, so unlike the top and bottom rows they draw only whole
                // tiles.
                int leftWallHeight = 220 - frameTiles[3].getHeight() - frameTiles[0].getHeight();
                int repeatCount   = leftWallHeight / frameTiles[6].getHeight();
                for (int iy = 0; iy < repeatCount; iy++)
                {
                    g.drawImage(frameTiles[6],
                        23 + margin, 
                        Core.GameMain.height - 240 + frameTiles[0].getHeight() + iy * frameTiles[6].getHeight(),
                        Graphics.TOP | Graphics.LEFT);
                }
            }

            // Tường phải
            {
                int rightWallHeight = 220 - frameTiles[2].getHeight() - frameTiles[5].getHeight();
                int repeatCount    = rightWallHeight / frameTiles[8].getHeight();
                for (int iy = 0; iy < repeatCount; iy++)
                {
                    // Anchored by its right edge at width-23-margin, the same x as the right-hand
                    // corners.
                    g.drawImage(frameTiles[8],
                        Core.GameMain.width - 23 - margin, 
                        Core.GameMain.height - 240 + frameTiles[2].getHeight() + iy * frameTiles[8].getHeight(),
                        Graphics.TOP | Graphics.RIGHT);
                }
            }

            // Main area (center)
            {
                // The height is taken from right-hand pieces 2 and 5 and the width from side
                // pieces 6 and 8. Both loops use <=, so one extra row and one extra column are
                // drawn past the computed count.
                int centerHeight = 220 - frameTiles[2].getHeight() - frameTiles[5].getHeight();
                int repeatY     = centerHeight / frameTiles[7].getHeight();

                int centerWidth = Core.GameMain.width - 46 - (margin << 1) - frameTiles[6].getWidth() - frameTiles[8].getWidth();
                int repeatX     = centerWidth / frameTiles[7].getWidth();

                for (int ix = 0; ix <= repeatX; ix++)
                {
                    for (int iy = 0; iy <= repeatY; iy++)
                    {
                        g.drawImage(frameTiles[7],
                            23 + margin + frameTiles[6].getWidth() + ix * frameTiles[7].getWidth(), 
                            Core.GameMain.height - 240 + frameTiles[2].getHeight() + iy * frameTiles[7].getHeight(), 
                            Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // Góc
            g.drawImage(frameTiles[0], 23 + margin,                Core.GameMain.height - 240, Graphics.TOP | Graphics.LEFT);
            // The corners are drawn last, so they cover the ends of the edge rows and the fill
            // beneath them.
            g.drawImage(frameTiles[2], Core.GameMain.width - 23 - margin, Core.GameMain.height - 240, Graphics.TOP | Graphics.RIGHT);
            g.drawImage(frameTiles[3], 23 + margin,                 Core.GameMain.height - 21,  Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(frameTiles[5], Core.GameMain.width - 23 - margin,  Core.GameMain.height - 21,  Graphics.BOTTOM | Graphics.RIGHT);
        }

        // Reset clip toàn
        g.setClip(0, 0, Core.GameMain.width, Core.GameMain.height);

        // Icon góc
        if (GameUtil.frameIcon != null)
        {
            // Drawn over the same 40x40 bottom-left area as touch region 0.
            g.drawImage(GameUtil.frameIcon, 0, Core.GameMain.height - 40, Graphics.TOP | Graphics.LEFT);
        }

        if (panelImage != null)
        {
            // Centred at (20, height-20), in the middle of that same corner.
            g.drawImage(panelImage, 20, Core.GameMain.height - 20, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Vẽ chi tiết item
        if (detailsVisible)
        {
            // The highlight behind the selected item is effectImages[12] while it has a count
            // left, otherwise effectImages[13].
            if (items[selectedIndex].count > 0)
            {
                if (effectImages != null && effectImages[12] != null)
                {
                    g.drawImage(effectImages[12],
                        (int)items[selectedIndex].posX,
                        (int)items[selectedIndex].posY,
                        Graphics.TOP | Graphics.LEFT);
                }
            }
            else
            {
                if (effectImages != null && effectImages[13] != null)
                {
                    g.drawImage(effectImages[13],
                        (int)items[selectedIndex].posX,
                        (int)items[selectedIndex].posY,
                        Graphics.TOP | Graphics.LEFT);
                }
            }

            for (int i = 0; i < items.length; i++)
            {
                // Each icon gets a "Lv." label 15 pixels right of and 10 pixels above its
                // position.
                items[i].paintIcon(g);
                drawDialogText(
                    g,
                    "Lv."+items[i].level,
                    (int)items[i].posX + 15,
                    (int)items[i].posY - 10,
                    2
                    );
            }
            // The details text starts 30 pixels below slot 5, which on narrow screens is on the
            // wrapped second row.
            textY = (int)items[items.length - 1].posY + 30;
            for (int i = 0; i < detailLines.length; i++)
            {
                drawText(g, detailLines[i], 50 + margin, textY, 0);
                textY += Core.GameMain.owner.font.lineHeight;
            }
            // After the wrapped tip, two more lines follow: menuLabels[4] with the radius and "
            // HP.", then menuLabels[3] with the duration and "s.".
            drawText(g, GameUtil.menuLabels[4]+items[selectedIndex].radius+" HP.", 50 + margin, textY, 0);
            textY += Core.GameMain.owner.font.lineHeight;
            drawText(g, GameUtil.menuLabels[3]+items[selectedIndex].duration+"s.", 50 + margin, textY, 0);
        }

        // Thông báo
        if (messageMode == 0)
        {
            // In game, with no alert showing, the bobbing focus image and a hint are drawn; the
            // hint is hintStrings[4] for key input or hintStrings[12] in touch mode.
            if (focusImage != null && GameScreen.inGame)
            {
                g.drawImage(focusImage, focusX, focusY, Graphics.TOP | Graphics.LEFT);
            }

            if (GameScreen.inGame)
            {
                if (!Core.GameMain.touchMode)
                {
                    drawText(g, GameUtil.hintStrings[4], Core.GameMain.width / 2, Core.GameMain.height - 220, 2);
                }
                else
                {
                    drawText(g, GameUtil.hintStrings[12], Core.GameMain.width / 2, Core.GameMain.height - 220, 2);
                }
            }
        }
        else if (messageMode == 1)
        {
            // alert => Nháy
            if (messageTimer % 10 > 2)
            {
                // The text shows only when messageTimer mod 10 is above 2; counting down from 10,
                // it is hidden at 10, shown from 9 to 3, and hidden again from 2 to 0.
                drawText(g, messageText, Core.GameMain.width / 2, Core.GameMain.height - 220, 2);
            }
        }
    }

    // =========================================================================================
    // updateFrame()
    // =========================================================================================

    public final void update()
    {
        // Hiệu ứng mở/đóng
        if (!closing)
        {
            // Opening completes in one update: the clip jumps straight to full size, so the check
            // below always passes and the details appear on the first frame.
            clipWidth = Core.GameMain.width - 46 - (margin << 1);
            clipHeight = 240;

            if (clipWidth == Core.GameMain.width - 46 - (margin << 1)
                && clipHeight == 240)
            {
                // Hoàn thành mở
                detailsVisible = true;
            }
        }
        else
        {
            // Closing also completes in one update: the clip drops to zero, then finishClosing and
            // release run in the same frame.
            clipWidth = 0;
            clipHeight = 0;
            if (clipWidth == 0 && clipHeight == 0)
            {
                // Đã đóng xong
                finishClosing();
                closing = false;
                release(); // dọn resource khi thoát
            }
        }

        // Thông báo
        if (messageMode == 1)
        {
            // Counts down from the 10 set by showMessage. At -1 the alert ends, the details are
            // hidden, and a successful pick sets closing.
            messageTimer--;
            if (messageTimer < 0)
            {
                // kết thúc thông báo
                if (closeAfterMessage)
                {
                    closing = true;
                }
                messageMode = 0;
                detailsVisible = false;
            }
        }

        // Chuyển văn cuộn
        if (detailsVisible)
        {
            // Moves the details text up one pixel per update and wraps it to 0 below
            // height-350-sideMargin; paint recomputes the start position each frame.
            textY--; 
            if (textY < Core.GameMain.height - 350 - sideMargin)
            {
                textY = 0; // quay vòng
            }
        }

        // Nếu đang ingame => focusImage bob
        if (GameScreen.inGame)
        {
            // bobOffset steps 10, 8, ... 0 while focusY grows by 2 per update, then flips to -10
            // and climbs back while focusY shrinks. The focus image therefore moves 10 pixels down
            // and back over ten updates.
            if (bobOffset > 0)
            {
                focusY += 2;
                bobOffset -= 2;
                if (bobOffset <= 0)
                {
                    bobOffset = -10;
                }
            }
            else
            {
                focusY -= 2;
                bobOffset += 2;
                if (bobOffset >= 0)
                {
                    bobOffset = 10;
                }
            }
        }
    }

    // =========================================================================================
    // onKey()
    // =========================================================================================

    public final void handleKey(int key)
    {
        // Nếu đang show thông báo => bỏ qua phím
        if (messageMode == 1)
        {
            return;
        }

        // Codes 14 and 15 move the selection left and right, out of game only, clamped to 0..5.
        // Code 18 confirms the selected slot, and code 19 closes the screen out of game unless
        // initScreen is still running.
        switch (key)
        {
            case 14:
                if (!GameScreen.inGame && selectedIndex > 0)
                {
                    selectedIndex--;
                    updateDetails(selectedIndex);
                }
                break;

            case 15:
                if (!GameScreen.inGame && selectedIndex < items.length - 1)
                {
                    selectedIndex++;
                    updateDetails(selectedIndex);
                }
                break;

            case 18:
                confirmUpgrade();
                break;

            case 19:
                // Nếu đang game => bỏ qua
                if (!GameScreen.inGame && !transitioning)
                {
                    selectedIndex = 0; 
                    closing = true;
                    detailsVisible = false;
                }
                break;

            // Number keys 1-6 select slots 0-5 directly, with their details text.
            case 1:
                if (!GameScreen.inGame)
                {
                    selectedIndex = 0; 
                    updateDetails(selectedIndex);
                }
                break;

            case 2:
                if (!GameScreen.inGame)
                {
                    selectedIndex = 1;
                    updateDetails(selectedIndex);
                }
                break;

            case 3:
                if (!GameScreen.inGame)
                {
                    selectedIndex = 2;
                    updateDetails(selectedIndex);
                }
                break;

            case 4:
                if (!GameScreen.inGame)
                {
                    selectedIndex = 3;
                    updateDetails(selectedIndex);
                }
                break;

            case 5:
                if (!GameScreen.inGame)
                {
                    selectedIndex = 4;
                    updateDetails(selectedIndex);
                }
                break;

            case 6:
                if (!GameScreen.inGame)
                {
                    selectedIndex = 5;
                    updateDetails(selectedIndex);
                }
                break;
        }
    }

    /**
     * Starts a 10-update alert that blocks input; close decides whether the screen closes when the
     * alert ends.
     */
    private void showMessage(String text, boolean close)
    {
        messageText = text;
        messageTimer = 10;
        messageMode = 1;
        closeAfterMessage = close;
    }

    // =========================================================================================
    // Confirm item
    // =========================================================================================
    private void confirmUpgrade()
    {
        // items is null until layoutItems has run.
        if (items == null) return; // an toàn

        // A slot with a count left becomes GameScreen's selected skill, and its count drops in
        // this item, in skillCounts and in skillSlots.
        if (items[selectedIndex].count > 0)
        {
            GameScreen.selectedSkill = items[selectedIndex];
            items[selectedIndex].count--;
            showMessage(GameUtil.alertMessages[11], true);

            GameScreen.skillCounts[selectedIndex]--;
            // giảm số lượng ở slot
            GameScreen.skillSlots[selectedIndex].count--;
            if (selectedIndex == 5)
            {
                // Keeps slot 5's source count in step, since layoutItems reads it from
                // skillLevels[11].
                GameScreen.skillLevels[11]--;
            }

            // Nếu inGame => chuyển trạng thái
            if (GameScreen.inGame)
            {
                // In game, sets nextState to 5, places a popup near the bottom centre with a delay
                // of 10, and moves the game screen to state 13.
                GameScreen.nextState = 5;
                ((GameScreen) Core.GameMain.owner.currentScreen).popupX = Core.GameMain.width / 2 - 10;
                ((GameScreen) Core.GameMain.owner.currentScreen).popupY = Core.GameMain.height - 70;
                ((GameScreen) Core.GameMain.owner.currentScreen).popupDelay = 10;
                ((GameScreen) Core.GameMain.owner.currentScreen).setState(13);
            }
        }
        else
        {
            // With no count left, the alert shows alertMessages[12] and the screen stays open
            // afterwards.
            showMessage(GameUtil.alertMessages[12], false);
        }
    }

    // =========================================================================================
    // updateDetails(index)
    // =========================================================================================
    private void updateDetails(int index)
    {
        detailLines = new String[GameUtil.tipStrings.length];
        // Wraps the tip for this slot index to itemAreaWidth minus 10, for example 140 pixels on a
        // 240-wide screen.
        detailLines = Core.GameMain.owner.font.wrap(GameUtil.tipStrings[index], itemAreaWidth - 10);
    }
}

/*
 * Runs a start screen in phases selected by the static screenState. In phase 0 the player picks
 * sound off or on while four copies of one image drift across the screen. In phase 2 a clipped,
 * scrollable list of image labels is shown, whose first entry is hidden when the save record holds
 * no unfinished game. In phase 3 a three-row sub-list is shown. Key and pointer handlers only
 * change selectedIndex, the scroll flags and dragDelta. update() turns those into scrollY steps of
 * 4 px per frame, and paint() draws from the shared position arrays plus scrollY.
 */
package unnamed;

import Core.BaseScreen;
import Core.DataReader;
import Core.GMain;
import Core.GameMain;
import Core.TouchRegions;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenu extends BaseScreen
{

    private Image bgImage; //Anh nen
    private Image tileBgImage; //Anh gach cua background
    /**
     * Extra left inset for wide screens, set to a quarter of the width beyond 240 (width 360 gives
     * 30); loadSubMenu recomputes it against 320 instead.
     */
    private int menuOffsetX = 0; //Toa do ban dau cua menu
    /**
     * Besides 0, 2 and 3, it holds 1 for a moment inside handleKey until initMainMenu sets 2.
     */
    public static int screenState = 0; //Man hinh dang sang: 0 = am thanh, 2 = menu chinh, 3 = tuy chon
    private Image soundMachineImage; //Cai may phat am
    /**
     * X positions of the four drifting copies of soundMachineImage, each drawn at its own height
     * and moved at its own speed by update().
     */
    private int[] cloudPositions; //Vi tri cac may phat am
    private Image soundTileImage; //Nen cac may phat am
    private Image soundOnImage; //On am thanh
    private Image soundOffImage; //Off am thanh
    private Image soundTextImage; //Anh chu o man hinh sound
    private Image enemyMenuImage; //Menu enemy -> dau tru
    /**
     * Vertical offset added to every row when drawing; negative values move the list up and make
     * paint show the up arrow.
     */
    private int scrollY; //Diem scroll Y
    /**
     * Height of the visible list window below the first row; paint clips to scrollRange + 27 and
     * the pointer hit test uses the same bound.
     */
    private int scrollRange; //Khoang scroll menu
    /**
     * Fixed layout [x, y] per visible row; scrolling never changes it, so paint adds scrollY
     * itself.
     */
    private int[][] itemPositions; //Toa do cua menu
    /**
     * Starts equal to itemPositions but is shifted together with scrollY on every scroll step, so
     * row 0 here always sits at its drawn position; onPointerPressed turns a tap into a row index
     * from it.
     */
    private int[][] itemBasePositions; //Toa do co ban ban dau cua menu
    private Image arrowImage; //Anh mui ten
    /**
     * Set by activateItem just before changeScreen(2): false for the entry shown only with a save,
     * true for the next one.
     */
    public static boolean startNewGame;
    private boolean scrollingUp; //Keo len
    private boolean scrollingDown; //Keo xuong
    /**
     * Drag distance still to scroll; onPointerDragged sets 32 or 64 and update() uses up 4 per
     * frame.
     */
    private int dragDelta;
    /**
     * Off-screen image holding the composed main-menu background; null makes the next state-2
     * paint rebuild it.
     */
    private Image backBuffer;
    private Image menuBgImage; //Anh background menu
    private Image focusImage; //Anh muc menu dang lua chon
    private Image titleImage; //Anh tieu de
    //Submenu
    private String subMenuNames[] = {
        "m_amthanh", "m_diemcao", "m_vemenu"
    };
    private Image subMenuImages[];

    {
        // Sized from subMenuNames so loadSubMenu can fill one slot per name.
        subMenuImages = new Image[subMenuNames.length];
    }
    private Image onImage = null;
    private Image offImage;
    //Mainmenu
    private String mainMenuNames[] =
    {
        "m_choitiep", "m_choimoi", "m_tuychon", "m_gamekhac", "m_gioithieu", "m_thoat"
    };
    /**
     * Label images in the same order as mainMenuNames, including the hidden first entry, so paint
     * indexes them with i + menuOffset.
     */
    private Image mainMenuImages[];

    {
        mainMenuImages = new Image[mainMenuNames.length];
    }
    /**
     * Row index into itemPositions, shared by keys, pointer, update and paint; valid range is 0 to
     * itemCount - 1.
     */
    private static int selectedIndex = 0;
    /**
     * Chooses which name list initMainMenu keeps and which dispatch table activateItem uses.
     */
    public static boolean hasSavedGame;
    /**
     * Vertical distance between rows in pixels; 32 after initMainMenu or loadSubMenu.
     */
    private int itemSpacing = 0;
    /**
     * Row width used for the hit test, the clip and the x of the arrows and sound toggle.
     */
    private int itemWidth = 0;
    /**
     * Number of rows actually shown: the name count minus menuOffset in phase 2, or the sub-list
     * length in phase 3.
     */
    private int itemCount = 0;
    /**
     * 1 when the first name is hidden, so row i shows name i + 1; 0 when every name is shown.
     */
    private int menuOffset = 0;

    {
        byte b0[] =
        {
            0, 15, 14, 13, 0
        }; //Mau bac
    }

    /**
     * Loads the phase-0 images only when a field is still null, so repeated calls reuse them, and
     * restarts the drifting images from staggered spots left of the screen.
     */
    public final void initScreen()
    {
        if (screenState == 0){
            //Khoi tao anh
            try
            {
                if (bgImage == null){
                    bgImage = Image.createImage("/bg_choitiep2.png");
                }
                if (soundTextImage == null){
                    soundTextImage = Image.createImage("/text_amthanh.png");
                }
                if (tileBgImage == null){
                    tileBgImage = Image.createImage("/tile_bg_amthanh.png");
                }
                if (soundMachineImage == null){
                    soundMachineImage = Image.createImage("/may_amthanh.png");
                }
                if (soundTileImage == null){
                    soundTileImage = Image.createImage("/tile_co_amthanh.png");
                }
                if (soundOnImage == null){
                    soundOnImage = Image.createImage("/mo_amthanh.png");
                }
                if (soundOffImage == null){
                    soundOffImage = Image.createImage("/tat_amthanh.png");
                }
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            //Khoi tao vi tri ban dau cac may am thanh
            cloudPositions = new int[4];
            // Different negative starts make the four copies enter the screen at different times
            // instead of together.
            cloudPositions[0] = -50;
            cloudPositions[1] = -150;
            cloudPositions[2] = -350;
            cloudPositions[3] = -500;

        }
        if (GameMain.width > 240)
        {
            menuOffsetX = (GameMain.width - 240) / 4;
        }
        // Clears any leftover drag distance so no scroll continues from an earlier drag.
        dragDelta = 0;
    }

    /**
     * Loads the main-menu background layers lazily; any failure is swallowed and leaves the field
     * null, which paint checks before drawing.
     */
    private void loadMenuImages()
    {
        try
        {
            // bgImage and tileBgImage are shared with phase 0, so these loads only happen after
            // releaseImages has cleared the phase-0 images.
            if (bgImage == null){
                bgImage = Image.createImage("/bg_menu.png");
            }
            if (tileBgImage == null){
                tileBgImage = Image.createImage("/tile_bg_menu.png");
            }
            if (enemyMenuImage == null){
                enemyMenuImage = Image.createImage("/enemy_menu.png");
            }
            if (titleImage == null){
                titleImage = Image.createImage("/title_menu.png");
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Drops the phase-0 images so loadMenuImages can reuse the shared bgImage and tileBgImage
     * fields; enemyMenuImage and titleImage are left as they are.
     */
    private void releaseImages()
    {
        bgImage = null;
        tileBgImage = null;
        soundMachineImage = null;
        soundTileImage = null;
        soundOffImage = null;
        soundOnImage = null;
        soundTextImage = null;
        arrowImage = null;
    }

    /**
     * Builds phase 2: loads the list images, reads the save record to decide whether the first
     * entry is shown, loads every label, starts sound track 0, sets screenState to 2 and lays out
     * the rows.
     */
    public final void initMainMenu()
    {
        try
        {
            loadMenuImages();
            if (arrowImage == null){
                arrowImage = Image.createImage("/muiten.png");
            }
            if (focusImage == null){
                focusImage = Image.createImage("/focus_mnu.png");
            }
            if (menuBgImage == null){
                menuBgImage = Image.createImage("/bg_mnu.png");
            }
        }
        catch (IOException ioexception)
        {
            System.out.println("LOAD IMAGE FAIL");
        }
        // Starts the list unscrolled with the first row selected.
        scrollY = 0;
        selectedIndex = 0;
        itemSpacing = 32;
        itemWidth = 90;
        // Replaces the field itself, so later calls keep the five-name list; the fourth name of
        // the six-name list is the one left out.
        if (!hasSavedGame) //New
        {
            mainMenuNames = new String[]
            {
                "m_choitiep", "m_choimoi", "m_tuychon", "m_gioithieu", "m_thoat"
            };
        }
        //Kiem tra va load save
        boolean dataExist = false;
        DataReader saveReader = GameMain.owner.reader;

        // The record is read as a finished flag followed by an int. An int of 0 or a finished flag
        // both leave dataExist false, and a record that fails to open does the same.
        if (saveReader.open(false))
        {
            boolean isFinished = saveReader.readBoolean();
            if(saveReader.readInt() == 0){
            System.out.println("Run your first game!");
            dataExist = false;
            }
            else{
            System.out.println("Game is finish: " + isFinished);
            dataExist = (!isFinished);
            }
        }
        else
        {
            System.out.println("-First vegetarian new game!");
        }
        //Khong co save -> an muc choi tiep
        menuOffset = dataExist ? 0 : 1;

        //Khoi tao cac menu item
        itemCount = this.mainMenuNames.length - menuOffset;
        // Every name gets a slot, hidden ones included, so indexes stay aligned with
        // mainMenuNames; a failed load leaves its slot null.
        mainMenuImages = new Image[mainMenuNames.length];
        
        for (int i = 0; i < mainMenuNames.length; i++)
        {
            try
            {
                mainMenuImages[i] = Image.createImage("/" + mainMenuNames[i] + ".png");
            }
            catch (Exception exception)
            {
            }
        }             
        //Chuan bi cho option -> ve
        sound.play(0, -1);
        //Su dung screen state tam
        screenState = 2;
        //Lay toa do va khoang scroll
        if (GameMain.height >= 280)
        {
            itemPositions = new int[itemCount][2];
            itemBasePositions = new int[itemCount][2];
            scrollRange = GameMain.height / 20 + 68 + 15;//Neo 
            for (int i = 0; i < itemCount; i++)
            {
                itemPositions[i][0] = GameMain.width / 20 + menuOffsetX;
                itemPositions[i][1] = GameMain.height / 20 + 68 + 15 + i * itemSpacing; //Neo menu
                itemBasePositions[i][0] = GameMain.width / 20 + menuOffsetX;
                itemBasePositions[i][1] = GameMain.height / 20 + 68 + 15 + i * itemSpacing;
            }
            // Two spacings (64 px) plus the 27 px clip margin gives a window of 91 px, about three
            // rows.
            scrollRange = itemSpacing << 1;
            if (GameMain.height >= 480){
                // From height 480 the window grows to hold every row, so no scrolling is needed
                // and the drag handler and arrows are skipped.
                scrollRange = itemSpacing * (itemCount - 1);
            }
        }
        else if (GameMain.height < 280)
        {
            // Short screens start the list near the top at half the width, with the same 64 px
            // window.
            itemPositions = new int[itemCount][2];
            itemBasePositions = new int[itemCount][2];
            scrollRange = 20; //Neo
            for (int i = 0; i < itemCount; i++)
            {
                itemPositions[i][0] = GameMain.width / 2;
                itemPositions[i][1] = 20 + i * itemSpacing;
                itemBasePositions[i][0] = GameMain.width / 2;
                itemBasePositions[i][1] = 20 + i * itemSpacing;
            }
            scrollRange = itemSpacing << 1;
        }
        //Thiet lap phim
        setSoftKeys();
    }

    /**
     * Recomputes the layout after a size change. In phase 2 it reloads the background layers,
     * which paint drops after composing the buffer, and clears backBuffer so the next paint
     * recomposes it at the new size. Exceptions are swallowed.
     */
    public final void relayout()
    {
        try
        {

            // Resetting the inset first lets a shrink back to 240 or less remove the old offset.
            menuOffsetX = 0;
            selectedIndex = 0;
            scrollingDown = false;
            scrollingUp = false;

            if (GameMain.width > 240)
            {
                menuOffsetX = (GameMain.width - 240) / 4;
            }
            if (screenState == 2)
            {
                loadMenuImages();
                //Main menu
                if (GameMain.height >= 280)
                {
                    // The same rules as initMainMenu, using the itemCount already in place so the
                    // hidden-entry choice is kept.
                    itemPositions = new int[itemCount][2];
                    itemBasePositions = new int[itemCount][2];
                    scrollRange = GameMain.height / 20 + 68 + 15; //Neo    
                    for (int i = 0; i < itemCount; i++)
                    {
                        itemPositions[i][0] = GameMain.width / 20 + menuOffsetX;
                        itemPositions[i][1] = GameMain.height / 20 + 68 + 15 + i * itemSpacing; //Neo menu
                        itemBasePositions[i][0] = GameMain.width / 20 + menuOffsetX;
                        itemBasePositions[i][1] = GameMain.height / 20 + 68 + 15 + i * itemSpacing;
                    }
                    scrollRange = itemSpacing << 1;
                    if (GameMain.height >= 480){
                        scrollRange = itemSpacing * (itemCount - 1);
                    }

                }
                else if (GameMain.height < 280)
                {
                    itemPositions = new int[itemCount][2];
                    itemBasePositions = new int[itemCount][2];
                    scrollRange = 20;
                    for (int i = 0; i < itemCount; i++)
                    {
                        itemPositions[i][0] = GameMain.width / 2;
                        itemPositions[i][1] = 20 + i * itemSpacing;
                        itemBasePositions[i][0] = GameMain.width / 2;
                        itemBasePositions[i][1] = 20 + i * itemSpacing;
                    }
                    scrollRange = itemSpacing << 1;
                }
                backBuffer = null;
            }
            setSoftKeys();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Frees images according to the current phase: in phase 2 the main labels and layers, in phase
     * 3 the sub-list labels, toggles and layers. In both cases it drops the buffer, row frame and
     * focus image.
     */
    public final void release()
    {
        if (screenState == 2)
        {
            releaseSubMenuImages();
        }
        else if (screenState == 3)
        {
            for (int i = 0; i < subMenuImages.length; i++)
            {
                subMenuImages[i] = null;
            }
            offImage = null;
            onImage = null;
            bgImage = null;
            tileBgImage = null;
            enemyMenuImage = null;
            titleImage = null;
        }
        backBuffer = null;
        menuBgImage = null;
        focusImage = null;
    }

    /**
     * Turns a drag into a scroll request, only in phase 2 and only on screens under 480 px where
     * the list can scroll. It reads pointer and press positions from TouchRegions rather than from
     * its parameters.
     */
    public final void onPointerDragged(int x, int y)
    {
        if (screenState == 2)
        {
            if (GameMain.height >= 480) return;
            dragDelta = TouchRegions.pointerY - TouchRegions.pressY;
            // Moves within 20 px count as a tap, not a scroll.
            if (Math.abs(dragDelta) > 20) //Neo
            {
                // A positive delta means the pointer moved down the screen; it sets scrollingUp,
                // whose branch in update() lowers scrollY.
                if (dragDelta > 0)//Duoi len
                {
                    scrollingDown = false;
                    scrollingUp = true;
                }
                else //Tren xuong 
                {
                    scrollingUp = false;
                    scrollingDown = true;
                }
                dragDelta = Math.abs(dragDelta);
                // Rounds the request to one or two rows: a 50 px drag scrolls 32 and a 90 px drag
                // scrolls 64, taking 8 or 16 frames at 4 px each.
                if (dragDelta >= 64)
                {
                    dragDelta = 64;
                }
                else
                {
                    dragDelta = 32;
                }
            }
        }
    }

    /**
     * Touch regions exist only in phase 0; later phases hit-test in onPointerPressed instead.
     */
    public final void setSoftKeys()
    {
        TouchRegions.clear();
        if (screenState == 0)
        {
            // Regions 0 and 2 are 70 by 40 boxes in the bottom corners, matching the off and on
            // images paint draws there.
            TouchRegions.add(0, 0, GameMain.height - 40, 70, 40);
            TouchRegions.add(2, GameMain.width - 70, GameMain.height - 40, 70, 40);
        }
    }

    /**
     * Maps the two phase-0 regions onto key codes 19 and 20 so touch and keys share one path
     * through handleKey.
     */
    public final void onRegionSelected(int key, int x, int y)
    {
        if (screenState == 0)
        {
            if (key == 0) //Phim trai -> tat am thanh
            {
                handleKey(19);
            }
            else if (key == 2) //Phim phai -> bat am thanh
            {
                handleKey(20);
            }
        }
    }

    /**
     * Dispatches keys by phase: in phase 0, 19 and 20 set sound off or on and move to phase 2; in
     * phases 2 and 3, 12 and 13 move the selection and 18 activates it.
     */
    public final void handleKey(int key)
    {
        if (screenState == 0)
        {
            switch (key)
            {
                case 19: //Tat am thanh
                    sound.setSoundOn(false);
                    // Passes through 1; initMainMenu then sets 2.
                    screenState++;
                    // Must run before initMainMenu, or loadMenuImages would keep the phase-0
                    // bgImage and tileBgImage because they are not null.
                    releaseImages();
                    initMainMenu();
                    break;
                case 20: //Bat am thanh
                    sound.setSoundOn(true);
                    screenState++;
                    releaseImages();
                    initMainMenu();
                    break;
            }
        }
        else if (screenState == 2)
        {
            switch (key)
            {
                case 12: //Len
                    if (selectedIndex > 0)
                    {
                        selectedIndex--;
                    }
                    else
                    {
                        // At the top edge nothing changes and the scroll flags stay as they were.
                        return;
                    }
                    // Clearing both flags ends any drag scroll, so update() goes back to scrolling
                    // the selected row into view.
                    scrollingDown = false;
                    scrollingUp = false;
                    break;

                case 13: //Xuong
                    // The bound uses itemCount, so a hidden first entry is never reachable.
                    if (selectedIndex < itemCount - 1)
                    {
                        selectedIndex++;
                    }
                    else
                    {
                        return;
                    }
                    scrollingDown = false;
                    scrollingUp = false;
                    break;

                case 18: //Chon
                    if (selectedIndex >= 0)
                    {
                        activateItem();
                    }
                    break;
            }
        }
        else if (screenState == 3)
        {
            // Same movement as phase 2 but without scroll flags, since update() does nothing in
            // phase 3.
            switch (key)
            {
                case 12: //Len

                    if (selectedIndex > 0)
                    {
                        selectedIndex--;
                    }
                    else
                    {
                        return;
                    }
                    break;

                case 13: //Xuong
                    if (selectedIndex < itemCount - 1)
                    {
                        selectedIndex++;
                    }
                    else
                    {
                        return;
                    }
                    break;

                case 18: //Chon
                    if (selectedIndex >= 0)
                    {
                        selectMainItem();
                    }
                    break;
            }
        }
    }

    /**
     * Advances one frame: in phase 0 it moves the drifting images; in phase 2 it moves the list 4
     * px toward the selected row or along a pending drag.
     */
    public final void update()
    {
        if (screenState == 0)
        {
            //Thay doi vi tri cac may am thanh
            if (cloudPositions[0] <= GameMain.width + 160)
            {
                // Speeds are 2, 1, 4 and 5 px per frame. Past width + 160 each copy restarts from
                // a new negative x, different from its start in initScreen.
                cloudPositions[0] += 2;
            }
            else
            {
                cloudPositions[0] = -350;
            }
            if (cloudPositions[1] <= GameMain.width + 160)
            {
                cloudPositions[1] += 1;
            }
            else
            {
                cloudPositions[1] = -200;
            }
            if (cloudPositions[2] <= GameMain.width + 160)
            {
                cloudPositions[2] += 4;
            }
            else
            {
                cloudPositions[2] = -100;
            }
            if (cloudPositions[3] <= GameMain.width + 160)
            {
                cloudPositions[3] += 5;
            }
            else
            {
                cloudPositions[3] = -50;
            }
        }
        else if (screenState == 2)
        {
            // Guards against an update before initMainMenu has built the layout.
            if (itemPositions == null) return;
            // With no drag active, the list follows the selection; both branches below read
            // itemPositions[1], so at least two rows are assumed.
            if (!scrollingUp && !scrollingDown)
            {
                // The selected row is above the window top, so the list moves down until it
                // reaches the first row's fixed y.
                if (itemPositions[selectedIndex][1] + scrollY < itemPositions[0][1])
                {
                    scrollY += 4; //Neo
                    // itemBasePositions moves with scrollY so tap indexes still match what is
                    // drawn.
                    for (int i = 0; i < itemBasePositions.length; i++)
                    {
                        itemBasePositions[i][1] += 4; //Neo
                    }
                }
                else if ((itemPositions[0][1] + (selectedIndex < itemCount - 1 ? selectedIndex + 2 : selectedIndex + 1) * itemSpacing) + scrollY > itemPositions[1][1] + scrollRange)
                {
                    scrollY -= 4; //Neo                
                    for (int i = 0; i < itemBasePositions.length; i++)
                    {
                        itemBasePositions[i][1] -= 4; //Neo
                    }
                }
            }
            else if (!scrollingUp && scrollingDown)
            {
                // A drag toward the start moves the list down only while it is scrolled (scrollY <
                // 0) and drag distance remains.
                if (scrollY < 0 && dragDelta > 0)
                {
                    dragDelta -= 4;
                    scrollY += 4;
                    for (int i = 0; i < itemBasePositions.length; i++)
                    {
                        itemBasePositions[i][1] += 4;

                    }
                }
            }
            else if (scrollingUp)
            {
                // Moves up only while the list end (first row + itemCount × spacing + scrollY) is
                // still below the window bottom; the same test shows the down arrow in paint.
                if (!scrollingDown && (itemPositions[0][1] + scrollY) + itemCount * itemSpacing > itemPositions[1][1] + scrollRange && dragDelta > 0)
                //Neo  (itemPositions[0][1]) -> start + length menu <> End + scrollrange
                {
                    scrollY -= 4;
                    dragDelta -= 4;
                    for (int i = 0; i < itemBasePositions.length; i++)
                    {
                        itemBasePositions[i][1] -= 4;

                    }
                }
            }
        }
    }

    /**
     * Clears to black and resets the clip each frame, then draws the current phase; phase 2 pastes
     * a cached background, then clips the rows to the list window.
     */
    public final void paint(Graphics gfx)
    {
        //Fill mau den
        gfx.setColor(0x000000);
        gfx.fillRect(0, 0, GameMain.width, GameMain.height);
        //Set clip 
        gfx.setClip(0, 0, GameMain.width, GameMain.height);
        //Man hinh chon am thanh
        if (screenState == 0)
        {
            //Anh nen
            if (tileBgImage != null)
            {
                // width / 5 + 1 tiles at 5 px steps, so the last one covers the remainder.
                for (int i = 0; i <= GameMain.width / 5; i++)
                {
                    gfx.drawImage(tileBgImage, 0 + i * 5, GameMain.height, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
            //May phat am
            if (soundMachineImage != null && soundMachineImage != null)
            {
                // Copies are drawn in index order 0, 2, 1, 3 at heights 350, 440, 600 and 690
                // above the bottom.
                gfx.drawImage(soundMachineImage, cloudPositions[0], GameMain.height - 350, Graphics.TOP | Graphics.LEFT);
                gfx.drawImage(soundMachineImage, cloudPositions[2], GameMain.height - 440, Graphics.TOP | Graphics.LEFT);
                gfx.drawImage(soundMachineImage, cloudPositions[1], GameMain.height - 600, Graphics.TOP | Graphics.LEFT);
                gfx.drawImage(soundMachineImage, cloudPositions[3], GameMain.height - 690, Graphics.TOP | Graphics.LEFT);
            }

            if (soundTileImage != null)
            {
                for (int i = 0; i <= (GameMain.width / soundTileImage.getWidth()); i++)
                {
                    gfx.drawImage(soundTileImage, i * soundTileImage.getWidth(), GameMain.height - soundTileImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
            //Ve nen
            if (bgImage != null)
            {
                gfx.drawImage(bgImage, GameMain.width / 2 - bgImage.getWidth() / 2, GameMain.height - bgImage.getHeight() - 45, Graphics.TOP | Graphics.LEFT);
            }
            //Ve chu
            if (soundTextImage != null)
            {
                gfx.drawImage(soundTextImage, GameMain.width / 2 - soundTextImage.getWidth() / 4, GameMain.height - 95, Graphics.BOTTOM | Graphics.RIGHT);
            }
            //Ve on/off sound
            if (soundOnImage != null)
            {
                // The on image sits in the bottom-right corner and the off image in the
                // bottom-left, over the two touch regions.
                gfx.drawImage(soundOnImage, GameMain.width - soundOnImage.getWidth() - 5, GameMain.height - soundOnImage.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            }
            if (soundOffImage != null)
            {
                gfx.drawImage(soundOffImage, 5, GameMain.height - soundOffImage.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if (screenState == 2)
        {
            //Set clip
            gfx.setClip(0, 0, GameMain.width, GameMain.height);
            // The background is composed into backBuffer once and then pasted each frame; clearing
            // backBuffer (relayout, release) forces this block to run again.
            if (backBuffer == null)
            {
                backBuffer = Image.createImage(GameMain.width, GameMain.height);
                Graphics bufferGfx = backBuffer.getGraphics(); //Catching lai, ve roi khong dut nua
                //Ve background
                if (bgImage != null)
                {
                    for (int i = 0; i <= GameMain.width / bgImage.getWidth(); i++)
                    {
                        bufferGfx.drawImage(bgImage, i * bgImage.getWidth(), GameMain.height, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
                if (tileBgImage != null)
                {
                    for (int i = 0; i <= GameMain.width / tileBgImage.getWidth(); i++)
                    {
                        // Fills upward from the top of bgImage to the screen top. Example: height
                        // 320, bgImage 100 tall, tile 40 tall gives j = 0..5, with tile bottoms at
                        // 220, 180, 140, 100, 60 and 20.
                        for (int j = 0; j <= (GameMain.height - bgImage.getHeight()) / tileBgImage.getHeight(); j++)
                        {
                            bufferGfx.drawImage(tileBgImage, i * tileBgImage.getWidth(), GameMain.height - bgImage.getHeight() - j * tileBgImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                }
                //Ve dau tru
                if (enemyMenuImage != null)
                {
                    // On screens up to 320 wide the image is pushed 20 px left; wider screens
                    // center a 320 px span.
                    if (GameMain.width <= 320)
                    {
                        bufferGfx.drawImage(enemyMenuImage, -20, GameMain.height, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    else
                    {
                        bufferGfx.drawImage(enemyMenuImage, (GameMain.width - 320) / 2, GameMain.height, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
                //Ve title
                if (titleImage != null)
                {
                    if (GameMain.height >= 320)
                    {
                        bufferGfx.drawImage(titleImage, GameMain.width / 2 - titleImage.getWidth() / 2, GameMain.height / 20, Graphics.TOP | Graphics.LEFT);
                    }
                    else
                    {
                        bufferGfx.drawImage(titleImage, 10, 5, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Once composed, the layers are only needed to rebuild the buffer, so they are
                // dropped; relayout reloads them before a rebuild.
                bgImage = null;
                tileBgImage = null;
                enemyMenuImage = null;
                titleImage = null;

            }
            //Ve backgoround mot lan n frame
            if (backBuffer != null)
            {
                gfx.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            // Arrows appear only below 480 px, where the window can hide rows.
            if (GameMain.height < 480)
            {
                if (arrowImage != null)
                {
                    if (scrollY < 0)
                    {
                        gfx.drawImage(arrowImage, itemPositions[0][0] + itemWidth / 2, itemPositions[0][1] - 10, Graphics.HCENTER | Graphics.VCENTER); //Up
                    }
                    // The down arrow shows while rows remain below the window, using the same test
                    // as the scrollingUp branch in update().
                    if (itemPositions[0][1] + scrollY + itemCount * itemSpacing > itemPositions[1][1] + scrollRange)
                    {
                        gfx.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT180, itemPositions[0][0] + itemWidth / 2, itemPositions[0][1] + scrollRange + 37, Graphics.HCENTER | Graphics.VCENTER); //Neo
                    }
                }
            }

            //Ve mot khung hinh ngan cho menu
            gfx.setClip(itemPositions[0][0], itemPositions[0][1], itemWidth, scrollRange + 27); //Neo
            //Ve cac muc cua menu
            for (int i = 0; i < itemCount; i++)
            {
                if (menuBgImage != null)
                {
                    gfx.drawImage(menuBgImage, itemPositions[i][0], itemPositions[i][1] + scrollY, Graphics.TOP | Graphics.LEFT);
                }
            }
            //Ve focus cho option
            if (focusImage != null)
            {
                // The focus frame is drawn between the row frames and the labels so the selected
                // label stays on top.
                gfx.drawImage(focusImage, itemPositions[selectedIndex][0], itemPositions[selectedIndex][1] + scrollY, Graphics.TOP | Graphics.LEFT);
            }
            //Ve nhan
            for (int i = 0; i < itemCount; i++)
            {
                // The label is inset 3 px right and 2 px down in its frame; i + menuOffset skips a
                // hidden first name.
                gfx.drawImage(mainMenuImages[i + menuOffset], itemPositions[i][0] + 3, itemPositions[i][1] + 2 + scrollY, Graphics.TOP | Graphics.LEFT); //Neo
            }

        }
        else if (screenState == 3)
        {
            // Reuses the buffer composed in phase 2, which moving to phase 3 does not clear; the
            // sub-list is drawn without scrolling or a clip.
            if (backBuffer != null)
            {
                gfx.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            for (int i = 0; i < itemCount; i++)
            {
                if (menuBgImage != null)
                {
                    gfx.drawImage(menuBgImage, itemPositions[i][0], itemPositions[i][1], Graphics.TOP | Graphics.LEFT);
                }
            }
            //Ve focus cho option
            if (focusImage != null)
            {
                gfx.drawImage(focusImage, itemPositions[selectedIndex][0], itemPositions[selectedIndex][1], Graphics.TOP | Graphics.LEFT);
            }
            //Ve option
            for (int i = 0; i < itemCount; i++)
            {
                gfx.drawImage(subMenuImages[i], itemPositions[i][0] + 3, itemPositions[i][1] + 2, Graphics.TOP | Graphics.LEFT); //Neo
            }
            //Ve toggle
            if (sound.isSoundOn())
            {
                gfx.drawImage(onImage, itemPositions[0][0] + itemWidth + 5, itemPositions[0][1], Graphics.TOP | Graphics.LEFT); //Neo
            }
            else
            {
                gfx.drawImage(offImage, itemPositions[0][0] + itemWidth + 5, itemPositions[0][1], Graphics.TOP | Graphics.LEFT); //Neo
            }
        }
    }

    /**
     * Prepares phase 3: it frees the main labels and layers, resets spacing, width and selection,
     * loads three labels and the two toggle images, then lays out rows using thresholds of 320
     * instead of 240 and 280. Load failures are only printed.
     */
    private void loadSubMenu()
    {
        try
        {
            releaseSubMenuImages();
            itemSpacing = 32;
            itemWidth = 90;
            selectedIndex = 0;
            itemCount = subMenuNames.length;
            //Lay anh cho sub menu
            for (int i = 0; i < subMenuNames.length; i++)
            {
                subMenuImages[i] = Image.createImage("/" + subMenuNames[i] + ".png");
            }
            //Lay anh cho toggle
            offImage = Image.createImage("/off.png");
            onImage = Image.createImage("/on.png");
        }
        catch (Exception exception)
        {
            System.out.println("Load image sub menu fail!!!!!!!!!!!!");
        }
        //Lay toa do item menu va khoang scroll
        menuOffsetX = 0;
        if (GameMain.width > 320)
        {
            menuOffsetX = (GameMain.width - 320) / 4;
        }

        if (GameMain.height >= 320)
        {
            itemPositions = new int[itemCount][2];
            itemBasePositions = new int[itemCount][2];
            scrollRange = GameMain.height / 20 + 68 + 15;
            for (int i = 0; i < itemCount; i++)
            {
                itemPositions[i][0] = GameMain.width / 20 + menuOffsetX;
                itemPositions[i][1] = GameMain.height / 20 + 68 + 15 + i * itemSpacing; //Neo menu
                itemBasePositions[i][0] = GameMain.width / 20 + menuOffsetX;
                itemBasePositions[i][1] = GameMain.height / 20 + 68 + 15 + i * itemSpacing;
            }
            scrollRange = itemSpacing << 1;
            if (GameMain.height >= 480)
            {
                // With three rows this equals 64, the same as the shorter-screen window.
                scrollRange = itemSpacing * (itemCount - 1);
            }

        }
        else if (GameMain.height < 320)
        {
            itemPositions = new int[itemCount][2];
            itemBasePositions = new int[itemCount][2];
            scrollRange = 20; //Neo
            for (int i = 0; i < itemCount; i++)
            {
                itemPositions[i][0] = GameMain.width / 2;
                itemPositions[i][1] = 20 + i * itemSpacing;
                itemBasePositions[i][0] = GameMain.width / 2;
                itemBasePositions[i][1] = 20 + i * itemSpacing;
            }
            scrollRange = itemSpacing << 1;
        }
    }

    /**
     * Acts on the phase-3 row. Row 0 flips sound and starts or stops track 0 to match, row 1
     * changes to screen 8, and any other row rebuilds phase 2 through initMainMenu, which re-reads
     * the save record and sets state 2 itself. backBuffer is not cleared here, so phase 2 pastes
     * the buffer composed earlier.
     */
    private void selectMainItem()
    {
        if (selectedIndex == 0)
        {
            sound.setSoundOn(!sound.isSoundOn());
            if (sound.isSoundOn())
            {
                sound.play(0, -1);
            }
            else
            {
                sound.stop(0);
            }
        }
        else if (selectedIndex == 1)
        {
            changeScreen((short) 8);
        }
        else
        {
            initMainMenu();
            screenState = 2;
            setSoftKeys();
        }
    }

    /**
     * Drops the main-list labels and the shared background layers; the label array itself is
     * nulled, and initMainMenu allocates a new one.
     */
    private void releaseSubMenuImages()
    {
        if (mainMenuImages != null)
        {
            for (int i = 0; i < mainMenuImages.length; i++)
            {
                mainMenuImages[i] = null;
            }
        }
        mainMenuImages = null;
        bgImage = null;
        tileBgImage = null;
        titleImage = null;
        enemyMenuImage = null;
    }

    /**
     * Handles a tap in phase 2 or 3: a tap on an unselected row selects it, and a tap on the
     * already selected row activates it.
     */
    public final void onPointerPressed(int pointer, int pointerX, int pointerY)
    {
        if (screenState == 2)
        {

            // Hit test on the fixed window: the first row's x span and from the first row's y down
            // to scrollRange + 27 below it.
            if (itemBasePositions != null && pointerX >= itemPositions[0][0] && pointerX <= itemPositions[0][0] + itemWidth && pointerY >= itemPositions[0][1] && pointerY <= itemPositions[0][1] + scrollRange + 27)
            {//Neo
                // Uses the scrolled base so the index matches the drawn rows. Example: rows from
                // 99 with scrollY -32 put the base at 67; a tap at y 140 gives (140 - 67) / 32 =
                // 2, the row drawn from 131.
                int index = (pointerY - itemBasePositions[0][1]) / itemSpacing;
                if (index >= 0 && index <= itemCount - 1)
                {
                    if (index != selectedIndex)
                    {
                        selectedIndex = index;
                    }
                    else
                    {
                        activateItem();
                    }
                }
                else
                {
                    // An index past the last row resets the selection to the top.
                    selectedIndex = 0;
                }
            }
        }
        else if (screenState == 3)
        {
            // Every sub-list row shares one x, so the selected row's span serves for all. The 91
            // px window keeps the index between 0 and 2.
            if (pointerX >= itemPositions[selectedIndex][0] && pointerX <= itemPositions[selectedIndex][0] + itemWidth && pointerY >= itemPositions[0][1] && pointerY <= itemPositions[0][1] + scrollRange + 27)
            {//Neo
                int index = (pointerY - itemBasePositions[0][1]) / itemSpacing;
                if (index == selectedIndex)
                {
                    selectMainItem();
                    return;
                }
                selectedIndex = index;
            }
        }
    }

    /**
     * Maps the selected row to an action. Row r shows name r + menuOffset, so each test r == k +
     * (1 - menuOffset) picks name index k + 1. With no unfinished save (menuOffset 1), row 0
     * starts a new game and row 1 opens the sub-list. The two branches differ because the six-name
     * list has an extra entry before the last two.
     */
    private void activateItem()
    {
        if (hasSavedGame)
        {
            if (selectedIndex == 0 && menuOffset == 0)//Item nay chi co khi co save game (Continue) 
            {
                // The continue entry exists only when menuOffset is 0. It stamps
                // GameOverScreen.lastUpdateTime with the current time and clears startNewGame
                // before changing to screen 2.
                GameOverScreen.lastUpdateTime = System.currentTimeMillis();
                startNewGame = false;
                changeScreen((short) 2);
            }
            else if (selectedIndex == 0 + (1 - menuOffset)) //Neu la game over -> ko lay duoc data -> 0 -> ket qua la new game
            {
                selectedIndex = 0;
                startNewGame = true; //New game
                changeScreen((short) 2);

            }
            else if (selectedIndex == 1 + (1 - menuOffset))
            {
                // The labels and layers are freed before phase 3 loads its own. backBuffer is
                // kept, so phase 3 paints the same background.
                releaseSubMenuImages();
                loadSubMenu();
                screenState = 3;
            }
            else if (selectedIndex == 2 + (1 - menuOffset))
            {
                // Only the six-name list has this entry; it resets the sound object before
                // changing to screen 9.
                sound.reset();
                changeScreen((short) 9);
            }
            else if (selectedIndex == 3 + (1 - menuOffset))
            {
                changeScreen((short) 10);
            }
            else if (selectedIndex == 4 + (1 - menuOffset))
            {
                GMain.gMidlet.destroyApp(true);
            }
        }
        else
        {
            if (selectedIndex == 0 && menuOffset == 0)//Item nay chi co khi co save game (Continue) 
            {
                GameOverScreen.lastUpdateTime = System.currentTimeMillis();
                startNewGame = false;
                changeScreen((short) 2);
            }
            else if (selectedIndex == 0 + (1 - menuOffset)) //Neu la game over -> ko lay duoc data -> 0 -> ket qua la new game
            {
                selectedIndex = 0;
                startNewGame = true; //New game
                changeScreen((short) 2);

            }
            else if (selectedIndex == 1 + (1 - menuOffset))
            {
                releaseSubMenuImages();
                loadSubMenu();
                screenState = 3;
            }
            else if (selectedIndex == 2 + (1 - menuOffset))
            {
                changeScreen((short) 10);
            }
            else if (selectedIndex == 3 + (1 - menuOffset))
            {
                GMain.gMidlet.destroyApp(true);
            }
        }
    }
}

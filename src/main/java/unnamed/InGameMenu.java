/*
 * Shows the in-game pause menu: two artwork images, an animated two-frame focus box over one of
 * three stacked buttons, and an on/off icon beside the second button that follows the sound
 * setting. initScreen loads the images, resets the selection to the first button and builds the
 * button positions. relayout then registers those positions as touch regions 60 to 62. Key codes
 * and touches both move selectedIndex and lead into activateSelected, which closes the menu,
 * toggles sound, or resets the level and returns to the main menu. update steps the focus
 * animation, and paint reads selectedIndex, frameIndex and the sound state on every frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Màn hình menu IG
 */
public final class InGameMenu extends Core.BaseScreen
{
    // -----------------------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------------------
    /** Ảnh mô tả */
    private Image rightArtImage   = null;
    /**
     * Drawn 40 pixels left of screen centre; unlike rightArtImage, it is loaded only when it is
     * null.
     */
    private Image leftArtImage    = null;
    /** Ảnh khung focus*/
    private Image[] focusFrames;
    /** State của focus */
    private int frameIndex;
    /** Nút */
    private int selectedIndex = 0;
    /**
     * Top-left corners of the three buttons as {x, y} rows, indexed by selectedIndex; initScreen
     * and relayout rebuild them from the current screen size.
     */
    private int[][] buttonPositions;
    /** On-Off icon */
    private Image[] toggleImages;
    /** Tile background */
    private Image tileImage;
    /** Số frame delay animate */
    private int frameTimer; 
    
    // -----------------------------------------------------------------------------------
    // initScreen
    // -----------------------------------------------------------------------------------
    public final void initScreen()
    {
        // An IOException from any image load skips the rest of the try, including relayout and its
        // touch regions, but the button positions below are still built so paint and key handling
        // have coordinates.
        try
        {
            // The load branch runs whenever the right art or the focus frames are missing, for
            // example after release nulled them. Within it, toggleImages, tileImage and
            // leftArtImage load only if they are themselves null, while rightArtImage and both
            // focus frames are reloaded each time.
            if ((rightArtImage == null) || (focusFrames == null))
            {
                System.out.println("InGameMenu Init");
                if (toggleImages == null)
                {
                    // "/on.png", "/off.png" ...
                    toggleImages = new Image[2];
                    // Index 0 is the icon paint shows while sound is on, and index 1 the one shown
                    // while it is off.
                    toggleImages[0] = Image.createImage("/on.png");
                    toggleImages[1] = Image.createImage("/off.png");
                }

                // Tile bg Black
                if (tileImage == null)
                {
                    tileImage = Image.createImage("/tile_black.png");
                }

                // Load ảnh nền choitiep
                rightArtImage = Image.createImage("/bg_choitiep.png");
                // Load ảnh nền choitiep 2 (nếu chưa load)
                if (leftArtImage == null)
                {
                    leftArtImage = Image.createImage("/bg_choitiep2.png");
                }
                
                // Khung focus 2 frame
                frameIndex = 0;
                // update counts this down, so a value of 2 changes the focus frame on every second
                // update.
                frameTimer = 2;
                focusFrames = new Image[2];
                for (int i = 0; i < 2; i++)
                {
                    // Loads focus_choitiep1.png and focus_choitiep2.png into indices 0 and 1.
                    focusFrames[i] = Image.createImage(
                        "/focus_choitiep" + (i + 1) + ".png"
                    );
                }
            }

            // Reset sound
            selectedIndex = 0;
            // Runs on every initScreen, even when the images were already loaded, so the menu
            // always reopens on the first button.
            sound.reset();

            // Lay out UI
            relayout();
        }
        catch (IOException e)
        {
        }

        // Tuỳ chỉnh chút vị trí nút
        buttonPositions = new int[][]{
            { (Core.GameMain.width / 2) - 24, (Core.GameMain.height / 2) - 16 },
            { (Core.GameMain.width / 2) - 24, (Core.GameMain.height / 2) + 10 },
            { (Core.GameMain.width / 2) - 24, (Core.GameMain.height / 2) + 40 }
        };
    }

    // -----------------------------------------------------------------------------------
    // release
    // -----------------------------------------------------------------------------------
    public final void release()
    {
        // tileImage is not cleared here, so a later initScreen reuses it instead of loading it
        // again.
        rightArtImage = null;
        for (int i = 0; i < focusFrames.length; i++)
        {
            focusFrames[i] = null;
        }
        focusFrames = null;

        leftArtImage = null;
        if (toggleImages != null)
        {
            toggleImages[0] = null;
            toggleImages[1] = null;
        }
        toggleImages = null;
    }

    // -----------------------------------------------------------------------------------
    // relayout
    // -----------------------------------------------------------------------------------
    public final void relayout()
    {
        // Tuỳ chỉnh chút vị trí nút
        buttonPositions = new int[][]{
            { (Core.GameMain.width / 2) - 24, (Core.GameMain.height / 2) - 16 },
            { (Core.GameMain.width / 2) - 24, (Core.GameMain.height / 2) + 10 },
            { (Core.GameMain.width / 2) - 24, (Core.GameMain.height / 2) + 40 }
        };

        // The touch regions are built from the positions computed just above, so those positions
        // must be rebuilt before this call.
        setSoftKeys();
    }

    // -----------------------------------------------------------------------------------
    // registerTouchRegions
    // -----------------------------------------------------------------------------------
    public final void setSoftKeys()
    {
        // Đăng ký 3 vùng touch
        for (int i = 0; i < buttonPositions.length; i++)
        {
            // ID region = 60..62
            Core.TouchRegions.add(i + 60,
                             buttonPositions[i][0],
                             buttonPositions[i][1],
                             98, 
                             30);
        }
    }

    // -----------------------------------------------------------------------------------
    // onPointerPressed
    // -----------------------------------------------------------------------------------
    public final void onPointerPressed(int regionId, int x, int y)
    {
        // Only regions 60 to 62 belong to this menu, and the id minus 60 gives the button index;
        // for example, region 61 is the sound button. A first tap on a button selects it, and a
        // second tap on the selected button activates it.
        if (regionId >= 60 && regionId < 63)
        {
            int clicked = regionId - 60;
            if (clicked == selectedIndex)
            {
                // Chạm lại nút đang chọn => activate
                activateSelected();
            }
            else
            {
                // Chuyển selection
                selectedIndex = clicked;
            }
        }
    }

    // -----------------------------------------------------------------------------------
    // onPointerReleased => không xử lý
    // -----------------------------------------------------------------------------------
    public final void onPointerReleased(int regionId, int x, int y)
    {
    }

    // -----------------------------------------------------------------------------------
    // paint
    // -----------------------------------------------------------------------------------
    public final void paint(Graphics g)
    {
        // Vẽ 2 ảnh choitiep (leftArtImage) và (rightArtImage)
        if (leftArtImage != null)
        {
            // The left art is centred 40 pixels left of screen centre, and the right art 30 pixels
            // right of and 30 pixels below it. On a 240x320 screen they sit at (80,160) and
            // (150,190).
            g.drawImage(leftArtImage,
                        (Core.GameMain.width / 2) - 40,
                        (Core.GameMain.height >> 1),
                        Graphics.VCENTER | Graphics.HCENTER);
        }
        if (rightArtImage != null)
        {
            g.drawImage(rightArtImage,
                        (Core.GameMain.width / 2) + 30,
                        (Core.GameMain.height / 2) + 30,
                        Graphics.VCENTER | Graphics.HCENTER);
        }

        // Vẽ khung focus
        if (focusFrames[frameIndex] != null)
        {
            // The focus frame's top-left corner matches the selected button's corner; on a 240x320
            // screen, button 1 puts it at (96,170).
            g.drawImage(focusFrames[frameIndex],
                        buttonPositions[selectedIndex][0],
                        buttonPositions[selectedIndex][1],
                        Graphics.TOP | Graphics.LEFT);
        }
        
        // Vẽ sound
        if (sound.isSoundOn())
        {
            // The sound icon sits 95 pixels right of and 10 pixels below the sound button's
            // corner, for example at (191,180) on a 240x320 screen.
            g.drawImage(toggleImages[0],
                        buttonPositions[1][0]+95,
                        buttonPositions[1][1]+10,
                        Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(toggleImages[1],
                        buttonPositions[1][0]+95,
                        buttonPositions[1][1]+10,
                        Graphics.TOP | Graphics.LEFT);
        }
    }

    // -----------------------------------------------------------------------------------
    // updateFrame
    // -----------------------------------------------------------------------------------
    public final void update()
    {
        // Because of the pre-decrement and the reset to 2, frameIndex advances on every second
        // call and cycles 0, 1, 0, and so on through focusFrames.
        if (--frameTimer <= 0)
        {
            frameTimer = 2;
            frameIndex++;
            if (frameIndex >= focusFrames.length)
            {
                frameIndex = 0;
            }
        }
    }

    // -----------------------------------------------------------------------------------
    // onKey
    // -----------------------------------------------------------------------------------
    public final void handleKey(int keyCode)
    {
        // Codes 12 and 13 move the selection up and down, clamped to 0..2. Code 18 activates the
        // selected button, and code 17 jumps to the first button and activates it.
        switch (keyCode)
        {
            case 12:
                if (selectedIndex > 0)
                {
                    selectedIndex--;
                }
                break;

            case 13:
                if (selectedIndex < 2)
                {
                    selectedIndex++;
                }
                break;

            case 18:
                if (selectedIndex >= 0)
                {
                    activateSelected();
                }
                break;

            case 17:
                // hủy chọn => về nút đầu
                selectedIndex = 0;
                // Index 0 is Close, so key 17 always closes the menu.
                activateSelected();
                break;

            default:
                break;
        }
    }

    // -----------------------------------------------------------------------------------
    // activateSelected => kích hoạt logic
    // -----------------------------------------------------------------------------------
    private void activateSelected()
    {
        // Acts on the current selection: index 0 closes the menu, index 1 toggles sound, and index
        // 2 leaves for the main menu.
        switch (selectedIndex)
        {
            case 0: // Close
                // Closes the menu, saves the sound setting, and starts the music that initScreen
                // stopped again (play does nothing while sound is off).
                finishClosing();
                sound.save();
                sound.play(0, -1);
                break;

            case 1: // Toggle sound
                // Flips the setting, then reads it back to either start track 0 looping or stop
                // it, so the music matches the new state.
                sound.setSoundOn(!sound.isSoundOn());
                if (sound.isSoundOn()) 
                {
                    sound.play(0, -1);
                }
                else
                {
                    sound.stop(0);
                }
                
                break;

            // Resets the level and rebuilds the skills on the game screen behind this menu,
            // switches to screen 1, re-initialises the main menu and then sets its state to 2.
            case 2: // Thoát về menu
                ((GameScreen) Core.GameMain.owner.currentScreen).resetLevel();
                if (Core.GameMain.owner.currentScreen instanceof GameScreen)
                {
                    ((GameScreen) Core.GameMain.owner.currentScreen).rebuildSkills();
                }
                
                // Chuyển màn hình
                changeScreen((short) 1);
                // Quay lại Main Menu
                ((MainMenu) Core.GameMain.owner.menuScreen).initMainMenu();
                MainMenu.screenState = 2;
                break;

            default:
                break;
        }
    }

}

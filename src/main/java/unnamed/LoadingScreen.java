/*
 * Shows a black screen with centred "Loading..." text and, after scheduleSwitch is called, waits
 * five updates before asking the owner to switch to the requested screen with the given argument.
 * initScreen measures the text and clears any pending countdown, relayout centres the text from
 * that width and the font's line height, and paint draws at those coordinates. scheduleSwitch and
 * update share the countdown fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// ===================================================================================
// LoadingScreen
// ===================================================================================
public final class LoadingScreen extends Core.BaseScreen
{
    // -----------------------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------------------
    private String        message   = "Loading...";
    private int           textX;
    private int           textY;
    private int           textWidth;   // Tổng chiều rộng dòng chữ
    /**
     * targetScreen and targetArg are passed to switchScreen when the countdown ends.
     */
    private short         targetScreen;
    private boolean       countingDown;
    /**
     * Updates left before the switch; counted down only while countingDown is set.
     */
    private int           delayFrames;
    private int           targetArg;

    // -----------------------------------------------------------------------------------
    // Khởi tạo màn hình
    // -----------------------------------------------------------------------------------
    public final void initScreen()
    {
        countingDown = false;
        // Measured once here, and relayout centres from this value, so initScreen must run before
        // relayout.
        textWidth    = Core.GameMain.owner.font.width(message);
        relayout();
    }

    // -----------------------------------------------------------------------------------
    // relayout()
    // -----------------------------------------------------------------------------------
    public final void relayout()
    {
        // For example, on a 240x320 screen with text 80 wide and a 16-pixel line height, the text
        // goes at (80, 152).
        textX = (Core.GameMain.width >> 1) - (textWidth >> 1);
        textY = (Core.GameMain.height >> 1) - (Core.GameMain.owner.font.lineHeight >> 1);
    }

    // -----------------------------------------------------------------------------------
    // paint
    // -----------------------------------------------------------------------------------
    public final void paint(Graphics g)
    {
        // Nền đen
        g.setColor(0x00000000);
        g.fillRect(0, 0, Core.GameMain.width, Core.GameMain.height);

        // Vẽ text "Loading..."
        drawText(g, message, textX, textY, 0);
    }

    // -----------------------------------------------------------------------------------
    // updateFrame
    // -----------------------------------------------------------------------------------
    public final void update()
    {
        if (countingDown)
        {
            // Counting down from 5, the switch happens on the fifth update after scheduling.
            // countingDown is cleared first, so the switch fires only once per schedule.
            if (--delayFrames <= 0)
            {
                countingDown = false;
                Core.GameMain.owner.switchScreen(targetScreen, false, targetArg);
            }
        }
    }

    // -----------------------------------------------------------------------------------
    // scheduleSwitch
    // -----------------------------------------------------------------------------------
    public final void scheduleSwitch(short newScreen, int arg)
    {
        targetScreen = newScreen;
        countingDown = true;
        delayFrames  = 5;   // Chờ 5 frame
        targetArg    = arg; 
    }

    // -----------------------------------------------------------------------------------
    // release()
    // -----------------------------------------------------------------------------------
    public final void release()
    {
        message = null;
    }
}

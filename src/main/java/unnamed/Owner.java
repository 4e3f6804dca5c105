/*
 * Asks the player to agree to an activation SMS, sends it on confirmation and shows the outcome.
 * initScreen reads saved ints from the data store, loads the button images, splits /code.dat into
 * a provider code and an activation code, and suspends the controller. paint and update share
 * state and timer: state 0 shows the consent text with cancel and check buttons, while states 1
 * and 2 show a blinking result prompt for 50 ticks before changing screen. State 1 also zeroes a
 * saved int before it leaves. Touches on the two bottom regions go through handleKey, where 19
 * cancels and 20 sends.
 */
package unnamed;

import Core.BaseScreen;
import Core.DataReader;
import Core.GameMain;
import Core.SmsSender;
import Core.TouchRegions;
import Core.GMain;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Owner
        extends BaseScreen {
    private Image checkImage = null;
    private Image cancelImage = null;
    private Image tabImage;
    private String[] messageLines;
    private String[] promptLines;
    /**
     * Running y of the line being drawn; paint resets it to textStartY every frame.
     */
    private int textY;
    /**
     * Replaced by relayout with the screen middle minus 20 once initScreen runs.
     */
    private int textStartY = y + height - 30;
    /**
     * 0 is the consent view, 1 is set by showInfo and 2 by showPrompt; update counts timer down
     * only in states 1 and 2.
     */
    private int state;
    /**
     * Filled in saved order; the lengths of both arrays also give the byte offset that update
     * writes to.
     */
    private int[] responseSlots = new int[20];
    private int[] responseCounts = new int[GameScreen.maxLevel + 1];
    /**
     * Set from code.dat in initScreen; both codes become empty when the text has no usable '#'
     * split.
     */
    private String providerCode;
    private String activationCode;
    private int timer = 0;
    private String pendingText = "";

    /** Loads the saved data, the button images and the SMS code, then prepares the prompt text. */
    public final void initScreen() {
        System.out.println(">>>>>>in message!>>>>>>>>");
        DataReader reader = GameMain.owner.reader;
        // The saved record is one boolean, the 20 slot ints, the count ints and one final int,
        // read in that order so each value lands in its own field.
        if (reader.open(false)) {
            reader.readBoolean();
            for (int i = 0; i < responseSlots.length; i++) {
                responseSlots[i] = reader.readInt();
            }

            for (int i = 0; i < responseCounts.length; i++) {
                responseCounts[i] = reader.readInt();
            }
            // The final int is skipped here; update later overwrites it with 0.
            reader.readInt();
        }

        try {
            cancelImage = Image.createImage("/bt_cancel.png");
            checkImage = Image.createImage("/bt_check.png");
            tabImage = Image.createImage("/tab.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        state = 0;
        timer = 0;

        try {
            int b;
            String str = "";
            InputStream in = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");
            // Newlines, carriage returns and tabs are dropped anywhere in the file, so a code
            // broken across lines joins into one string; each byte becomes one char.
            while ((b = in.read()) != -1) {
                if (b != '\n' && b != '\r' && b != '\t') {
                    str += (char) b;
                }
            }
            in.close();

            str = str.trim();
            System.out.println("str================" + str);
            // the part after ':' holds the provider code and the activation code, separated by '#'
            String[] s = GameUtil.splitString(str, ":");
            // When the split gives at least two parts only the second is kept, otherwise the whole
            // text is used.
            if (s.length >= 2) {
                str = s[1];
            }
            int i;
            // The '#' needs text on both sides: for "AB#123" i is 2, giving provider "AB" and
            // activation "123"; "#123" (i is 0), "AB#" (i is the last index) or no '#' (i is -1)
            // leave both empty.
            if ((i = str.indexOf('#')) <= 0 || i >= str.length() - 1) {
                activationCode = "";
                providerCode = "";
            } else {
                providerCode = str.substring(0, i).trim();
                activationCode = str.substring(i + 1).trim();
            }
            System.out.println("Syntax:" + providerCode + " : " + activationCode);
        } catch (IOException e) {
            providerCode = "UN";
            e.printStackTrace();
        }
        textY = textStartY;
        messageLines = new String[4];
        messageLines = GameMain.owner.font.wrap("You agree to send SMS to activate this level?", 150);
        // Paired with controller.resume in handleKey case 19.
        controller.suspend();
        relayout();
    }

    public final void relayout() {
        textStartY = GameMain.height / 2 - 20;
    }

    /**
     * update's state 1 path reads the lengths of these arrays, so it must not run after release.
     */
    public final void release() {
        tabImage = null;
        checkImage = null;
        cancelImage = null;
        responseSlots = null;
        responseCounts = null;
    }

    public final void paint(Graphics g) {
        paintBackground(g);
        // Anchor 3 is HCENTER|VCENTER, centring the tab on the screen.
        g.drawImage(tabImage, GameMain.width >> 1, GameMain.height >> 1, 3);
        if (state == 0) {
            textY = textStartY;
            for (int i = 0; i < messageLines.length; i++) {
                // Lines outside the band strictly between y+20 and y+height-40 are skipped but
                // still advance textY.
                if (textY > y + 20 && textY < y + height - 40) {
                    drawText(g, messageLines[i], x + (width >> 1), textY + 2, 2);
                }
                textY += GameMain.owner.font.lineHeight;
            }
            g.drawImage(cancelImage, 10, GameMain.height - 10, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(checkImage, GameMain.width - 10, GameMain.height - 10, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }

        // Hides the prompt on updates where timer is a multiple of 10 (50, 40 ... 0), which makes
        // it blink.
        if (timer % 10 == 0) return;
        textY = textStartY;
        for (int i = 0; i < promptLines.length; i++) {
            if (textY > y + 20 && textY < y + height - 40) {
                drawText(g, promptLines[i], x + (width >> 1), textY + 2, 2);
            }
            textY += GameMain.owner.font.lineHeight;
        }
    }

    public final void update() {
        if (timer > 0) {
            // The outer check means state 1 counts down only while timer is positive, so
            // showInfo's 50 gives 50 updates before the save.
            if (state == 1) {
                timer--;
                if (timer <= 0) {
                    state = 0;
                    DataReader reader = GameMain.owner.reader;
                    if (reader.open(true)) {
                        // Offset past the boolean and both arrays: 1 + 4*20 = 81 plus 4 per count
                        // entry, which is where the int that initScreen skips sits.
                        int bytes = 1;
                        int i = 0;
                        for (i = 0; i < responseSlots.length; i++) {
                            bytes += 4;
                        }
                        for (i = 0; i < responseCounts.length; i++) {
                            bytes += 4;
                        }
                        reader.seek(bytes, (byte) 7);
                        reader.writeInt(0);
                        reader.close();
                    }
                    // The cast below assumes the current screen is a LoadingScreen once
                    // changeScreen with 14 returns.
                    changeScreen((short) 14);
                    System.out.println("level choose ----- " + 0);
                    ((LoadingScreen) GameMain.owner.currentScreen).scheduleSwitch((short) 24, 0);
                }
            }
        }

        // State 2 waits out its 50 ticks and goes to screen 2 without saving.
        if (state == 2) {
            if (timer > 0) {
                System.out.println("tru ");
                timer--;
                if (timer <= 0) {
                    changeScreen((short) 2);
                    System.out.println("hear --------------select level");
                }
            }
        }
    }

    public final void handleKey(int message) {
        switch (message) {
            case 19:
                finishClosing();
                controller.resume();
                break;
            case 20:
                System.out.println("-------------");
                // An empty activation code, from a missing or malformed code.dat entry, shows the
                // failure prompt instead of sending.
                if (activationCode.length() == 0) {
                    showPrompt("Send activation failed");
                } else {
                    System.out.println("CUPHAP=" + providerCode + " " + GameOverScreen.smsCode + " " + activationCode);
                    // The first argument is the provider code and smsCode, each followed by a
                    // space; a failure comes back through FailedActivationAction into showPrompt.
                    SmsSender.send((providerCode + " " + GameOverScreen.smsCode + " "),
                            activationCode, new ActivationSuccessListener(this),
                            new FailedActivationAction(this));
                }
                break;
        }
    }

    public final void setSoftKeys() {
        // Region 4 covers the bottom-left 70x40 under the cancel image and region 3 the
        // bottom-right 70x40 under the check image.
        TouchRegions.add(4, 0, GameMain.height - 40, 70, 40);
        TouchRegions.add(3, GameMain.width - 70, GameMain.height - 40, 70, 40);
    }

    /**
     * Maps the touch regions onto the same codes keys use: 19 for cancel and 20 for confirm.
     */
    public final void onRegionSelected(int region, int x, int y) {
        switch (region) {
            case 4:
                handleKey(19);
                break;
            case 3:
                handleKey(20);
                break;
        }
    }

    /**
     * Wraps to width 120 and starts the 50-tick state 2 countdown that ends on screen 2.
     */
    private void showPrompt(String text) {
        pendingText = text;
        promptLines = new String[2];
        promptLines = GameMain.owner.font.wrap(pendingText, 120);
        state = 2;
        timer = 50;
    }

    /**
     * Static, so callers in the package can set the private fields; unlike showPrompt it wraps to
     * width 100 and uses state 1, whose countdown saves and then opens screen 14.
     */
    static void showInfo(Owner screen, String text) {
        screen.pendingText = text;
        screen.promptLines = new String[2];
        screen.promptLines = GameMain.owner.font.wrap(screen.pendingText, 100);
        screen.timer = 50;
        screen.state = 1;
    }

    /**
     * Lets callers in the package reach the private showPrompt.
     */
    static void displayPrompt(Owner screen, String text) {
        screen.showPrompt(text);
    }
}

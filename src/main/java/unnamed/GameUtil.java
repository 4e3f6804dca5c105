/*
 * Provides static UI helpers: the game's English text tables, digit-image loading and number
 * drawing, string splitting, score-record encoding, a circle-overlap test and font text drawing.
 * loadImages must run before drawNumber, because drawNumber reads the small digit image and the
 * digit size fields that loadImages fills. releaseImages drops the images but leaves the digit
 * sizes set, so loadImages must run again before numbers are drawn.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {

    public static String[] alertMessages = new String[]{"This level is locked!!!", "The investigation has cost 5000 gold measured, purchase 5000?", "Successful upgrade items!", "Ok", "Back", "Ok!You buy more gold!Your gold's now:", "Buying failure!!!", "You upgraded this item.", "Upgrade failed!!!!", "This item is full upgraded.", "Not Rated!", "You activated this element.", "Failure Paracel items!", "Gold would not have upgraded, would you pay 5000 gold 5000 bought close?", "You upgraded this item!", "Gold would not had collected, would you pay 5000 gold 5000 bought close?"};
    public static String[] hudLabels = new String[]{"Version:", "Attack:", "Range: ", "Item sel:"};
    public static String[] menuLabels = new String[]{"Exit", "Upgrade", "Sell", "Attack speed:", "Energy:", "Next upgrade", "Next:", "Time:", "Nm.:", "First upgrade", "Upgrade:"};
    public static String[] tipStrings = new String[]{"Enemies speed slow down 50%.", "Enemies do im in the time of the cavity impact of ITEM.", "Do collapsed burying enemies.", "Sprouting vines and the enemy on foot, do not close the im services.", "Duplicate the entire field strength for his own side.", "Impact recoup our diamond three steals."};
    public static String[] hintStrings = new String[]{"Press 5 choose circle!", "Press 5/OK did it!", "Press 9/5/OK or touch to turn next appearance!", "Press LEFT SOFT button to open the chest map!", "Press 5/OK or touch to choose Item!", "Skip", "Skip", "Press 7 or touch to speed X2!", "Touch or press 5 choose circle!", "Touch or press 5 choose mushroom!", "Touch or press 5 choose enemies circle!", "Touch or press LEFT SOFT button to open the chest map!", "Touch or press 5 choose item!", "Touch or press 5 choose the (X2) double speed game play!"};
    private static Image numbersImage = null;
    private static byte digitHeight = 0;
    private static byte digitWidth = 0;
    private static Image smallNumbersImage = null;
    public static Image frameIcon = null;

    public static void loadImages() {
        try {
            numbersImage = Image.createImage("/numbers.png");
            smallNumbersImage = Image.createImage("/numbers_small2.png");
            digitHeight = (byte) smallNumbersImage.getHeight();
            // The strip holds ten equal digit cells side by side, so a 100-pixel-wide image gives
            // cells 10 wide; the byte cast only keeps widths up to 127.
            digitWidth = (byte) (smallNumbersImage.getWidth() / 10);
            frameIcon = Image.createImage("/khung_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decodes the notice text.
        try {
            // If UTF-8 is unsupported, the field keeps its previous value and only the stack trace
            // is printed.
            GameOverScreen.smsNumber = new String(new Core.Cipher().process("AAAABtctyRXbXPIU".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void releaseImages() {
        numbersImage = null;
        frameIcon = null;
        smallNumbersImage = null;
    }

    /**
     * Places the whole string from the anchor, then draws each digit cell left to right. Later
     * anchor checks override earlier ones: RIGHT after LEFT, HCENTER after both.
     */
    public static void drawNumber(Graphics g, int value, int x, int y, int anchor) {
        if (value < 0) {
            value = 0;
        }
        String str = String.valueOf(value);
        int drawX = x;
        int drawY = y;
        // An anchor of 0 is treated as top-left.
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
            drawX = x;
        }
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            drawX = x - (str.length() * digitWidth);
        }
        if ((anchor & Graphics.TOP) == Graphics.TOP) {
            drawY = y;
        }
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            drawY = y - digitHeight;
        }
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            // For example, value 123 with 8-pixel digits is 24 pixels wide, so drawX = x - 12.
            drawX = x - ((str.length() * digitWidth) / 2);
        }
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            drawY = y - (digitHeight / 2);
        }
        if (value < 0) {
            g.drawRegion(smallNumbersImage, digitWidth * 12, 0, digitWidth, digitHeight, 0, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
        int len = str.length();
        // The loop starts at 1 only for negative values, which never reach here because they are
        // clamped to zero above; the leading-sign branch above is likewise never taken.
        for (int i = value < 0 ? 1 : 0; i < len; i++) {
            // The character offset from '0' picks the digit's cell in the strip.
            g.drawRegion(smallNumbersImage, (str.charAt(i) - '0') * digitWidth, 0, digitWidth, digitHeight, 0, drawX + (digitWidth * i), drawY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Cuts out each match from the front in turn and keeps the remainder as the last piece. "a,,b"
     * split on "," gives {"a", "", "b"}, and a string with no match gives a one-element array
     * holding the whole string.
     */
    public static String[] splitString(String string, String splitExpr) {
        Vector v = new Vector();
        for (int index = string.indexOf(splitExpr); index >= 0; index = string.indexOf(splitExpr)) {
            v.addElement(string.substring(0, index));
            string = string.substring(splitExpr.length() + index);
        }
        v.addElement(string);
        String[] strings = new String[v.size()];
        if (v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
                strings[i] = (String) v.elementAt(i);
            }
        }
        return strings;
    }

    /**
     * The payload joins the comma-separated blob, extra and score with '|', so a score of 50 on
     * level 3 ends in ",50,3|extra|50". The encoded bytes become a String in the platform's
     * default charset.
     */
    public static String encodeRecord(String extra, int score) {
        String blob = System.currentTimeMillis() + "," + GameOverScreen.userId + "," + score + "," + GameScreen.level;
        String payload = blob + "|" + extra + "|" + score;
        return new String(new Core.Cipher(KeyProvider.getKey().getBytes()).encode(payload.getBytes()));
    }

    /**
     * The test compares the centre distance with the mean of the two values, not their sum. Points
     * 6 apart with r1 = 4 and r2 = 8 pass, since 6 <= 6.
     */
    public static boolean inCircle(int x1, int y1, int x2, int y2, int r1, int r2) {
        double dist = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return dist <= (r1 + r2) / 2.0d;
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        Core.GameMain.owner.font.drawString(g, text, x, y, anchor);
    }

    public static void drawTextRight(Graphics g, String text, int x, int y, int anchor) {
        // The anchor parameter is not used; the fixed value 2 is always passed to the dialog font.
        Core.GameMain.owner.dialogFont.drawString(g, text, x, y, 2);
    }
}

package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field typed with the phone keypad: digit keys cycle through their letters
 * (multi-tap), LEFT/RIGHT move the caret, CLEAR deletes before it, and a touch places it.
 */
public final class TextInput {

    /**
     * Indexed by the digit; each string ends with the digit itself, so key 0 gives a space, then
     * 0.
     */
    private static final String[] KEY_CHARS = { " 0", ".,?!-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

    /** Milliseconds within which the same digit cycles the last letter instead of adding one. */
    private static final int TAP_MILLIS = 750;

    public int x, y, width, height;

    public boolean edited;

    private StringBuffer text;

    private int maxLength;

    private int color;

    private int caret;

    private int lastKey = -1;

    private int tapIndex;

    private long lastPress;

    private int blink;

    /**
     * mode is not used. maxLength only limits new letters, not the starting text.
     */
    public TextInput(String text, int maxLength, int mode) {
        this.text = new StringBuffer(text);
        this.maxLength = maxLength;
    }

    public void setBounds(int x, int y, int width, int height, int color) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    public void init() {
        caret = text.length();
        lastKey = -1;
    }

    public String getText() {
        return text.toString();
    }

    public void setText(String value) {
        text = new StringBuffer(value);
        init();
    }

    public void handleKey(int key) {
        if (key >= 0 && key <= 9) {
            String chars = KEY_CHARS[key];
            long now = System.currentTimeMillis();
            // Cycling needs the same digit within 750 ms and a character before the caret; it
            // replaces that character. Three quick taps on 2 give 'c'.
            if (key == lastKey && now - lastPress < TAP_MILLIS && caret > 0) {
                // Cycling wraps: five quick taps on 2 give a, b, c, 2, then a again.
                tapIndex = (tapIndex + 1) % chars.length();
                text.setCharAt(caret - 1, chars.charAt(tapIndex));
            } else if (text.length() < maxLength) {
                tapIndex = 0;
                text.insert(caret++, chars.charAt(0));
            }
            lastKey = key;
            lastPress = now;
            return;
        }
        // Any other key ends the cycle, so the next digit adds a new letter.
        lastKey = -1;
        if (key == 14 && caret > 0) {
            caret--;
        } else if (key == 15 && caret < text.length()) {
            caret++;
        } else if (key == 17 && caret > 0) {
            // CLEAR deletes the character before the caret.
            text.deleteCharAt(--caret);
        }
    }

    /** Puts the caret at the character nearest to a touch inside the field. */
    public void setCursor(int px, int py) {
        if (px < x || px > x + width || py < y || py > y + height) {
            return;
        }
        caret = 0;
        // The caret moves past each character whose right edge, after 4 pixels of padding, is left
        // of the touch. A tap on the first character gives caret 0.
        while (caret < text.length() && x + 4 + GameMain.owner.font.width(text.toString().substring(0, caret + 1)) <= px) {
            caret++;
        }
        // A touch ends multi-tap cycling.
        lastKey = -1;
    }

    /** Once a frame: the caret blinks. */
    public void tick() {
        blink++;
    }

    public void paint(Graphics g) {
        g.setColor(color);
        g.drawRect(x, y, width, height);
        int textY = y + (height - GameMain.owner.font.lineHeight) / 2;
        GameMain.owner.font.drawString(g, text.toString(), x + 4, textY, 0);
        // The caret shows for five ticks, then hides for five.
        if (blink % 10 < 5) {
            int caretX = x + 4 + GameMain.owner.font.width(text.toString().substring(0, caret));
            g.drawLine(caretX, textY, caretX, textY + GameMain.owner.font.lineHeight);
        }
    }
}

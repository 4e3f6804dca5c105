package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The touch bar along the bottom of the screen: a left and a right image button, each running
 * its action when pressed.
 */
public final class CommandBar {

    /**
     * Each button's touch strip is this wide, at the bar's left and right ends.
     */
    private static final int BUTTON_WIDTH = 70;

    private static final int BUTTON_HEIGHT = 40;

    private int x, y, width, height;

    private boolean visible;

    private Image left, middle, right;

    private Callback leftAction, rightAction;

    /** 0 left, 1 right, -1 none. */
    private int pressed = -1;

    /** Position (-1: along the bottom) and visibility. */
    public void setLayout(int x, int y, boolean visible) {
        // A negative x clamps to 0, but y is taken as given here. Only setGeometry places a
        // negative y on the bottom edge.
        this.x = x < 0 ? 0 : x;
        this.y = y;
        this.visible = visible;
    }

    /** -1 keeps the default: full width, resting on the bottom edge. */
    public void setGeometry(int x, int y, int w, int h, byte style) {
        // style is not used.
        height = h;
        width = w < 0 ? GameMain.width : w;
        this.x = x < 0 ? 0 : x;
        // Example: a 320-pixel screen and h 40 put the bar at y 280.
        this.y = y < 0 ? GameMain.height - h : y;
    }

    public void setImages(Image left, Image middle, Image right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    public void setActions(Callback left, Callback right) {
        leftAction = left;
        rightAction = right;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getHeight() {
        return height;
    }

    /** Runs the action of the button under (px, py). */
    public void press(int px, int py) {
        // Only the bottom BUTTON_HEIGHT rows respond, and the bottom edge row counts.
        if (!visible || py < y + height - BUTTON_HEIGHT || py > y + height) {
            return;
        }
        if (px >= x && px < x + BUTTON_WIDTH) {
            pressed = 0;
            // setActions must have run before a press lands on a button.
            leftAction.execute();
        } else if (px >= x + width - BUTTON_WIDTH && px <= x + width) {
            pressed = 1;
            rightAction.execute();
        }
    }

    /** Drops the pressed look. */
    public void release() {
        pressed = -1;
    }

    public void reset() {
        pressed = -1;
    }

    public void dismiss() {
        visible = false;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // The buttons are centred in the bottom 40 pixels of the bar.
        int bottom = y + height - BUTTON_HEIGHT / 2;
        if (left != null) {
            // The pressed button is drawn one pixel to the right as its pressed look.
            g.drawImage(left, x + BUTTON_WIDTH / 2 + (pressed == 0 ? 1 : 0), bottom, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (middle != null) {
            g.drawImage(middle, x + width / 2, bottom, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (right != null) {
            g.drawImage(right, x + width - BUTTON_WIDTH / 2 + (pressed == 1 ? 1 : 0), bottom, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}

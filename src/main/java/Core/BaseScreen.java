package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A full screen or a popup. GameMain calls the lifecycle slots below; each is a hook that does
 * nothing unless the screen overrides it.
 */
public abstract class BaseScreen {

    /** The content area: the whole canvas. */
    public int x, y, width, height;

    /** The id the screen was switched to with. */
    public short screenId;

    /** Sound setting and music player. */
    public static SoundPlayer sound;

    /** The running canvas. */
    public static GameMain controller;

    /**
     * The size is copied once here; a screen kept across switches only gets a new size when
     * sizeChanged runs while it is current or the popup.
     */
    public BaseScreen() {
        x = 0;
        y = 0;
        width = GameMain.width;
        height = GameMain.height;
    }

    /** The screen becomes current (or a popup opens). */
    public void initScreen() {
    }

    /** The canvas size changed. */
    public void relayout() {
    }

    /** Registers the touch regions (they were cleared just before). */
    public void setSoftKeys() {
    }

    /**
     * switchScreen calls this on the outgoing screen and on a popup it drops. closePopup does not
     * call it.
     */
    public void release() {
    }

    public void paint(Graphics g) {
    }

    /** Once per frame. */
    public void update() {
    }

    /** An engine key code (GameMain.translateKey). */
    public void handleKey(int key) {
    }

    /** A press; regionId is the region under the pointer or -1. */
    public void onPointerPressed(int regionId, int x, int y) {
    }

    public void onPointerReleased(int regionId, int x, int y) {
    }

    /** A registered region was pressed and released. */
    public void onRegionSelected(int regionId, int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    /**
     * All screens share the one white image font held by GameMain.
     */
    protected void drawText(Graphics g, String text, int x, int y, int anchor) {
        GameMain.owner.font.drawString(g, text, x, y, anchor);
    }

    protected void drawDialogText(Graphics g, String text, int x, int y, int anchor) {
        GameMain.owner.dialogFont.drawString(g, text, x, y, anchor);
    }

    /**
     * Passes arg 0, so a switch to id 5 or 6 from here sets the level to 0.
     */
    protected static void changeScreen(short id) {
        GameMain.owner.switchScreen(id, false, 0);
    }

    /** Closes this popup and gives the input back to the current screen. */
    protected void finishClosing() {
        // The popup is dropped without release(), and the current screen registers its touch
        // regions again.
        GameMain.owner.closePopup();
    }

    /** The screen under a popup is already painted by GameMain before the popup. */
    protected void paintBackground(Graphics g) {
    }

    /** The screens draw their own soft-key buttons. */
    protected void drawSoftKeys(Graphics g) {
    }
}

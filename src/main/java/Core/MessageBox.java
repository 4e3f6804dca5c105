/*
 * Shows wrapped text centered in a filled box for a fixed number of frames: showMessage wraps the
 * text and restarts the countdown, update lowers it each call, and paint draws only while frames
 * remain.
 */
package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A message shown in a box over the screen for a few seconds.
 */
public final class MessageBox {

    private static final int FRAMES = 60;

    private String[] lines;

    private int timer;

    public void showMessage(String text) {
        lines = GameMain.owner.font.wrap(text, GameMain.width - 40);
        timer = FRAMES;
    }

    public void update() {
        if (timer > 0) {
            timer--;
        }
    }

    public void paint(Graphics g) {
        if (timer <= 0) {
            return;
        }
        int lineHeight = GameMain.owner.font.lineHeight;
        // The box is centered vertically: with height 320 and 3 lines of 16 px, top is 160 - 24 -
        // 10 = 126, and the 68 px box ends at 194.
        int top = GameMain.height / 2 - lines.length * lineHeight / 2 - 10;
        g.setColor(0x402010);
        g.fillRect(10, top, GameMain.width - 20, lines.length * lineHeight + 20);
        for (int i = 0; i < lines.length; i++) {
            GameMain.owner.font.drawString(g, lines[i], GameMain.width / 2, top + 10 + i * lineHeight, 2);
        }
    }
}

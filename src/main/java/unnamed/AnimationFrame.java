package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One step of an animation: a frame shown for time ticks at an offset, maybe mirrored.
 */
public final class AnimationFrame {

    public int time;

    private Frames frames;

    private int x;

    private int y;

    private int flip;

    public AnimationFrame(Frames frames, int time, int x, int y, int flip) {
        this.frames = frames;
        this.time = time;
        this.x = x;
        this.y = y;
        this.flip = flip;
    }

    public final void draw(int px, int py, Graphics g) {
        draw(px, py, false, g);
    }

    /** Mirrored, the offset is negated so the frame turns about px. */
    final void draw(int px, int py, boolean mirror, Graphics g) {
        // Mirroring toggles bit 0 of flip with XOR, so a frame already mirrored draws unmirrored.
        // Only bit 0 is passed on.
        frames.draw(px, py, mirror ? -x : x, y, (flip & 1) ^ (mirror ? 1 : 0), g);
    }
}

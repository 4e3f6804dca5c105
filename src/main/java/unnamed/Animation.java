package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An ANIM of a sprite description, stepped once per tick.
 */
public final class Animation {

    public AnimationFrame[] frames;

    public int frameIndex;

    /** Completed cycles. */
    public int loops;

    private int tick;

    /**
     * name is not stored.
     */
    public Animation(String name, AnimationFrame[] frames) {
        this.frames = frames;
    }

    /**
     * Steps one tick. Returns true on the tick the last frame ends; the animation then starts
     * over from frame 0.
     */
    public final boolean advance() {
        // A frame with time 3 shows for three advances; time 0 or 1 shows for one.
        if (++tick < frames[frameIndex].time) {
            return false;
        }
        tick = 0;
        // After any advance, frameIndex is less than frames.length.
        if (++frameIndex < frames.length) {
            return false;
        }
        // loops counts up, and true is returned exactly once per cycle.
        frameIndex = 0;
        loops++;
        return true;
    }

    public final void draw(int x, int y, Graphics g) {
        frames[frameIndex].draw(x, y, g);
    }

    public final void drawFlipped(int x, int y, Graphics g) {
        frames[frameIndex].draw(x, y, true, g);
    }

    public final void reset() {
        frameIndex = 0;
        tick = 0;
        loops = 0;
    }
}

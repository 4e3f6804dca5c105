package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A FRAME of a sprite description: the modules drawn together.
 */
public final class Frames {

    private FlippableSprite[] sprites;

    /**
     * The name is not kept.
     */
    public Frames(String name, FlippableSprite[] sprites) {
        this.sprites = sprites;
    }

    public final void draw(int x, int y, int modX, int modY, int orient, Graphics g) {
        // Modules are drawn in array order, so later ones paint over earlier ones.
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].draw(x, y, modX, modY, orient, g);
        }
    }
}

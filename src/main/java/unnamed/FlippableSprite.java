package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FlippableSprite {

    /**
     * The base image.
     */
    private Image image;
    /**
     * The X position of the sprite's region in the base image.
     */
    private int srcX;
    /**
     * The Y position of the sprite's region in the base image.
     */
    private int srcY;
    /**
     * The width of the sprite.
     */
    public int width;
    /**
     * The height of the sprite.
     */
    private int height;
    /**
     * Whether to mirror the sprite horizontally (0 or 1).
     */
    private int flipMask;
    /**
     * The X offset of the sprite.
     */
    private int offsetX;
    /**
     * The Y offset of the sprite.
     */
    private int offsetY;

    /**
     * Creates a new FlippableSprite with the given offset and
     * flipMask values.
     * @param base the base sprite.
     * @param offsetX the X offset of the sprite.
     * @param offsetY the Y offset of the sprite.
     * @param flipMask whether to mirror the sprite horizontally (0 or 1).
     */
    public FlippableSprite(Sprite base, int offsetX, int offsetY, int flipMask) {
        // Only the source region and size are copied from the base, so later changes to its fields
        // are not seen here.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flipMask = flipMask;

        this.image = base.image;
        this.width = base.width;
        this.height = base.height;

        this.srcX = base.srcX;
        this.srcY = base.srcY;
    }

    /**
     * Draws this sprite.
     * @param x the X offset of the sprite.
     * @param y the Y offset of the sprite.
     * @param modX the X offset of the module.
     * @param modY the Y offset of the module.
     * @param orient the orientation of the module (0 normal, 1 mirrored).
     * @param g the graphics context to draw with.
     */
    public final void draw(int x, int y, int modX, int modY, int orient, Graphics g) {
        // Any orient other than 0 or 1 leaves the box at 0,0, and the second switch then draws
        // nothing unless flipMask XOR orient is 0 or 1.
        int boxX = 0;
        int boxY = 0;
        switch (orient) {
            case 0:
                boxX = x + this.offsetX + modX;
                boxY = y + this.offsetY + modY;
                break;
            case 1:
                // When the module is mirrored the offset is negated and the width subtracted so
                // the box's left edge lands where its right edge was; with offsetX 10, width 16
                // and x+modX 100, boxX is 74.
                boxX = x - this.offsetX + modX - this.width;
                boxY = y + this.offsetY + modY;
                break;
        }
        // Mirroring is the XOR of the sprite's own flip and the module orientation, so a flipped
        // sprite inside a mirrored module draws unflipped; transform 2 is the standard mirror
        // transform and anchor 20 is top-left.
        switch (this.flipMask ^ orient) {
            case 0:
                g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, 0, boxX, boxY, 20);
                break;
            case 1:
                g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, 2, boxX, boxY, 20);
                break;
        }
    }
}

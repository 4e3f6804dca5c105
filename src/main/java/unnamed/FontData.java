/*
 * Carries what a bitmap font needs to draw: the sheet image, the characters it holds, a second
 * character set, each glyph's width and the shared glyph height. The constructor sets them once,
 * and after that they are only read.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The sheet and glyph table of a BitmapFont.
 */
public final class FontData {

    private Image image;

    private String charSet;

    private String fallbackCharSet;

    private int[] charWidths;

    private int charHeight;

    public FontData(Image image, String charSet, String fallbackCharSet, int[] charWidths, int charHeight) {
        this.image = image;
        this.charSet = charSet;
        this.fallbackCharSet = fallbackCharSet;
        this.charWidths = charWidths;
        this.charHeight = charHeight;
    }

    public Image getImage() {
        return image;
    }

    public String getCharSet() {
        return charSet;
    }

    public String getFallbackCharSet() {
        return fallbackCharSet;
    }

    /**
     * Hands back the array passed to the constructor, not a copy.
     */
    public int[] getCharWidths() {
        return charWidths;
    }

    public int getCharHeight() {
        return charHeight;
    }
}

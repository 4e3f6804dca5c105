package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font cut from a sheet image that holds the printable ASCII characters one under another, in
 * cells of equal size; the drawing is BitmapFont's.
 */
public class ImageFont {

    /**
     * Printable ASCII from space to '~', 95 characters. Each one's position here is its row on the
     * sheet.
     */
    private static final String CHARSET = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

    /** Distance between two lines of text. */
    public int lineHeight;

    private BitmapFont bitmap;

    private int charWidth;

    public ImageFont() {
    }

    public void setImage(Image image) {
        charWidth = image.getWidth();
        // Cells are stacked vertically, so cell height is the sheet height split 95 ways. Example:
        // a 950 px sheet gives 10 px cells.
        int charHeight = image.getHeight() / CHARSET.length();
        int[] widths = new int[CHARSET.length()];
        for (int i = 0; i < widths.length; i++) {
            // Every glyph gets the full sheet width, so the font is monospaced.
            widths[i] = charWidth;
        }
        bitmap = new BitmapFont(new FontData(image, CHARSET, "", widths, charHeight));
        // Adds 4 px of spacing below the cell height.
        lineHeight = charHeight + 4;
    }

    /** Pixel width of s. */
    public int width(String s) {
        // Each character counts its cell width plus 1 px of gap. Example: "abc" with 8 px cells
        // measures 27.
        return s.length() * (charWidth + 1);
    }

    /** anchor 0 left, 1 right, anything else centred. */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        bitmap.drawString(g, s, x, y, anchor);
    }

    /** Centred, wrapped at spaces to maxWidth. */
    public void drawString(Graphics g, String s, int x, int y, int anchor, int maxWidth) {
        bitmap.drawWrapped(g, s, x, y, anchor, maxWidth);
    }

    /** Splits text into lines no wider than maxWidth, breaking at spaces and at each '\n'. */
    public String[] wrap(String text, int maxWidth) {
        Vector lines = new Vector();
        String[] paragraphs = GameUtil.splitString(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String[] words = GameUtil.splitString(paragraphs[p], " ");
            String line = words[0];
            for (int w = 1; w < words.length; w++) {
                // A word wider than maxWidth is never split; it ends up on a line of its own.
                if (width(line + " " + words[w]) > maxWidth) {
                    lines.addElement(line);
                    line = words[w];
                } else {
                    line = line + " " + words[w];
                }
            }
            // The last line of each paragraph is always kept, so every '\n' starts a new line.
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}

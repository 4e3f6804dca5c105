/*
 * An ImageFont whose glyph sheet is the /img_font/yellow.png resource, set at construction; a
 * failed load skips setImage.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class YellowFont extends ImageFont {

    public YellowFont() {
	super();

        try {
	    setImage(Image.createImage(
			"/img_font/yellow.png"
			));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}

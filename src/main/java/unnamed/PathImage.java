/*
 * Loads an image resource, named by the image argument, from the jar root; if loading throws
 * IOException, image stays null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PathImage {

    public Image image;

    public PathImage(
			    final int mapNumber,
			    final String image, final int pathIndex
			    )
	{
        super();

        try {
            this.image = Image.createImage("/" +
				image);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

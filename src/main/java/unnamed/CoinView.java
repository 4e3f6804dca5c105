package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The turning coin beside the gold total: a new frame every third draw.
 */
final class CoinView {

    Image[] images;

    private int tick;

    void draw(Graphics g, int x, int y) {
        // Each image shows for three draws; with 4 images a full turn takes 12 draws.
        Image frame = images[(tick++ / 3) % images.length];
        if (frame != null) {
            g.drawImage(frame, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}

package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Một khung hình sprite lấy từ hình ảnh nguồn.
 * A module: the region of the source image that frames draw.
 */
public final class Sprite {

    /**
     * Hình ảnh của từng sprite
     */
    public Image image;

    /**
     * The x of the region in the source image
     */
    public int srcX;

    /**
     * The y of the region in the source image
     */
    public int srcY;
    
    /**
     * The width of the region
     * */
    public int width;

    /**
     * The height of the region
     */
    public int height;

    /**
     * Khởi tạo một đối tượng Sprite mới
     * 
     * @param srcImageName ten cua anh Src
     * @param srcImage Image nguon cua sprite
     * @param srcX the x of the region in the source image
     * @param srcY the y of the region in the source image
     * @param width the width of the region
     * @param height the height of the region
     */
    public Sprite(final String srcImageName, final PathImage srcImage, final int srcX,
            final int srcY, final int width, final int height) {
        // The sprite holds srcImage's image itself, so it shares that image with the source.
        image = srcImage.image;
        this.srcX = srcX;
        this.srcY = srcY;
        this.width = width;
        this.height = height;
    }
}

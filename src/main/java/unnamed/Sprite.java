package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Một khung hình sprite lấy từ hình ảnh nguồn.
 */
public final class Sprite {

    /**
     * Hình ảnh của từng sprite
     */
    public Image frameImage;

    /**
     * Chỉ số khung hình sprite hiện tại trong hình ảnh
     */
    public int frameIndex;

    /**
     * Vị trí x tương đối của sprite
     */
    public int offsetX;
    
    /**
     * Vi tri y tuong doi cua sprite
     * */
    public int offsetY;

    /**
     * Thời gian của sprite
     */
    public int duration;

    /**
     * Khởi tạo một đối tượng Sprite mới
     * 
     * @param srcImageName ten cua anh Src
     * @param srcImage Image nguon cua sprite
     * @param srcIndex Chi so khung hinh cua sprite trong hinh anh nguon
     * @param ofsX Vi tri x tuong doi cua sprite.
     * @param ofsY Vị trí y tương đối của sprite.
     */
    public Sprite(final String srcImageName, final PathImage srcImage, final int srcIndex,
            final int ofsX, final int ofsY, final int durationIndex) {
        // The sprite holds srcImage's image itself, so it shares that image with the source.
        frameImage = srcImage.image;
        frameIndex = srcIndex;
        offsetX = ofsX;
        offsetY = ofsY;
        duration = durationIndex;
    }
}

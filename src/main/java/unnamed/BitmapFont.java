package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Font bitmap: các ký tự được xếp dọc trong một hình ảnh, mỗi ký tự có cùng
 * chiều cao và chiều rộng riêng.
 */
public final class BitmapFont {

    /**
     * Hình ảnh của font chữ bitmap
     */
    private Image fontImage;

    /**
     * Bộ ky tự hỗ trợ cho font chữ bitmap
     */
    private String charSet = "";

    /**
     * Bộ ký tự dự phòng khi không tìm thấy trong bộ chính
     */
    private String fallbackCharSet = "";

    /**
     * Chiều rộng của từng ký tự
     */
    private int[] charWidths = null;

    /**
     * Chiều cao của mỗi ký tự
     */
    private int charHeight = 0;

    /**
     * Font chữ bitmap trong tập hợp dữ liệu font chữ
     * 
     * @param fontData tập hợp dữ liệu gồm bộ ảnh (image) và các giá trị để vẽ
     *            một font chữ.
     */
    public BitmapFont(final FontData fontData) {
        fontImage = fontData.getImage();
        charSet = fontData.getCharSet();
        fallbackCharSet = fontData.getFallbackCharSet();
        charWidths = fontData.getCharWidths();
        charHeight = fontData.getCharHeight();
    }

    /**
     * Vẽ một chuỗi sử dụng font chữ hiện tại.
     * 
     * @param graphics Graphics Context
     * @param str Chuỗi hiển thị
     * @param x Vị trí x của chuỗi
     * @param y Vị trí y của chuỗi
     * @param anchor Căn lề: 0 = trái, 1 = phải, còn lại = giữa
     */
    public final void drawString(final Graphics graphics, final String str,
            final int x, final int y, final int anchor) {
        int length = str.length();
        int xPos = x;
        switch (anchor) {
        case 1:
            // Right alignment shifts by the full measured width; centring shifts by half, rounded
            // down.
            xPos = x - measureString(str);
            break;
        case 0:
            break;
        default:
            xPos = x - (measureString(str) >> 1);
            break;
        }
        // A character missing from both sets draws glyph 0. Glyph i sits at y = i × charHeight in
        // the image. Example: glyph 3 at height 12 starts at 36.
        int charIdx = 0;
        char[] c = str.toCharArray();
        for (int i = 0; i < length; i++) {
            charIdx = charSet.indexOf(c[i]);
            if (charIdx == -1) {
                charIdx = fallbackCharSet.indexOf(c[i]);
            }
            if (charIdx == -1) {
                charIdx = 0;
            }
            if (charIdx >= 0)
            graphics.drawRegion(fontImage, 0, charIdx * charHeight,
                    charWidths[charIdx], charHeight, 0, xPos,
                    y + 1, Graphics.TOP | Graphics.LEFT);
            // Advance is the glyph width plus a 1 px gap, the same as measureString counts.
            xPos += charWidths[charIdx] + 1;
        }
    }

    /**
     * Vẽ một chuỗi căn giữa, tự xuống dòng tại khoảng trắng khi dòng quá dài.
     * 
     * @param graphics Graphics Context
     * @param str Chuỗi hiển thị
     * @param x Vị trí x của chuỗi
     * @param y Vị trí y của chuỗi
     * @param anchor Điểm thiết lập tọa độ vẽ (không được sử dụng)
     * @param maxWidth Chiều rộng tối đa
     * @return Total height of text drawn
     */
    public final int drawWrapped(final Graphics graphics, final String str,
            final int x, final int y, final int anchor, final int maxWidth) {

        // Xuống dòng chuỗi rỗng, không cần vẽ
        if (str.equals("")) {
            // An empty string draws nothing and returns 0.
            return 0;
        }

        int length = str.length();
        int lineCount = 0;
        int i = 0;
        int start = 0;
        int end = 0;
        String line = "";
        boolean clipText = true;

        while (clipText) {

            // Characters are appended until the width reaches maxWidth or the last character.
            while (measureString(line) < maxWidth) {
                line = "" + line + str.charAt(i);
                if (i == length - 1) {
                    clipText = false;
                    break;
                }
                i++;
            }
            // When the cut falls inside a word, back up to the last space. A word with no space
            // before it is cut at the limit.
            if (i != length - 1) {
                if (str.charAt(i + 1) != ' ') {
                    end = i;
                    while (str.charAt(i + 1) != ' ' || str.charAt(i) == ' ') {
                        if (i == start) {
                            break;
                        }
                        i--;
                    }
                    if (i == start) {
                        i = end;
                    }
                }
            }
            drawString(graphics, str.substring(start, i + 1), x, y
                    + lineCount * (charHeight + 5), 2);
            lineCount++;

            if (i == length - 1) {
                break;
            }
            start = i + 1;
            // Leading spaces of the next line are skipped.
            while (start != length - 1 && str.charAt(start) == ' ') {
                start++;
            }
            if (start == length - 1) {
                break;
            }
            line = "";
            i = start;
        }

        // Example: 3 lines at height 10 return 45, but a single line returns 10.
        return lineCount > 1 ? lineCount * (charHeight + 5) : charHeight;
    }

    /**
     * Trả về chiều cao của một font chữ bitmap
     * 
     * @return Chiều cao mỗi ký tự
     */
    public final int getLineHeight() {
        return charHeight;
    }

    /**
     * Đo độ rộng chuỗi sử dụng với font hiện tại.
     * 
     * @param string Chuỗi để đo độ rộng
     * @return Chiều rộng của chuỗi
     */
    private int measureString(final String string) {
        // Each character adds its width + 1, including after the last one. Example: widths 5 and 6
        // give 13.
        int stringWidth = 0;
        int charIndex = 0;
        char[] c = string.toCharArray();
        int length = string.length();
        for (int i = 0; i < length; i++) {
            charIndex = charSet.indexOf(c[i]);
            if (charIndex == -1) {
                charIndex = fallbackCharSet.indexOf(c[i]);
            }
            if (charIndex == -1) {
                charIndex = 0;
            }
            stringWidth += charWidths[charIndex] + 1;
        }
        return stringWidth;
    }
}

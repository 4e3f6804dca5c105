/*
 * Shows a scrolling list of titled text entries over an animated backdrop of tiled ground,
 * drifting clouds and a grid, with a back button in the bottom-right corner. initScreen loads the
 * images and calls relayout, which wraps each entry's body to two thirds of the screen width and
 * sets the scroll start. update advances a slide counter and four cloud positions each frame.
 * paint draws the backdrop, then the entries from creditsY downward, and moves creditsY up one
 * pixel per paint unless autoScroll is set. initScreen must run before update or paint, because
 * cloudOffsets and wrappedLines are created there.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.GameMain;
import Core.TouchRegions;

/**
 * Màn hình Credits: Cho xem khả năng giới thiệu về game
 */
public final class CreditsScreen extends BaseScreen {

    /**
     * Hình button trở về
     */
    private Image backButton;

    /**
     * Vị trí y hiện tại của văn bản hiển thị
     */
    private int creditsY;

    /**
     * Khi true, dừng cuộn văn bản
     */
    private boolean autoScroll;

    /**
     * Mảng dữ liệu hiển thị trên màn hình
     */
    private String[][] wrappedLines = null;

    /**
     * Hình ảnh nền
     */
    private Image bgImage;

    /**
     * Bộ đếm hiệu ứng trượt
     */
    private int slideIn = 0;
    /**
     * Extra downward shift for the title and the scroll start on screens taller than 320 pixels: a
     * quarter of the height beyond 320, else 0.
     */
    private int topOffset;
    private Image tileBgImage;
    private Image titleImage;
    private Image groundTile;
    private Image cloudImage;
    /**
     * Current x of the four cloud images; update moves each right at its own speed and sends it
     * back to a negative x once it passes width + 160.
     */
    private int[] cloudOffsets;
    
    /**
     * Tile drawn on a 40-pixel grid over the whole screen in paint.
     */
    private Image gridTile;
    /**
     * Dữ liệu hiển thị: các cặp tiêu đề và nội dung giới thiệu
     */
    private String[][] creditsEntries = { { "DWARF MUSHROOMS HOMELAND",
            "Version" + GameMain.owner.version },
            {
                    "Acme Games 2010-2014",
                    "Cracked:\nTeam One\n\nModed and translated :"
							+ "\nSample Works\n\nGraphics moded:\nPixel Crew\n\n" +
									"MORE FREE COOL GAMES:\nfreegames.\nportal.\nexample\n\n" +
									"Founded in 2010 from a division of the Corporation and Communication Technology Blue Hill, " +
									"Acme Games was born with the goal of providing gaming products and " +
									"applications on mobile phones, Flash-based game, wap serve the " +
									"entertainment needs of the Vietnamese people. With a constantly growing " +
									"team of quality as well as quantity, Acme Games choose their own " +
									"direction prior to the growing markets unit jump into the game, building " +
									"game that is tied to cultural traditions, history society of Vietnam. " +
									"So far, Acme Games has risen to become one of the game and provide " +
									"top applications for the telecommunications company Alpha Telecom in " +
									"Vietnam, Beta Mobile ...." },
            {
                    "Introduction",
                    "Legend has it that, in the woods residence mushroom cute."
                    		+ "Warehouse containing more diamond.Neu as you collect " +
                    				"them all 7 diamond the magic mushrooms will appear bestowed."
                    		+ "Biet are 3 things of legend 7 diamond " +
                    				"flood.Ministry of Health every woods to rob 7 diamond " +
                    				"under submission,warrior mushrooms in fought to push bugs." },
            {
                    "Controls",
                    "Players nose touch left, right, up, down or 4, 6, 2, 8 "
                    		+ "buttons to move focus,select the,office mushrooms. Click (touch) " +
                    				"OK or 5 button to office. In play trying to pick up a lot of " +
                    				"items and very much for you. My object: capture level of " +
                    				"items,make high score,destroy strong enemies (defend your diamonds) " +
                    				"and go next level!" },
            { "Programming", "devuser01" },
            { "Tester", "Tester A  -  Tester B" },
            { "Created", "Acme Games" } };

    /**
     * Tải nội dung cho màn hình.
     */
    public final void initScreen() {

        // Tải dữ liệu
        creditsY = y + (height >> 1);

        // Tải nội dung
        try {
            // Each image loads only while its field is null, so a later init reuses images that
            // release did not clear; if a load throws IOException, the remaining loads in this
            // block are skipped and those fields stay null, which paint checks before drawing
            // them.
            if (bgImage == null) {
                bgImage = Image.createImage("/bg_choitiep2.png");
            }
            if (backButton == null) {
                backButton = Image.createImage("/back.png");
            }
            if (tileBgImage == null) {
    			tileBgImage = Image.createImage("/tile_bg_amthanh.png");
    		}
            if (titleImage == null) {
    			titleImage = Image.createImage("/title_gioithieu.png");
    		}
            if (groundTile == null) {
    			groundTile = Image.createImage("/tile_co_amthanh.png");
    		}              
            
    		if (cloudImage == null) {
    			cloudImage = Image.createImage("/may_amthanh.png");
    		}
    		if (gridTile == null) {
    			gridTile = Image.createImage("/tile_table_help2.png");
    		}
        } catch (IOException e) {
        }

        // Trích ra văn bản
        relayout();
        // relayout has already set topOffset and creditsY with the same formula, so these lines
        // give the same result: for height 400, topOffset is (400-320)/4 = 20 and creditsY is
        // 400-43-20 = 337.
        if (GameMain.height > 320) {
			topOffset = (GameMain.height - 320) / 4;
		} else {
			topOffset = 0;
		}
        creditsY = GameMain.height - 43 - topOffset;
        // Clouds start off-screen to the left at staggered x, so they enter at different times.
        cloudOffsets = new int[4];
		cloudOffsets[0] = -50;
		cloudOffsets[1] = -150;
		cloudOffsets[2] = -350;
		cloudOffsets[3] = -500;
    }

    /**
     * Sắp xếp và bố trí text
     */
    public final void relayout() {

        // One array of wrapped lines per entry, parallel to creditsEntries; paint indexes both
        // with the same i, so the two arrays must keep the same length. Only the body (index 1) is
        // wrapped; titles are drawn whole.
        wrappedLines = new String[creditsEntries.length][];
        for (int i = 0; i < wrappedLines.length; i++) {
            // The wrap width is two thirds of the screen: a width of 240 gives (240<<1)/3 = 160
            // pixels.
            wrappedLines[i] = GameMain.owner.font.wrap(
                    creditsEntries[i][1], (GameMain.width << 1) / 3);
        }
        
        if (GameMain.height > 320) {
			topOffset = (GameMain.height - 320) / 4;
		} else {
			topOffset = 0;
		}
        // The scroll starts 43 pixels plus topOffset above the bottom, so text first appears low
        // on the screen and moves up.
        creditsY = GameMain.height - 43 - topOffset;
    }

    /**
     * Giải phóng tài nguyên
     */
    public final void release() {
    	
    	// Only the inner line arrays are cleared; wrappedLines itself stays and is replaced the
    	// next time relayout runs.
    	backButton = null;
        for (int i = 0; i < wrappedLines.length; i++) {
            wrappedLines[i] = null;
        }
        bgImage = null;
        tileBgImage = null;
        titleImage = null;
        groundTile = null;
        gridTile = null;
    }

    /**
     * Chọn nút phải
     */
    public final void setSoftKeys() {
        // Touch region 2 is the 50x50 square in the bottom-right corner, where paint draws the
        // back button; onPointerPressed maps it to key 17.
        TouchRegions.add(2, GameMain.width - 50,
                GameMain.height - 50, 50, 50);
    }

    /**
     * Xử lý phím nhấn
     * 
     * @param key Mã phím
     */
    public final void handleKey(final int key) {
        // Keys 17 and 20 share one path: switch to screen 1, re-init the main menu, set its state
        // to 2 and register its soft keys.
        switch (key) {
        case 17:
        case 20:

            // Quay lại màn hình chính
        	changeScreen((short) 1);
            ((MainMenu) GameMain.owner.menuScreen).initMainMenu();
			MainMenu.screenState = 2;
            ((MainMenu) GameMain.owner.menuScreen).setSoftKeys();
            break;

        // Bật/tắt cuộn văn bản tự động
        case 18:
            // While autoScroll is true, paint stops moving creditsY, so the text holds still.
            autoScroll = !autoScroll;
            break;
        }
    }

    /**
     * Region -1 toggles autoScroll the same way key 18 does; region 2, the back square from
     * setSoftKeys, exits through handleKey(17).
     */
    public final void onPointerPressed(final int regionId, final int x, final int y) {

        // Toggle autoscrolling
        if (regionId == -1) {
            autoScroll = !autoScroll;
        } else if (regionId == 2) {

            // Exit screen
            handleKey(17);
        }
    }

    /**
     * Cập nhật giá trị cho màn hình Credits
     */
    public final void update() {
        // Eases toward 150 by a quarter of the remaining gap, with +4 so each step is at least 1
        // and never overshoots: from 0 it gains 154>>2 = 38, then from 38 it gains 116>>2 = 29,
        // and the last steps are 1 until it reaches exactly 150.
        if (slideIn < 150) {
            slideIn += (150 - slideIn + 4) >> 2;
        }
        // Clouds move right at 2, 1, 4 and 5 pixels per frame; after passing width + 160, each
        // restarts at a different negative x so they do not re-enter together.
        if (cloudOffsets[0] <= GameMain.width + 160) {
			cloudOffsets[0] += 2;
		} else {
			cloudOffsets[0] = -350;
		}
		if (cloudOffsets[1] <= GameMain.width + 160) {
			cloudOffsets[1] += 1;
		} else {
			cloudOffsets[1] = -200;
		}
		if (cloudOffsets[2] <= GameMain.width + 160) {
			cloudOffsets[2] += 4;
		} else {
			cloudOffsets[2] = -100;
		}
		if (cloudOffsets[3] <= GameMain.width + 160) {
			cloudOffsets[3] += 5;
		} else {
			cloudOffsets[3] = -50;
		}
    }

    /**
     * Vẽ màn hình Credits
     * 
     * @param graphics Đối tượng vẽ
     */
    public final void paint(final Graphics graphics) {
        // Clears to black, then draws back to front: brick tiles, clouds, grass strip, background
        // picture, grid, frame icon, back button, entries, soft keys, and the title last so it
        // covers any scrolled text beneath it.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, GameMain.width, GameMain.height);
        // Vẽ nền gạch
        if (tileBgImage != null) {
			// Tiles are stepped 5 pixels apart and anchored at the bottom; looping to width/5
			// inclusive covers the right edge, so a width of 240 draws 49 tiles.
			for (int i = 0; i <= GameMain.width / 5; i++) {
				graphics.drawImage(tileBgImage,	0 + i * 5,
						GameMain.height, Graphics.BOTTOM
								| Graphics.LEFT);
			}
		}

		// Vẽ đám mây
		if (cloudImage != null) {
			graphics.drawImage(cloudImage, cloudOffsets[0], GameMain.height - 350, Graphics.TOP
					| Graphics.LEFT);
			graphics.drawImage(cloudImage, cloudOffsets[2], GameMain.height - 440, Graphics.TOP
					| Graphics.LEFT);
			graphics.drawImage(cloudImage, cloudOffsets[1], GameMain.height - 600, Graphics.TOP
					| Graphics.LEFT);
			graphics.drawImage(cloudImage, cloudOffsets[3], GameMain.height - 690, Graphics.TOP
					| Graphics.LEFT);
		}
		// Vẽ nền cỏ
		if (groundTile != null) {
			// The inclusive bound adds one partial tile, so the grass reaches the right edge when
			// the width is not a multiple of the tile width.
			for (int i = 0; i <= GameMain.width / groundTile.getWidth(); i++) {
				graphics.drawImage(groundTile, i * groundTile.getWidth(),
						GameMain.height - groundTile.getHeight(), Graphics.TOP
								| Graphics.LEFT);
			}
		}
        // Vẽ nền hình ảnh
        if (bgImage != null) {
            // The picture's right edge sits 20 pixels past the screen's right edge, and its top is
            // 200 pixels above the bottom.
            graphics.drawImage(bgImage, GameMain.width - bgImage.getWidth()
                   + 20, GameMain.height - 200, Graphics.TOP | Graphics.LEFT);
        }
        // Columns include a partial one at the right edge (<=), but rows stop before a partial one
        // at the bottom (<): width 240 and height 320 give 7 columns by 8 rows.
        for (int i = 0; i <= GameMain.width / 40; i++) {
			for (int j = 0; j < GameMain.height / 40; j++) {
				if (gridTile != null) {
					graphics.drawImage(gridTile, i * 40, j * 40,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// The frame icon fills the 40x40 bottom-right corner; the back button, centred at width-20
		// and height-20, sits in the middle of it.
		graphics.drawImage(GameUtil.frameIcon,	GameMain.width - 40,
				GameMain.height - 40, Graphics.TOP | Graphics.LEFT);
        // Vẽ button trở về
        if (backButton != null) {
            graphics.drawImage(backButton, GameMain.width - 20,
                    GameMain.height - 20, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Vẽ các mục giới thiệu
        int y = creditsY;
        // y walks down from creditsY: the title line plus 10, one font line per wrapped line, then
        // a blank line per entry. A line is drawn only inside the band between height/4 and height
        // - height/8 - 10, which for height 320 is between 80 and 270, both exclusive.
        for (int i = 0; i < creditsEntries.length; i++) {

            // Vẽ tiêu đề
            if (y < GameMain.height - GameMain.height / 8 - 10
                    && y > GameMain.height / 4) {
                drawDialogText(graphics, creditsEntries[i][0],
                        GameMain.width >> 1, y, 2);
            }
            y += GameMain.owner.dialogFont.lineHeight + 10;

            // Vẽ văn bản
            for (int j = 0; j < wrappedLines[i].length; j++) {
                if (y < GameMain.height - GameMain.height / 8 - 10
                        && y > GameMain.height / 4) {
                    drawText(graphics, wrappedLines[i][j],
                            GameMain.width >> 1, y, 2);
                }
                y += GameMain.owner.font.lineHeight;
            }
            y += GameMain.owner.font.lineHeight;
        }
        // After the loop, y is the bottom of all the text. Once it rises above height/4, the whole
        // block has scrolled past and creditsY jumps back to height - height/8 to start again.
        // Otherwise creditsY rises 1 pixel per paint, so the scroll speed follows the paint rate.
        if (!autoScroll) {
            if (y < GameMain.height / 4) {
                creditsY = GameMain.height - GameMain.height / 8;
            } else {
                creditsY--;
            }
        }
        drawSoftKeys(graphics);
        // The title is centred horizontally, 20 pixels plus topOffset from the top, and is drawn
        // after the text so it stays on top.
        if (titleImage != null) {
			graphics.drawImage(titleImage, GameMain.width / 2 - titleImage.getWidth() / 2,
					20 + topOffset, Graphics.TOP
							| Graphics.LEFT);
		}
    }
}

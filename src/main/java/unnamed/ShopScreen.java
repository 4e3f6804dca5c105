/*
 * Shows a scrollable list of up to 20 integers read from the save reader, drawn inside a tiled
 * frame over a floor strip and four drifting background images. initScreen loads the images, reads
 * the values and computes the layout, and it must run before update or paint, since both use
 * cloudX and the list sizes. Each frame, update advances the drifting images, the scroll offset
 * and the focus animation, and paint draws the result. handleKey moves the cursor and
 * onPointerDragged sets the drag flags and distance that update reads. A back key or the
 * bottom-left touch square returns to the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ShopScreen extends Core.BaseScreen {
	
	/**
	 * Values read from the save, one per row; a stored -1 becomes 0, and only rows with a positive
	 * value are drawn or can be focused.
	 */
	private int[] itemCounts = new int[20];
	
	/**
	 * Row count used by paint and as the cursor's upper bound; it equals the itemCounts length.
	 */
	private int itemCount = 20;
	
	/**
	 * X positions of four copies of machineImage; each moves right at its own speed and wraps to
	 * its own start once past width + 160.
	 */
	private int[] cloudX;
	
	/**
	 * Vertical offset added to every row and to the focus image; a negative value moves the list
	 * up.
	 */
	private int scrollY;
	
	/**
	 * 20 on screens 240 pixels wide or less, otherwise 0; it widens the frame on both sides.
	 */
	private int offsetX;
	
	/**
	 * 30 on screens 240 pixels high or less, otherwise 0; it moves the frame and list up.
	 */
	private int offsetY;
	
	private int rowHeight;
	
	private int listHeight;
	
	private int clipWidth;
	
	/**
	 * Index of the focused row.
	 */
	private int cursor;
	
	private Image[] shopImages;
	
	private Image titleImage;
	
	private Image[] focusImages;
	
	private Image tileImage;
	
	private Image machineImage;
	
	private Image backImage;
	
	private Image arrowImage;
	
	/**
	 * Eases toward 160 in update.
	 */
	private int scrollX = 0;
	
	private int frameTick;
	
	private int focusFrame;
	
	/**
	 * Set by a cursor move; keeps the focus animation running until it completes one cycle.
	 */
	private boolean moving;
	
	public final void initScreen() {
		try {
			// Each image is loaded only while its field is null, so calling initScreen again
			// reuses images already loaded.
			if (shopImages == null) {
				shopImages = new Image[11];
				shopImages[0] = Image.createImage("/bg_shop_topleft.png");
				shopImages[1] = Image.createImage("/bg_shop_topright.png");
				shopImages[2] = Image.createImage("/bg_shop_bottomleft.png");
				shopImages[3] = Image.createImage("/bg_shop_bottomright.png");
				shopImages[4] = Image.createImage("/bg_shop_centerleft.png");
				shopImages[5] = Image.createImage("/bg_shop_centerright.png");
				shopImages[6] = Image.createImage("/bg_shop_centertop.png");
				shopImages[7] = Image.createImage("/bg_shop_centerbottom.png");
				shopImages[8] = Image.createImage("/co_shop.png");
				shopImages[9] = Image.createImage("/dat_shop.png");
				shopImages[10] = Image.createImage("/tile_black.png");
			}
			if (backImage == null) {
				backImage = Image.createImage("/back.png");
			}
			if (titleImage == null) {
				titleImage = Image.createImage("/title_diemcao.png");
			}
			if (tileImage == null) {
				tileImage = Image.createImage("/tile_bg_amthanh.png");
			}
			if (machineImage == null) {
				machineImage = Image.createImage("/may_amthanh.png");
			}
			if (arrowImage == null) {
				arrowImage = Image.createImage("/muiten.png");
			}
			if (focusImages == null) {
				focusImages = new Image[4];
				focusImages[0] = Image.createImage("/focus_diemcao1.png");
				focusImages[1] = Image.createImage("/focus_diemcao2.png");
				focusImages[2] = Image.createImage("/focus_diemcao3.png");
				focusImages[3] = Image.createImage("/focus_diemcao4.png");
			}
			// filledCount counts only positive values; a -1 is turned into 0 after the test, so it
			// is never counted. If the reader does not open, the values keep their current
			// contents and filledCount stays 0.
			filledCount = 0;
			Core.DataReader reader;
			if ((reader = Core.GameMain.owner.reader).open(false)) {
				reader.seek(1, (byte) 7);
				for (int i = 0; i < itemCounts.length; i++) {
					itemCounts[i] = reader.readInt();
					if (itemCounts[i] > 0) {
						filledCount++;
					}
					if (itemCounts[i] == -1) {
						itemCounts[i] = 0;
					}
				}
			}
			
			// Layout is computed here and then again below with 80 instead of 83, so the final
			// listHeight comes from the lines after the catch.
			relayout();
		} catch (IOException e) {
			
		}
		// The four images start at staggered positions left of the screen, so they enter at
		// different times.
		cloudX = new int[4];
		cloudX[0] = -50;
		cloudX[1] = -150;
		cloudX[2] = -350;
		cloudX[3] = -500;
		if (Core.GameMain.width <= 240) {
			offsetX = 20;
		} else {
			offsetX = 0;
		}
		if (Core.GameMain.height <= 240) {
			offsetY = 30;
		} else {
			offsetY = 0;
		}
		// Example: a 320 high screen with offsetY 0 gives listHeight = 320 - 100 - 80 = 140, the
		// clip height of the list.
		listHeight = Core.GameMain.height - 100 - (80 - offsetY);
		// The clip width: screen width minus 152, widened by twice offsetX.
		clipWidth = Core.GameMain.width - 152 + (offsetX << 1);
		// Each row is 40 pixels high; the cursor starts on the first row on every init.
		rowHeight = 40;
		cursor = 0;
	}
	
	/**
	 * Drops the image references and the value array; paint skips each part whose field is null.
	 */
	public final void release() {
		if (shopImages != null) {
			shopImages[0] = null;
			shopImages[1] = null;
			shopImages[2] = null;
			shopImages[3] = null;
			shopImages[4] = null;
			shopImages[5] = null;
			shopImages[6] = null;
			shopImages[7] = null;
			shopImages[8] = null;
			shopImages[9] = null;
			shopImages[10] = null;
		}
		shopImages = null;
		backImage = null;
		titleImage = null;
		itemCounts = null;
		arrowImage = null;
		if (focusImages != null) {
			focusImages[0] = null;
			focusImages[1] = null;
			focusImages[2] = null;
			focusImages[3] = null;
		}
		focusImages = null;
		tileImage = null;
		machineImage = null;
	}
	
	/**
	 * Registers touch regions only in touch mode: region 7 is the 40 by 40 square in the
	 * bottom-left corner, where paint draws the back button.
	 */
	public final void setSoftKeys() {
		if (!Core.GameMain.touchMode) {
			return;
		}
		Core.TouchRegions.clear();
		Core.TouchRegions.add(7, 0, Core.GameMain.height - 40, 40, 40);
	}
	
	public final void onRegionSelected(int regionId, int x, int y) {
		// Region 7 acts as key 17, the back key.
		if (regionId == 7) {
			handleKey(17);
		}
	}
	
	public final void handleKey(int key) {
		// Keys 12 and 13 step the cursor up or down, but only onto a row with a positive value, so
		// a zero row stops it. For example, cursor 3 with itemCounts[2] equal to 0 stays at 3. A
		// move restarts the focus animation and clears both drag flags, so update goes back to
		// auto-scrolling.
		switch (key) {
			case 12:
				// The cursor > 0 test comes first, so index -1 is never read.
				if (cursor > 0 && itemCounts[cursor - 1] > 0) {
					cursor--;
					moving = true;
					movingDown = false;
					movingUp = false;
				}
				break;
			
			case 13:
				if (cursor < itemCount - 1 && itemCounts[cursor + 1] > 0) {
					cursor++;
					moving = true;
					movingDown = false;
					movingUp = false;
				}
				break;
			
			// Keys 17 and 19 both leave for the main menu; the casts expect changeScreen(1) to
			// have made a MainMenu current.
			case 17:
			case 19:
				changeScreen((short) 1);
				((MainMenu) Core.GameMain.owner.currentScreen).initMainMenu();
				MainMenu.screenState = 2;
				((MainMenu) Core.GameMain.owner.currentScreen).setSoftKeys();
				break;
		}
	}
	
	/**
	 * Same layout as initScreen, except that 83 is subtracted instead of 80, which gives a list 3
	 * pixels shorter; for example, a height of 320 gives 137 instead of 140.
	 */
	public final void relayout() {
		if (Core.GameMain.width <= 240) {
			offsetX = 20;
		} else {
			offsetX = 0;
		}
		if (Core.GameMain.height <= 240) {
			offsetY = 30;
		} else {
			offsetY = 0;
		}
		listHeight = Core.GameMain.height - 100 - (83 - offsetY);
		clipWidth = Core.GameMain.width - 152 + (offsetX << 1);
	}
	
	/**
	 * Pixels still to scroll from the last drag, capped at 100 and used up 4 per update.
	 */
	private int dragDelta;
	
	/**
	 * Set when the pointer is dragged downward; update then lowers scrollY.
	 */
	private boolean movingDown;
	
	/**
	 * Set when the pointer is dragged upward; update then raises scrollY.
	 */
	private boolean movingUp;
	
	/**
	 * Number of positive values; it sets how far the list may scroll down and whether the down
	 * arrow shows.
	 */
	private int filledCount;
	
	/**
	 * Measures the drag from the press point; a movement of 20 pixels or less changes nothing. For
	 * example, a press at y 100 with the pointer at 250 gives 150, which sets movingDown and is
	 * capped to 100, or 25 updates of 4 pixels.
	 */
	public final void onPointerDragged(int x, int y) {
		dragDelta = Core.TouchRegions.pointerY - Core.TouchRegions.pressY;
		if (Math.abs(dragDelta) > 20) {
			if (dragDelta > 0) {
				movingUp = false;
				movingDown = true;
			} else {
				movingDown = false;
				movingUp = true;
			}
			dragDelta = Math.abs(dragDelta);
			if (dragDelta > 100) {
				dragDelta = 100;
			}
		}
	}
	
	public final void update() {
		if (scrollX < 160) {
			// Because + binds tighter than >>, each step adds (gap + 4) / 4, at least 1 and never
			// more than the gap; from 0 the values run 41, 71 and so on, and they end exactly on
			// 160.
			scrollX += 160 - scrollX + 4 >> 2;
		}
		// The speeds are 2, 1, 4 and 5 pixels per frame.
		if (cloudX[0] <= Core.GameMain.width + 160) {
			cloudX[0] += 2;
		} else {
			cloudX[0] = -350;
		}
		if (cloudX[1] <= Core.GameMain.width + 160) {
			cloudX[1] += 1;
		} else {
			cloudX[1] = -200;
		}
		if (cloudX[2] <= Core.GameMain.width + 160) {
			cloudX[2] += 4;
		} else {
			cloudX[2] = -100;
		}
		if (cloudX[3] <= Core.GameMain.width + 160) {
			cloudX[3] += 5;
		} else {
			cloudX[3] = -50;
		}
		
		// With no drag active, scrollY moves 2 pixels per frame to keep the cursor row between the
		// top bound (height - 85 - listHeight) and the bottom edge (height - 100). For example,
		// with a height of 320, offsetY 0, listHeight 140 and cursor 0, the top bound is 95, so
		// scrollY goes 0, 2, 4 and stops once 92 + scrollY reaches 96.
		if (!movingUp && !movingDown) {
			if (92 - offsetY + (cursor * rowHeight) + scrollY < Core.GameMain.height - 85 - listHeight) {
				scrollY += 2;
			} else if (Core.GameMain.height - 100 - listHeight + (cursor < itemCount - 1 ? cursor + 2 : cursor + 1) * rowHeight + scrollY + 5 > Core.GameMain.height - 100) {
				scrollY -= 2;
			}
			// The focus frame advances every 3 updates through the 4 images and then returns to 0,
			// so a cursor move animates for 12 updates.
			if (moving) {
				frameTick++;
				if (frameTick >= 3) {
					if (focusFrame < focusImages.length - 1) {
						focusFrame++;
					} else {
						focusFrame = 0;
						moving = false;
					}
					frameTick = 0;
				}
			}
		} else if (movingUp || movingDown) {
			if (movingUp && ! movingDown) {
				// This is the same test as the up arrow in paint, so scrolling stops once the
				// first row reaches the top bound.
				if (92 - offsetY + scrollY < Core.GameMain.height - 85 - listHeight && dragDelta > 0) {
					scrollY += 4;
					dragDelta -= 4;
				}
			} else if (! movingUp && movingDown) {
				// Scrolls up only while the end of the positive rows (filledCount rows of 40) lies
				// below height - 85, the same test as the down arrow.
				if (92 - offsetY + filledCount * rowHeight + scrollY > Core.GameMain.height - 85 && dragDelta > 0) {
					scrollY -= 4;
					dragDelta -= 4;
				}
			}
		}
	}
	
	/**
	 * Draws back to front: floor tiles, the drifting images, the black frame interior, the frame
	 * edges and corners, the bottom strips, the title, the clipped list, the arrows, then the back
	 * button.
	 */
	public final void paint(Graphics g) {
		g.setColor(0x000000);
		if (tileImage != null) {
			// The loop runs one past width / tile width, so a partly covered strip at the right
			// edge is still filled.
			for (int i = 0; i <= Core.GameMain.width / tileImage.getWidth(); i++) {
				g.drawImage(tileImage, i * tileImage.getWidth(), Core.GameMain.height, Graphics.LEFT | Graphics.BOTTOM);
			}
		}
		if (machineImage != null) {
			if (machineImage != null) {
				g.drawImage(machineImage, cloudX[0], Core.GameMain.height - 200, Graphics.TOP | Graphics.LEFT);
				g.drawImage(machineImage, cloudX[2], Core.GameMain.height - 350, Graphics.TOP | Graphics.LEFT);
				g.drawImage(machineImage, cloudX[1], Core.GameMain.height - 480, Graphics.TOP | Graphics.LEFT);
				g.drawImage(machineImage, cloudX[3], Core.GameMain.height - 550, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (shopImages != null) {
			if (shopImages[10] != null) {
				// Fills the frame interior with the black tile in 10 pixel steps, starting at (71
				// - offsetX, 85 - offsetY).
				int i_tilex = (Core.GameMain.width - 149 + (offsetX << 1)) / 10;
				int i_tiley = (Core.GameMain.height - 183 + offsetY) / 10;
				for (int tileW = 0; tileW <= i_tilex; tileW++) {
					for (int tileH = 0; tileH <= i_tiley; tileH++) {
						g.drawImage(shopImages[10], 71 + (tileW * 10) - offsetX, 85 + (tileH * 10) - offsetY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			// The number of top edge pieces comes from the width left between the two top corners;
			// the <= adds one more piece to close any gap.
			int i_cencentertopCount = (Core.GameMain.width - 38 + (offsetX << 1) - (shopImages[0].getWidth()) - (shopImages[1].getWidth())) / shopImages[6].getWidth();
			for (int i = 0; i <= i_cencentertopCount; i++) {
				g.drawImage(shopImages[6], 8 + shopImages[0].getWidth() + i * shopImages[6].getWidth() - offsetX, 64 - offsetY, Graphics.TOP | Graphics.LEFT);
			}
			int i_centerbottomCount = (Core.GameMain.width - 38 + (offsetX << 1) - (shopImages[0].getWidth()) - (shopImages[1].getWidth())) / shopImages[7].getWidth();
			for (int i = 0; i <= i_centerbottomCount; i++) {
				g.drawImage(shopImages[7], shopImages[2].getWidth() + i * shopImages[7].getWidth() - offsetX, Core.GameMain.height - 88, Graphics.LEFT | Graphics.BOTTOM);
			}
			// The side piece count comes from the height left after the two bottom strips and the
			// corner heights, plus 30.
			int i_centerleftCount = (Core.GameMain.height - shopImages[8].getHeight() - shopImages[9].getHeight() - shopImages[2].getHeight() + 30 - (shopImages[0].getHeight())) / shopImages[4].getHeight();
			for (int i = 0; i <= i_centerleftCount; i++) {
				g.drawImage(shopImages[4], 51 - offsetX, shopImages[0].getHeight() + i * shopImages[4].getHeight(), Graphics.TOP | Graphics.LEFT);
			}
			int i_centerrightCount = (Core.GameMain.height - shopImages[8].getHeight() - shopImages[9].getHeight() - shopImages[2].getHeight() + 30 - (shopImages[0].getHeight())) / shopImages[5].getHeight();
			for (int i = 0; i <= i_centerrightCount; i++) {
				g.drawImage(shopImages[5], Core.GameMain.width - 55 + offsetX, shopImages[0].getHeight()+ i * shopImages[4].getHeight(), Graphics.TOP | Graphics.RIGHT);
			}
			// The bottom corners are anchored by their bottom edge, 30 pixels below the top of the
			// two bottom strips, so they overlap them.
			g.drawImage(shopImages[2], 0 - offsetX, Core.GameMain.height - shopImages[8].getHeight() - shopImages[9].getHeight() + 30, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(shopImages[3], Core.GameMain.width + offsetX, Core.GameMain.height - shopImages[8].getHeight() - shopImages[9].getHeight() + 30, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawImage(shopImages[0], 8 - offsetX, 0 - offsetY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(shopImages[1], Core.GameMain.width - 30 + offsetX, 14 - offsetY, Graphics.TOP | Graphics.RIGHT);
			for (int i2 = 0; i2 <= Core.GameMain.width / shopImages[9].getWidth(); i2++) {
				g.drawImage(shopImages[9], i2 * shopImages[9].getWidth(), Core.GameMain.height, Graphics.LEFT | Graphics.BOTTOM);
			}
			
			for (int i2 = 0; i2 <= Core.GameMain.width / shopImages[8].getWidth(); i2++) {
				// This strip sits on top of the bottom strip and overlaps it by 10 pixels.
				g.drawImage(shopImages[8], i2 * shopImages[8].getWidth(), Core.GameMain.height - shopImages[9].getHeight() + 10, Graphics.LEFT | Graphics.BOTTOM);
			}
			if (titleImage != null) {
				g.drawImage(titleImage, Core.GameMain.width / 2, 30, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		if (itemCounts != null) {
			g.setColor(0x000000);
			// The clip confines the rows to the list area so that rows scrolled outside it are cut
			// off; it is reset to the full screen further down.
			g.setClip(75 - offsetX, 85 - offsetY, clipWidth, listHeight);
			for (int i = 0; i < itemCount; i++) {
				// Each row keeps its slot at i * 40 even when earlier rows are skipped; the label
				// is the 1-based row number and the value is right-aligned.
				if (itemCounts[i] > 0) {
					drawDialogText(g, "" + (i + 1), 100 - offsetX, 88 - offsetY + i * rowHeight + scrollY, 0);
					
					GameUtil.drawNumber(g, itemCounts[i], Core.GameMain.width - 85 + offsetX, 90 - offsetY + i * rowHeight + scrollY, Graphics.TOP | Graphics.RIGHT);
				}
			}
			// The focus image is drawn only when the first value is positive; otherwise
			// alertMessages[10] is centred on the screen in its place.
			if (itemCounts[0] > 0) {
				g.drawImage(focusImages[focusFrame], 75 - offsetX, 80 - offsetY + cursor * rowHeight + scrollY, Graphics.TOP | Graphics.LEFT);
			} else {
				GameUtil.drawTextRight(g, GameUtil.alertMessages[10], Core.GameMain.width / 2, Core.GameMain.height / 2, Graphics.VCENTER);
			}
		}
		g.setClip(0, 0, Core.GameMain.width, Core.GameMain.height);
		if (arrowImage != null) {
			// The up arrow uses the same condition that lets update scroll the list down; the down
			// arrow below it is the same image rotated 180 degrees.
			if (92 - offsetY + scrollY < Core.GameMain.height - 85 - listHeight) {
				g.drawImage(arrowImage, Core.GameMain.width / 2, Core.GameMain.height - 100 - listHeight, Graphics.VCENTER | Graphics.HCENTER);
			}
			if (92 - offsetY + filledCount * rowHeight + scrollY > Core.GameMain.height - 85) {
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT180, Core.GameMain.width / 2, Core.GameMain.height - 93, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		if (backImage != null) {
			// The frame icon fills the 40 by 40 corner that setSoftKeys registers as region 7.
			g.drawImage(GameUtil.frameIcon, 0, Core.GameMain.height - 40, Graphics.TOP | Graphics.LEFT);
			g.drawImage(backImage, 20, Core.GameMain.height - 20, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
}

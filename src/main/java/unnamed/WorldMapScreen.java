/*
 * A selection map of 12 nodes placed around the screen centre. initScreen reads a stored count of
 * unlocked nodes, and nodes from that count onward show a lock. Keys or taps move a cursor among
 * the unlocked nodes only. Choosing a node sets confirmed, which blocks further input and makes
 * update play the cursor animation. Once its frame index reaches 23, update opens either the
 * loading screen (for a new game) or screen 26, passing the 1-based node number.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WorldMapScreen extends Core.BaseScreen {
	/**
	 * Static, so it survives between instances; initScreen sets it to the last unlocked node, or
	 * to 0 for a new game.
	 */
	private static int selectedIndex;
	
	/**
	 * Centres of the 12 nodes, kept as offsets from the screen centre; relayout rebuilds them.
	 */
	private int[][] nodePositions;
	
	private int[] levelStars = new int[20];
	
	private int[] clearedLevels = new int[GameScreen.maxLevel + 1];

	/**
	 * Number of selectable nodes, counted from the first; it is clamped to 1 through
	 * GameScreen.maxLevel.
	 */
	private int unlockedCount = 1;

	private Image worldImage;

	private Image lockImage;

	private Image inImage;

	private Image tileImage;
	
	private Image tileBlackImage;
	
	/**
	 * Input is ignored until initScreen has loaded the images.
	 */
	private boolean ready = false;
	
	private boolean confirmed = false;
	
	private ResourceParser spriteSet;
	
	private Animation cursorAnim;
	
	private String message;
	
	/**
	 * Counts down from 30 once per update; the message hides when it goes below 0, after 31
	 * updates.
	 */
	private int messageTimer;
	
	private int messageVisible;
	
	public final void initScreen() {
		spriteSet = new ResourceParser();
		spriteSet.load("/focus_worldmap.sprite");
		cursorAnim = spriteSet.animations[0];
		// These are cleared first so that they read as zero when the reader does not open.
		for (int i = 0; i < clearedLevels.length; i++) {
			clearedLevels[i] = 0;
		}
		Core.DataReader reader;
		if ((reader = Core.GameMain.owner.reader).open(false)) {
			// The read order follows the save layout: a boolean, 20 ints, maxLevel + 1 ints and
			// two ints are skipped or stored before the unlocked count is read.
			reader.readBoolean();
			for (int i = 0; i < levelStars.length; i++) {
				levelStars[i] = reader.readInt();
			}
			for (int i = 0; i < clearedLevels.length; i++) {
				clearedLevels[i] = reader.readInt();
			}
			reader.readInt();
			reader.readInt();
			unlockedCount = reader.readInt();
			// A stored 0 or any value above GameScreen.maxLevel becomes 1.
			if (unlockedCount > GameScreen.maxLevel || unlockedCount <= 0) {
				unlockedCount = 1;
			}
			// For example, an unlocked count of 4 puts the cursor on index 3.
			selectedIndex = unlockedCount - 1;
		}
		// A new game always starts on node 0, even when no save was read.
		if (MainMenu.startNewGame) {
			selectedIndex = 0;
		}
		try {
			if (lockImage == null) {
				lockImage = Image.createImage("/lock.png");
			}
			if (inImage == null) {
				inImage = Image.createImage("/in.png");
			}
			if (worldImage == null) {
				worldImage = Image.createImage("/bg_worldmap.png");
			}
			if (tileImage == null) {
				tileImage = Image.createImage("/tile_bg_worldmap.png");
			}
			if (tileBlackImage == null) {
				tileBlackImage = Image.createImage("/tile_black_worldmap.png");
			}
		} catch (IOException e) {
			// An image that fails to load stays null, and paint skips it wherever it checks for
			// null.
			e.printStackTrace();
		}
		ready = true;
		int x = Core.GameMain.width / 2;
		int y = Core.GameMain.height / 2;
		// For example, a 240 by 320 screen has its centre at (120, 160), which puts the first node
		// at (44, 135).
		nodePositions = new int[][] {
				{ x - 76, y - 25 }, { x - 83, y + 3 }, { x - 96, y + 35 },
				{ x - 58, y + 39 }, { x - 33, y + 20 }, { x - 9, y + 38 },
				{ x + 27, y + 90 }, { x + 32, y + 45 }, { x + 79, y + 10 },
				{ x + 86, y - 18}, { x + 85, y - 42 }, 
				{ x + 59, y -58 }
		};
	}

	/**
	 * setSoftKeys copies these positions into touch regions, so regions added before a relayout
	 * keep the old coordinates.
	 */
	public final void relayout() {
		int x = Core.GameMain.width / 2;
		int y = Core.GameMain.height / 2;
		nodePositions = new int[][] {
				{ x - 76, y - 25 }, { x - 83, y + 3 }, { x - 96, y + 35 },
				{ x - 58, y + 39 }, { x - 33, y + 20 }, { x - 9, y + 38 },
				{ x + 27, y + 90 }, { x + 32, y + 45 }, { x + 79, y + 10 },
				{ x + 86, y - 18}, { x + 85, y - 42 }, 
				{ x + 59 , y - 58 } 
		};
	}

	public final void release() {
		worldImage = null;
		inImage = null;
		lockImage = null;
		clearedLevels = null;
		tileImage = null;
		cursorAnim = null;
	}

	public final void setSoftKeys() {
		Core.TouchRegions.clear();
		// Region 2 is the back square in the bottom-left corner; node i gets region 20 + i, a 30
		// by 30 box centred on it.
		Core.TouchRegions.add(2, 0, Core.GameMain.height - 40, 40, 40);
		for (int i = 0; i < nodePositions.length; i++) {
			Core.TouchRegions.add(i + 20, nodePositions[i][0] - 15,
					nodePositions[i][1] - 15, 30, 30);
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x0);
		g.fillRect(0, 0, Core.GameMain.width, Core.GameMain.height);

		int tileW = Core.GameMain.width / 40;
		int tileH = Core.GameMain.height / 40;

		// The <= draws one extra column and row of 40 pixel tiles to cover any partial edge.
		for (int x = 0; x <= tileW; x++) {
			for (int y = 0; y <= tileH; y++) {
				g.drawImage(tileImage, x * 40, y * 40, Graphics.TOP
						| Graphics.LEFT);
			}

		}
		if (worldImage != null)
			g.drawImage(worldImage, Core.GameMain.width / 2,
					Core.GameMain.height / 2, Graphics.HCENTER
							| Graphics.VCENTER);

		for (int i = unlockedCount; i < nodePositions.length; i++) {
			if (lockImage != null)
				g.drawImage(lockImage, nodePositions[i][0], nodePositions[i][1],
						Graphics.HCENTER | Graphics.VCENTER);
		}
		// Before confirmation the cursor shows a fixed first frame; afterwards the animation that
		// update advances is drawn.
		if (!confirmed) {
			cursorAnim.frames[0].draw(nodePositions[selectedIndex][0], nodePositions[selectedIndex][1], g);
		}else{
			cursorAnim.draw(nodePositions[selectedIndex][0], nodePositions[selectedIndex][1], g);
		}
		if (inImage != null) {
			g.drawImage(GameUtil.frameIcon, 0, Core.GameMain.height - 40,
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(inImage, 20, Core.GameMain.height - 20, Graphics.VCENTER
					| Graphics.HCENTER);
		}
		
		// The message shows on 7 of every 10 counts, so it flashes.
		if (messageVisible == 1 && messageTimer % 10 > 2) {
			drawDialogText(g, message, Core.GameMain.width / 2, Core.GameMain.height / 2,
					Graphics.VCENTER);
		}
	}

	public final void handleKey(int key) {
		if (!ready) {
			return;
		}
		// Once a node is confirmed, every key is ignored.
		if (!confirmed) {
			switch (key) {
			case 12:
				if (selectedIndex > 0) {
					selectedIndex--;
				}
				break;

			case 13:
				// Forward moves stop at the last unlocked node and at the last node; for example,
				// with an unlocked count of 3 the index stops at 2.
				if (selectedIndex < nodePositions.length - 1
						&& selectedIndex < unlockedCount - 1) {
					selectedIndex++;
				}
				break;
			case 14:
				if (selectedIndex > 0) {
					selectedIndex--;
				}
				break;

			case 15:
				if (selectedIndex < nodePositions.length - 1
						&& selectedIndex < unlockedCount - 1) {
					selectedIndex++;
				}
				break;

			case 18:
				confirmed = true;
				break;

			case 19:
				// Before the main menu opens, a level screen that is a GameScreen is exited.
				if (Core.GameMain.owner.levelScreen instanceof GameScreen) {
					((GameScreen) Core.GameMain.owner.levelScreen).exitLevel();
				}
				changeScreen((short) 1);
				((MainMenu) Core.GameMain.owner.currentScreen).initMainMenu();
				MainMenu.screenState = 2;
				((MainMenu) Core.GameMain.owner.currentScreen).setSoftKeys();
				break;
			}
		}
	}

	public final void onPointerPressed(int regionId, int x, int y) {
		if (!ready) {
			return;
		}

	}

	public final void onPointerDragged(int x, int y) {
		if (!ready) {
			return;
		}

	}

	public final void onRegionSelected(int regionId, int ptrX, int ptrY) {
		if (confirmed == false) {
			if (regionId == 2) {
				handleKey(19);
			}
			// Node regions map back to indexes, so region 23 selects node 3. A tap on a locked
			// node restores the previous selection and flashes alertMessages[0]. A second tap on
			// the node already selected confirms it.
			if (regionId >= 20 && regionId < 20 + nodePositions.length) {
				int previousIndex = selectedIndex;
				selectedIndex = regionId - 20;
				messageVisible = 0;
				if (selectedIndex >= unlockedCount) {
					// locked node: keep the old selection and flash a message
					selectedIndex = previousIndex;
					message = GameUtil.alertMessages[0];
					messageTimer = 30;
					messageVisible = 1;
				} else if (selectedIndex <= unlockedCount - 1) {
					if (selectedIndex == previousIndex) {
						confirmed = true;
					}
				}
			}
		}
	}

	public final void onRegionHover(int regionId, int x, int y, int w, int h, int flag) {
		if (!ready) {
			return;
		}
	}

	/**
	 * After confirmation the animation advances each update, and the screen changes once its frame
	 * index reaches 23. For a new game, the loading screen is set to switch to screen 5 with the
	 * 1-based node number. Otherwise that number is stored in ShopScreen2.lastSent before screen
	 * 26 opens.
	 */
	public final void update() {
		if (confirmed) {
			cursorAnim.advance();
			if (cursorAnim.frameIndex >= 23) {
				if (MainMenu.startNewGame) {
					changeScreen((short) 14);
					((LoadingScreen) Core.GameMain.owner.currentScreen)
							.scheduleSwitch((short) 5, selectedIndex + 1);

				} else {
						ShopScreen2.lastSent = selectedIndex + 1;
						changeScreen((short) 26);
					
				}
			}
		}
		// The message countdown runs whether or not a node is confirmed.
		if (messageVisible == 1) {
			messageTimer--;
			if (messageTimer < 0) {
				messageVisible = 0;
			}
		}
	}

}

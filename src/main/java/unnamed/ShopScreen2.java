/*
 * Runs a shop screen with six skill rows, where the player spends gold, and then a second balance
 * called extraGold, to raise a skill's level. initScreen loads images and the saved record through
 * the shared reader and builds a current and a next-level Skill for each row. Input goes through
 * handleKey, which onRegionSelected and onPointerReleased also call, and moves the integer state
 * among the list (0), the detail panel (1), the purchase result (2) and the SMS offer dialog (3).
 * update runs scrolling, blinking and the message timer, and paint draws whatever the state calls
 * for. Leaving from the list writes the record back in the order it was read and hands over to a
 * loading screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen2 extends Core.BaseScreen {
    /**
     * Index of the highlighted row, 0 to 5. The sixth row (index 5) is the collectable item, not
     * an element skill.
     */
    private int selected;
    /**
     * 0 shows the list, 1 the detail panel, 2 the purchase result and 3 the offer dialog;
     * handleKey, paint and update all branch on it.
     */
    private int state;
    private int rowHeight;
    private int listWidth;
    private int listHeight;
    /**
     * In the detail panel, 0 puts the focus on the left (upgrade or collect) button and 1 on the
     * right (exit) button.
     */
    private int buttonFocus;
    /**
     * Current Skill per row; a row's damage value is the price taken from gold when it is bought.
     */
    private Skill[] items;
    /**
     * Skill at one level above each row, read only to show next-level stats in the detail panel.
     */
    private Skill[] nextItems;
    private Image[] icons;
    private Image[] buttons;
    private Image[] infoImages;
    private Image[] coinImages;
    private Image dialogBg;
    private Image smsImage;
    private Image[] slotImages;
    private Image backImage;
    /**
     * Cycles 3, 4, 3 in update and is reset to 3 when the detail panel opens.
     */
    private int animStep;
    /**
     * Counts update calls so that the animation and blink values change once every third call.
     */
    private int frameCounter;
    /**
     * Update calls spent in state 1; reset to 0 whenever the list is showing.
     */
    private int stateTicks;
    private Image[] bgImages;
    private Image titleImage;
    /**
     * Horizontal layout shift: 20 on screens 280 pixels wide or less, otherwise 0. The list, frame
     * and hit tests all subtract it.
     */
    private int offsetX;
    private int offsetY;
    private String[] descLines;
    private int textY;
    private Image bgTile;
    /**
     * Main currency; a purchase takes from it first.
     */
    private int gold;
    /**
     * Second balance that makes up any shortfall in gold; the static helpers at the bottom let
     * other classes add to it.
     */
    private int extraGold;
    /**
     * Wrapped lines for the state 3 dialog: either the SMS offer text or the not-enough-gold text.
     */
    private String[] confirmLines;
    private int bestScore;
    /**
     * Carried through unchanged: read from the record in initScreen and written back in the same
     * position on exit.
     */
    private int[] savedStats = new int[13];
    /**
     * Also carried through the record unchanged; it comes before savedStats in both the read and
     * the write.
     */
    private int[] stats = new int[20];
    /**
     * Top edge of each row on screen, including the scroll. Hit testing uses it, so every change
     * to scrollY moves these by the same amount.
     */
    private int[] rowY;
    private Image arrowImage;
    /**
     * Set by a drag of more than 20 pixels. While either flag is set, update scrolls by the drag
     * and stops following the selection. Only keys 12/13 and relayout clear the flags.
     */
    private boolean scrollingUp;
    private boolean scrollingDown;
    /**
     * Vertical offset added to every row when painting; changes in steps of 4 in update.
     */
    private int scrollY;
    private String[] maxLevelLines;
    private int blinkPhase;
    private int blinkFrame;
    /**
     * Passed to the loading screen when the shop is left.
     */
    public static int lastSent;
    /**
     * Six pairs of (type, level) for the rows, at even and odd indexes. Row r's level is at (r <<
     * 1) + 1, so row 2 uses index 5.
     */
    private int[] levels;
    /**
     * Scroll distance still to apply from a drag, 0 to 100. update uses up 4 per frame, so a full
     * drag scrolls for 25 frames.
     */
    private int dragDelta;
    private CoinView coinView;
    /**
     * Static frame, background and soft-key icons, drawn once and then blitted each paint; set to
     * null to force a rebuild.
     */
    private Image cachedFrame;
    /**
     * Countdown for a timed message, set to 30. update lowers it in states 2 and 3 while
     * dialogMode is 1.
     */
    private int timer;
    /**
     * 0 shows a yes/no prompt and 1 shows a timed message that returns to the list when timer
     * drops below 0.
     */
    private int dialogMode;
    /**
     * Wrapped text supplied through showMessage and shown in state 3 with dialogMode 1.
     */
    private String[] dialogLines;
    private int coins;
    /**
     * Wrapped result or not-enough-gold text built by setConfirmText.
     */
    private String[] confirmTextLines;

    /**
     * Makes room for the six type/level pairs; blinkFrame starts at 2 so that update alternates it
     * between 2 and 3.
     */
    public ShopScreen2() {
        this.levels = new int[12];
        this.dragDelta = 0;
        this.blinkFrame = 2;
    }

    /**
     * Loads the images on first use only, restores the saved record or default levels, builds both
     * Skill arrays from the level pairs, and sets up the layout and the coin counter. Any
     * IOException while loading images is swallowed, so images that follow a failed one stay null.
     */
    public final void initScreen() {
        try {
            // Each image group is loaded only when still null, so a second call keeps what is
            // already loaded and does not load it again.
            if (this.buttons == null) {
                this.buttons = new Image[4];
                this.buttons[0] = Image.createImage("/text_nangcap.png");
                this.buttons[1] = Image.createImage("/text_thoat.png");
                this.buttons[2] = Image.createImage("/focus_tt.png");
                this.buttons[3] = Image.createImage("/text_thuthap.png");
            }

            if (this.dialogBg == null) {
                this.dialogBg = Image.createImage("/yes_no_shop.png");
            }

            if (this.icons == null) {
                this.icons = new Image[14];
                this.icons[0] = Image.createImage("/icon_fire_on.png");
                this.icons[1] = Image.createImage("/icon_freeze_on.png");
                this.icons[2] = Image.createImage("/icon_power_on.png");
                this.icons[3] = Image.createImage("/icon_earth_on.png");
                this.icons[4] = Image.createImage("/icon_vines_on.png");
                this.icons[5] = Image.createImage("/icon_reborn_on.png");
                this.icons[6] = Image.createImage("/icon_fire_off.png");
                this.icons[7] = Image.createImage("/icon_freeze_off.png");
                this.icons[8] = Image.createImage("/icon_power_off.png");
                this.icons[9] = Image.createImage("/icon_earth_off.png");
                this.icons[10] = Image.createImage("/icon_vines_off.png");
                this.icons[11] = Image.createImage("/icon_reborn_off.png");
                this.icons[12] = Image.createImage("/icon_on.png");
                this.icons[13] = Image.createImage("/icon_off.png");
            }

            // The background pieces have their own loader because paint frees them after building
            // the cached frame, and relayout calls it again.
            this.loadBackground();
            if (this.infoImages == null) {
                this.infoImages = new Image[3];
                this.infoImages[0] = Image.createImage("/thongtin_shop1.png");
                this.infoImages[1] = Image.createImage("/thongtin_shop2.png");
                this.infoImages[2] = Image.createImage("/thongtin_shop3.png");
            }

            if (this.backImage == null) {
                this.backImage = Image.createImage("/back.png");
            }

            if (this.titleImage == null) {
                this.titleImage = Image.createImage("/title_shop.png");
            }

            if (this.bgTile == null) {
                this.bgTile = Image.createImage("/tile_bg_amthanh.png");
            }

            if (this.arrowImage == null) {
                this.arrowImage = Image.createImage("/muiten.png");
            }

            if (this.coinImages == null) {
                this.coinImages = new Image[5];
                this.coinImages[0] = Image.createImage("/coin1.png");
                this.coinImages[1] = Image.createImage("/coin2.png");
                this.coinImages[2] = Image.createImage("/coin3.png");
                this.coinImages[3] = Image.createImage("/coin4.png");
                this.coinImages[4] = Image.createImage("/coin5.png");
            }

            if (this.smsImage == null) {
                this.smsImage = Image.createImage("/iconSMS.png");
            }
        } catch (IOException e) {
        }

        Core.DataReader store;
        // Opening with false reads the record; every read below must follow the same order as the
        // write in handleKey case 20.
        if ((store = Core.GameMain.owner.reader).open(false)) {
            // The leading flag is read and ignored; the save writes false there.
            store.readBoolean();

            for (int i = 0; i < this.stats.length; ++i) {
                this.stats[i] = store.readInt();
            }

            for (int i = 0; i < this.savedStats.length; ++i) {
                this.savedStats[i] = store.readInt();
            }

            // One int between savedStats and coins is read and thrown away; the save skips these
            // same 4 bytes with seek.
            store.readInt();
            this.coins = store.readInt();
            this.bestScore = store.readInt();
            this.gold = store.readInt();

            // A stored first value of -1 means the levels were never saved, so the default pairs
            // are used and the other eleven ints are not read from this record.
            int firstLevel = store.readInt();
            if (firstLevel == -1) {
                // Default (element, level) pairs
                this.levels[0] = 0;
                this.levels[1] = 1;
                this.levels[2] = 1;
                this.levels[3] = 1;
                this.levels[4] = 3;
                this.levels[5] = 1;
                this.levels[6] = 4;
                this.levels[7] = 1;
                this.levels[8] = 2;
                this.levels[9] = 1;
                this.levels[10] = 5;
                this.levels[11] = 0;
            } else {
                this.levels[0] = firstLevel;

                for (int i = 1; i < this.levels.length; ++i) {
                    this.levels[i] = store.readInt();
                }
            }

            this.extraGold = store.readInt();
        } else {
            // With no record, the same defaults apply: the pairs
            // (0,1),(1,1),(3,1),(4,1),(2,1),(5,0) assign an element type to each of rows 0 to 4 at
            // level 1, and the last pair belongs to the collectable row.
            this.levels[0] = 0;
            this.levels[1] = 1;
            this.levels[2] = 1;
            this.levels[3] = 1;
            this.levels[4] = 3;
            this.levels[5] = 1;
            this.levels[6] = 4;
            this.levels[7] = 1;
            this.levels[8] = 2;
            this.levels[9] = 1;
            this.levels[10] = 5;
            this.levels[11] = 0;
        }

        // Both arrays share the icon set, so a Skill draws from the same 14 images the screen
        // loaded.
        this.items = new Skill[6];
        this.nextItems = new Skill[6];
        int levelIndex = 1;

        // levelIndex goes 1, 3, 5, 7, 9, so row i takes its type from levels[2i] and its level
        // from levels[2i + 1]; nextItems gets the same type at one level higher.
        for (int i = 0; i < this.items.length - 1; ++i) {
            this.items[i] = new Skill();
            this.items[i].images = this.icons;
            this.items[i].type = this.levels[levelIndex - 1];
            this.items[i].setLevel(this.levels[levelIndex]);
            this.items[i].state = 0;
            this.nextItems[i] = new Skill();
            this.nextItems[i].images = this.icons;
            this.nextItems[i].type = this.levels[levelIndex - 1];
            this.nextItems[i].setLevel(this.levels[levelIndex] + 1);
            this.nextItems[i].state = 0;
            levelIndex += 2;
        }

        // The sixth row is built apart from the loop: type 5 at level 1 in both arrays, not taken
        // from levels[10] and levels[11]. Buying it raises count instead of level.
        this.items[5] = new Skill();
        this.items[5].images = this.icons;
        this.items[5].type = 5;
        this.items[5].setLevel(1);
        this.items[5].state = 0;
        this.nextItems[5] = new Skill();
        this.nextItems[5].images = this.icons;
        this.nextItems[5].type = 5;
        this.nextItems[5].setLevel(1);
        this.selected = 0;
        this.loadDescriptions(this.selected);
        // Small screens get positive offsets, which shift the list left and up so it fits.
        if (Core.GameMain.width <= 280) {
            this.offsetX = 20;
        } else {
            this.offsetX = 0;
        }

        if (Core.GameMain.height <= 280) {
            this.offsetY = 30;
        } else {
            this.offsetY = 0;
        }

        // Example: height 320 gives offsetY 0 and listHeight 320 - 75 - 80 = 165; width 240 gives
        // offsetX 20 and listWidth 240 - 152 + 40 = 128.
        this.listHeight = Core.GameMain.height - 75 - (80 - this.offsetY);
        this.listWidth = Core.GameMain.width - 152 + (this.offsetX << 1);
        this.rowHeight = 40;
        this.selected = 0;
        this.state = 0;
        this.rowY = new int[6];

        for (int i = 0; i < 6; ++i) {
            // Rows are 40 pixels apart starting at 90 - offsetY, so row 5 starts 200 pixels below
            // row 0.
            this.rowY[i] = 90 - this.offsetY + i * this.rowHeight;
        }

        // The coin counter shares the coin frames loaded above and is drawn next to the gold total
        // in paint.
        this.coinView = new CoinView();
        this.coinView.images = this.coinImages;
    }

    /**
     * Loads the eight frame pieces, the flag strip and the black fill tile. Any exception is
     * swallowed, so some pieces may stay null; paint checks each piece before drawing it.
     */
    private void loadBackground() {
        try {
            if (this.bgImages == null) {
                this.bgImages = new Image[10];
                this.bgImages[0] = Image.createImage("/bg_shop_topleft.png");
                this.bgImages[1] = Image.createImage("/bg_shop_topright.png");
                this.bgImages[2] = Image.createImage("/bg_shop_bottomleft.png");
                this.bgImages[3] = Image.createImage("/bg_shop_bottomright.png");
                this.bgImages[4] = Image.createImage("/bg_shop_centerleft.png");
                this.bgImages[5] = Image.createImage("/bg_shop_centerright.png");
                this.bgImages[6] = Image.createImage("/bg_shop_centertop.png");
                this.bgImages[7] = Image.createImage("/bg_shop_centerbottom.png");
                this.bgImages[8] = Image.createImage("/co_shop.png");
                this.bgImages[9] = Image.createImage("/tile_black.png");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Recomputes the layout for the current screen size, re-registers the touch regions, and
     * throws away the cached frame and the scroll so the next paint rebuilds from scroll 0.
     */
    public final void relayout() {
        if (Core.GameMain.width <= 280) {
            this.offsetX = 20;
        } else {
            this.offsetX = 0;
        }

        if (Core.GameMain.height <= 280) {
            this.offsetY = 30;
        } else {
            this.offsetY = 0;
        }

        // This subtracts 83 where initScreen subtracts 80, so after a relayout the list is 3
        // pixels shorter.
        this.listHeight = Core.GameMain.height - 75 - (83 - this.offsetY);
        this.listWidth = Core.GameMain.width - 152 + (this.offsetX << 1);
        this.rowHeight = 40;

        for (int i = 0; i < 6; ++i) {
            this.rowY[i] = 90 - this.offsetY + i * this.rowHeight;
        }

        // Touch regions are placed from the screen size, so they must be registered again whenever
        // the size changes.
        this.setSoftKeys();
        // Setting the cached frame to null makes paint redraw the static background. The
        // background pieces are reloaded just below because paint freed them the last time it
        // built the frame.
        this.cachedFrame = null;
        this.scrollY = 0;
        this.scrollingUp = this.scrollingDown = false;
        this.loadBackground();
    }

    /**
     * Registers the touch regions whose ids onRegionSelected checks: 6 and 7 as 40-pixel squares
     * in the bottom right and bottom left corners, 12 and 13 under the detail panel's two buttons,
     * and 14 and 15 at the yes/no positions of the dialog.
     */
    public final void setSoftKeys() {
        Core.TouchRegions.clear();
        Core.TouchRegions.add(6, Core.GameMain.width - 40, Core.GameMain.height - 40, 40, 40);
        Core.TouchRegions.add(7, 0, Core.GameMain.height - 40, 40, 40);
        Core.TouchRegions.add(12, Core.GameMain.width / 2 - 65, Core.GameMain.height / 2 + 75, 40, 40);
        Core.TouchRegions.add(13, Core.GameMain.width / 2 + 25, Core.GameMain.height / 2 + 75, 40, 40);
        Core.TouchRegions.add(14, Core.GameMain.width / 2 - 50, Core.GameMain.height / 2 + 10, 40, 40);
        Core.TouchRegions.add(15, Core.GameMain.width / 2 + 5, Core.GameMain.height / 2 + 10, 40, 40);
    }

    /**
     * Turns a touched region into a handleKey action for the current state: in the list, 7 opens
     * the offer and 6 exits; in the panel, 12 buys and 13 closes; in the dialog, 14 accepts and 15
     * dismisses. Regions that do not belong to the current state are ignored.
     */
    public final void onRegionSelected(int buttonId, int x, int y) {
        if (this.state == 0) {
            if (buttonId == 7) {
                this.handleKey(17);
            }

            if (buttonId == 6) {
                this.handleKey(20);
            }
        } else if (this.state == 1) {
            // The panel buttons react only after more than six update calls in state 1, so for the
            // first frames after the panel opens a touch on regions 12 or 13 does nothing.
            if (this.stateTicks > 6) {
                if (buttonId == 12) {
                    this.handleKey(19);
                }

                if (buttonId == 13) {
                    this.handleKey(20);
                }
            }
        } else if (this.state == 3) {
            if (buttonId == 14) {
                this.handleKey(19);
            }

            if (buttonId == 15) {
                this.handleKey(20);
            }
        }

    }

    /**
     * In the list state, turns a release inside the list area into a row index. Releasing on the
     * row already selected opens its panel; releasing on any other row only moves the selection.
     */
    public final void onPointerReleased(int buttonId, int x, int y) {
        if (this.state == 0) {
            if (x >= 80 - this.offsetX && x < 80 - this.offsetX + this.listWidth) {
                if (y > 95 - this.offsetY && y < 85 - this.offsetY + this.listHeight) {
                    int index;
                    // rowY[0] already includes the scroll, so the index is in list terms. Example:
                    // with rowY[0] at 90 and y at 175, (175 - 90) / 40 = 2. Java division
                    // truncates toward zero, so a point up to 39 pixels above row 0 still gives 0.
                    if ((index = (y - this.rowY[0]) / this.rowHeight) == -1 || index >= this.items.length) {
                        return;
                    }

                    if (index == this.selected) {
                        this.handleKey(18);
                        return;
                    }

                    this.selected = index;
                    return;
                }

                return;
            }

            return;
        }
    }

    /**
     * Turns a drag in the list state into a scroll request; update then uses up the stored
     * distance 4 pixels at a time.
     */
    public final void onPointerDragged(int x, int y) {
        if (this.state == 0) {
            this.dragDelta = Core.TouchRegions.pointerY - Core.TouchRegions.pressY;
            // Moves of 20 pixels or less are ignored, so a tap with a little drift does not start
            // a scroll.
            if (Math.abs(this.dragDelta) > 20) {
                if (this.dragDelta > 0) {
                    this.scrollingDown = false;
                    this.scrollingUp = true;
                } else {
                    this.scrollingUp = false;
                    this.scrollingDown = true;
                }

                // Only the size is kept, capped at 100; the direction is now held in the two
                // flags. Example: a drag of -130 sets scrollingDown and a distance of 100.
                this.dragDelta = Math.abs(this.dragDelta);
                if (this.dragDelta > 100) {
                    this.dragDelta = 100;
                }

            }
        }
    }

    /**
     * Left empty; pointer movement is handled by onPointerDragged instead.
     */
    public final void handleMove(int x, int y) {
    }

    /**
     * Central state machine for the numeric actions sent by keys and by the touch handlers. It
     * does nothing once release has set items to null.
     */
    public final void handleKey(int action) {
        if (this.items != null) {
            switch (action) {
                // 12 and 13 move the selection by one within 0 to 5 and clear the drag flags, so
                // update's auto-scroll starts following the selection again.
                case 12:
                    if (this.state == 0 && this.selected > 0) {
                        --this.selected;
                        this.scrollingUp = this.scrollingDown = false;
                        return;
                    }
                    break;
                case 13:
                    if (this.state == 0 && this.selected < this.items.length - 1) {
                        ++this.selected;
                        this.scrollingUp = this.scrollingDown = false;
                        return;
                    }
                    break;
                // 14 and 15 both swap the panel's button focus. Outside state 1 the case falls
                // through to default and does nothing.
                case 14:
                case 15:
                    if (this.state == 1) {
                        if (this.buttonFocus == 0) {
                            this.buttonFocus = 1;
                            return;
                        }

                        this.buttonFocus = 0;
                        return;
                    }
                default:
                    break;
                // 17 and 19 act as accept: in the list they open the SMS offer, in the panel they
                // buy, and in the offer dialog they send the SMS.
                case 17:
                case 19:
                    // Builds the offer text from the current GameConfig amounts and wraps it to
                    // 125 pixels for the state 3 dialog.
                    if (this.state == 0) {
                        this.state = 3;
                        GameUtil.alertMessages[1] = "Sales may wish to pay" + GameConfig.payAmount + "FREE SMILEY and buy" + GameConfig.buyAmount + " gold?";
                        this.confirmLines = new String[GameUtil.alertMessages.length];
                        this.confirmLines = Core.GameMain.owner.dialogFont.wrap(GameUtil.alertMessages[1], 125);
                        return;
                    }

                    // A purchase needs the upgrade button focused and the item below level 5;
                    // otherwise the action does nothing.
                    if (this.state == 1) {
                        if (this.buttonFocus != 0 || this.items[this.selected].level >= 5) {
                            break;
                        }

                        this.state = 2;
                        // Payment order: gold alone if it is enough; else gold plus extraGold,
                        // with gold going to 0 and extraGold paying the rest; else the not-enough
                        // text is shown as the offer dialog.
                        if (this.gold < this.items[this.selected].damage) {
                            if (this.gold + this.extraGold < this.items[this.selected].damage) {
                                this.setConfirmText(false);
                                this.confirmLines = this.confirmTextLines;
                                this.state = 3;
                                return;
                            }

                            // Example: gold 30, extraGold 50 and price 60 give a shortfall of 30,
                            // leaving gold 0 and extraGold 20.
                            int shortfall = this.items[this.selected].damage - this.gold;
                            this.gold = 0;
                            this.extraGold -= shortfall;
                            this.setConfirmText(true);
                            // The stored level in levels is raised together with the Skill, so the
                            // save on exit keeps the new level.
                            this.levels[(this.selected << 1) + 1]++;
                            // Element rows raise their level and, while it is still below 5, move
                            // the next-level preview up with them. The collectable row raises its
                            // count instead.
                            if (this.selected < 5) {
                                this.items[this.selected].setLevel(this.items[this.selected].level + 1);
                                if (this.items[this.selected].level < 5) {
                                    this.nextItems[this.selected].setLevel(this.items[this.selected].level + 1);
                                    return;
                                }
                            } else {
                                // The Skill for row 5 is always built at level 1, so buying it
                                // only raises count; the saved levels[11] goes up as well.
                                this.items[this.selected].count++;
                            }

                            return;
                        }

                        this.gold -= this.items[this.selected].damage;
                        this.setConfirmText(true);
                        this.levels[(this.selected << 1) + 1]++;
                        if (this.selected < 5) {
                            this.items[this.selected].setLevel(this.items[this.selected].level + 1);
                            if (this.items[this.selected].level < 5) {
                                this.nextItems[this.selected].setLevel(this.items[this.selected].level + 1);
                                return;
                            }
                        } else {
                            this.items[this.selected].count++;
                        }

                        return;
                    }

                    // Accepting the offer sends the SMS through the platform sender with two
                    // callbacks; the screen stays in state 3 until a callback or a key changes it.
                    if (this.state == 3) {
                        Core.SmsSender.send(GameOverScreen.gameName + " KH " + GameOverScreen.smsCode, GameConfig.confirmTitle, new SendScoreCallback(this), new ShowMessageCallback(this));
                        return;
                    }
                    break;
                // 18 is select: it opens the panel from the list, buys or closes from the panel,
                // and closes the dialog.
                case 18:
                    if (this.state == 0) {
                        this.state = 1;
                        this.loadDescriptions(this.selected);
                        this.animStep = 3;
                        this.buttonFocus = 0;
                        // The max-level text is wrapped only when the panel opens, so
                        // maxLevelLines must be set before paint reaches the level-5 branch.
                        if (this.items[this.selected].level == 5) {
                            this.maxLevelLines = Core.GameMain.owner.font.wrap(GameUtil.alertMessages[9], 160);
                        }
                        break;
                    } else {
                        // In the panel, pressing select with the exit focused, or on an item
                        // already at level 5, goes back to the list. Otherwise the same three-way
                        // payment as action 17/19 runs.
                        if (this.state == 1) {
                            if (this.buttonFocus != 0 || this.items[this.selected].level >= 5) {
                                this.state = 0;
                                return;
                            }

                            this.state = 2;
                            if (this.gold >= this.items[this.selected].damage) {
                                this.gold -= this.items[this.selected].damage;
                                this.setConfirmText(true);
                                this.levels[(this.selected << 1) + 1]++;
                                if (this.selected < 5) {
                                    this.items[this.selected].setLevel(this.items[this.selected].level + 1);
                                    if (this.items[this.selected].level < 5) {
                                        this.nextItems[this.selected].setLevel(this.items[this.selected].level + 1);
                                        return;
                                    }
                                } else {
                                    this.items[this.selected].count++;
                                }
                            } else if (this.gold + this.extraGold >= this.items[this.selected].damage) {
                                int shortfall = this.items[this.selected].damage - this.gold;
                                this.gold = 0;
                                this.extraGold -= shortfall;
                                this.setConfirmText(true);
                                this.levels[(this.selected << 1) + 1]++;
                                if (this.selected < 5) {
                                    this.items[this.selected].setLevel(this.items[this.selected].level + 1);
                                    if (this.items[this.selected].level < 5) {
                                        this.nextItems[this.selected].setLevel(this.items[this.selected].level + 1);
                                        return;
                                    }
                                } else {
                                    this.items[this.selected].count++;
                                }
                            } else {
                                this.setConfirmText(false);
                                this.confirmLines = this.confirmTextLines;
                                this.state = 3;
                            }
                            break;
                        }

                        // Closing the dialog also sets dialogMode to 0, so the next dialog starts
                        // as a prompt.
                        if (this.state == 3) {
                            this.state = this.dialogMode = 0;
                        }
                        break;
                    }
                // 20 is back: from the list it saves and leaves the shop; from the panel or dialog
                // it goes back to the list.
                case 20:
                    if (this.state == 0) {
                        // Opening with true writes the record, in exactly the order initScreen
                        // reads it.
                        Core.DataReader store;
                        if ((store = Core.GameMain.owner.reader).open(true)) {
                            // Byte count of the leading flag and stat blocks
                            int size = 0;
                            store.writeBoolean(false);
                            ++size;

                            for (int i = 0; i < this.stats.length; ++i) {
                                store.writeInt(this.stats[i]);
                                size += 4;
                            }

                            for (int i = 0; i < this.savedStats.length; ++i) {
                                store.writeInt(this.savedStats[i]);
                                size += 4;
                            }

                            // Adds the 4 bytes of the int that initScreen reads and discards, so
                            // size is 1 + 80 + 52 + 4 = 137 and the writer moves past that int
                            // without changing it.
                            size += 4;
                            store.seek(size, (byte) 7);
                            store.writeInt(this.coins);
                            // The stored best value is the larger of coins and the saved
                            // bestScore.
                            if (this.coins > this.bestScore) {
                                store.writeInt(this.coins);
                            } else {
                                store.writeInt(this.bestScore);
                            }

                            store.writeInt(this.gold);

                            for (int i = 0; i < this.levels.length; ++i) {
                                store.writeInt(this.levels[i]);
                            }

                            store.writeInt(this.extraGold);
                            store.close();
                        }

                        // changeScreen must run before the cast, because the cast expects
                        // currentScreen to be the loading screen (id 14) by that point.
                        changeScreen((short) 14);
                        ((LoadingScreen) Core.GameMain.owner.currentScreen).scheduleSwitch((short) 6, lastSent);
                    } else if (this.state == 1) {
                        this.state = 0;
                    } else if (this.state == 3) {
                        this.state = this.dialogMode = 0;
                    }
            }
        }

    }

    /**
     * Blits the cached static frame, then draws the scrolling list clipped to its area, the scroll
     * arrows, the coin total, and the overlay for the current state.
     */
    public final void paint(Graphics graphics) {
        // The first paint after a creation or a relayout draws the background into an off-screen
        // image and then drops the source pieces, so later frames cost a single drawImage.
        if (this.cachedFrame == null) {
            this.cachedFrame = Image.createImage(Core.GameMain.width, Core.GameMain.height);
            Graphics frame = this.cachedFrame.getGraphics();
            frame.setColor(0);
            if (this.bgTile != null) {
                // The anchors are the standard Graphics flags: 20 is top-left, 36 bottom-left, 24
                // top-right, 40 bottom-right and 3 centred. The tile row here is anchored to the
                // bottom edge.
                for (int i = 0; i <= Core.GameMain.width / this.bgTile.getWidth(); ++i) {
                    frame.drawImage(this.bgTile, i * this.bgTile.getWidth(), Core.GameMain.height, 36);
                }
            }

            // Fills the list area with 10-pixel black tiles first, then draws the top, bottom,
            // left and right edges, the corners, the flag strip and the title over it.
            if (this.bgImages != null) {
                int cols = (Core.GameMain.width - 149 + (this.offsetX << 1)) / 10;
                int rows = (Core.GameMain.height - 158 + this.offsetY) / 10;

                for (int col = 0; col <= cols; ++col) {
                    for (int row = 0; row <= rows; ++row) {
                        if (this.bgImages[9] != null) {
                            frame.drawImage(this.bgImages[9], 71 + col * 10 - this.offsetX, 85 + row * 10 - this.offsetY, 20);
                        }
                    }
                }

                int count = 0;
                if (this.bgImages[0] != null && this.bgImages[1] != null && this.bgImages[6] != null) {
                    count = (Core.GameMain.width - 38 + (this.offsetX << 1) - this.bgImages[0].getWidth() - this.bgImages[1].getWidth()) / this.bgImages[6].getWidth();
                }

                for (int i = 0; i <= count; ++i) {
                    if (this.bgImages[6] != null && this.bgImages[0] != null) {
                        frame.drawImage(this.bgImages[6], 8 + this.bgImages[0].getWidth() + i * this.bgImages[6].getWidth() - this.offsetX, 64 - this.offsetY, 20);
                    }
                }

                if (this.bgImages[0] != null && this.bgImages[1] != null && this.bgImages[7] != null) {
                    count = (Core.GameMain.width - 38 + (this.offsetX << 1) - this.bgImages[0].getWidth() - this.bgImages[1].getWidth()) / this.bgImages[7].getWidth();
                }

                for (int i = 0; i <= count; ++i) {
                    if (this.bgImages[7] != null && this.bgImages[2] != null && this.bgImages[7] != null) {
                        frame.drawImage(this.bgImages[7], this.bgImages[2].getWidth() + i * this.bgImages[7].getWidth() - this.offsetX, Core.GameMain.height - 63, 36);
                    }
                }

                if (this.bgImages[0] != null && this.bgImages[8] != null && this.bgImages[2] != null && this.bgImages[4] != null) {
                    count = Core.GameMain.height - this.bgImages[8].getHeight() - this.bgImages[2].getHeight() + 30 - this.bgImages[0].getHeight() + 25 / this.bgImages[4].getHeight();
                }

                for (int i = 0; i <= count; ++i) {
                    if (this.bgImages[4] != null && this.bgImages[0] != null) {
                        frame.drawImage(this.bgImages[4], 51 - this.offsetX, this.bgImages[0].getHeight() + i * this.bgImages[4].getHeight(), 20);
                    }
                }

                if (this.bgImages[0] != null && this.bgImages[8] != null && this.bgImages[2] != null && this.bgImages[5] != null) {
                    count = Core.GameMain.height - this.bgImages[8].getHeight() - this.bgImages[2].getHeight() + 30 - this.bgImages[0].getHeight() + 25 / this.bgImages[5].getHeight();
                }

                for (int i = 0; i <= count; ++i) {
                    if (this.bgImages[5] != null && this.bgImages[0] != null && this.bgImages[4] != null) {
                        frame.drawImage(this.bgImages[5], Core.GameMain.width - 55 + this.offsetX, this.bgImages[0].getHeight() + i * this.bgImages[4].getHeight(), 24);
                    }
                }

                if (this.bgImages[2] != null && this.bgImages[8] != null) {
                    frame.drawImage(this.bgImages[2], 0 - this.offsetX, Core.GameMain.height - this.bgImages[8].getHeight() + 30, 36);
                }

                if (this.bgImages[3] != null && this.bgImages[8] != null) {
                    frame.drawImage(this.bgImages[3], Core.GameMain.width + this.offsetX, Core.GameMain.height - this.bgImages[8].getHeight() + 30, 40);
                }

                if (this.bgImages[2] != null) {
                    frame.drawImage(this.bgImages[0], 8 - this.offsetX, 0 - this.offsetY, 20);
                }

                if (this.bgImages[1] != null && this.bgImages[8] != null) {
                    frame.drawImage(this.bgImages[1], Core.GameMain.width - 30 + this.offsetX, 14 - this.offsetY, 24);
                }

                if (this.bgImages[8] != null) {
                    for (int i = 0; i <= Core.GameMain.width / this.bgImages[8].getWidth(); ++i) {
                        frame.drawImage(this.bgImages[8], i * this.bgImages[8].getWidth(), Core.GameMain.height + 10, 36);
                    }
                }

                if (this.titleImage != null) {
                    frame.drawImage(this.titleImage, Core.GameMain.width / 2, 55 - this.offsetY, 3);
                }
            }

            frame.setColor(0);
            frame.setClip(0, 0, Core.GameMain.width, Core.GameMain.height);
            // Frame icons go in both bottom corners, with the SMS icon centred on the left one and
            // the back image mirrored horizontally (transform 2) on the right one. These match the
            // touch regions 7 and 6.
            if (this.backImage != null) {
                frame.drawImage(GameUtil.frameIcon, 0, Core.GameMain.height - 40, 20);
                frame.drawImage(this.smsImage, 20, Core.GameMain.height - 20, 3);
                frame.drawImage(GameUtil.frameIcon, Core.GameMain.width, Core.GameMain.height - 40, 24);
                frame.drawRegion(this.backImage, 0, 0, this.backImage.getWidth(), this.backImage.getHeight(), 2, Core.GameMain.width - 20, Core.GameMain.height - 20, 3);
            }

            // Clears each background image and the title and tile references once they are drawn
            // into the cache; relayout has to reload them before the frame is rebuilt.
            Image[] background = this.bgImages;
            if (background != null) {
                for (int i = 0; i < background.length; ++i) {
                    background[i] = null;
                }
            }

            this.bgImages = null;
            this.titleImage = null;
            this.bgTile = null;
        }

        if (this.cachedFrame != null) {
            graphics.drawImage(this.cachedFrame, 0, 0, 20);
        }

        // Clipping to the list area hides rows that are scrolled out of view.
        if (this.icons != null) {
            graphics.setColor(0);
            graphics.setClip(75 - this.offsetX, 85 - this.offsetY, this.listWidth, this.listHeight);
            graphics.setColor(255);
            // The highlight behind the selected row uses the "on" frame below level 5 and the
            // "off" frame at level 5.
            if (this.items[this.selected].level < 5) {
                if (this.icons[12] != null) {
                    graphics.drawImage(this.icons[12], 78 - this.offsetX, 90 - this.offsetY + this.selected * this.rowHeight + this.scrollY, 20);
                }
            } else if (this.icons[13] != null) {
                graphics.drawImage(this.icons[13], 78 - this.offsetX, 90 - this.offsetY + this.selected * this.rowHeight + this.scrollY, 20);
            }

            // Each row shows its icon, "Lv." plus its level under the icon, and two text lines
            // with its name and price, all moved by scrollY.
            for (int i = 0; i < this.items.length; ++i) {
                this.items[i].paintAt(graphics, 78 - this.offsetX, 90 - this.offsetY + i * this.rowHeight + this.scrollY);
                this.drawDialogText(graphics, "Lv." + this.items[i].level, 93 - this.offsetX, 113 - this.offsetY + i * this.rowHeight + this.scrollY, 2);
                this.drawText(graphics, GameUtil.menuLabels[8] + this.items[i].name, 111 - this.offsetX, 90 - this.offsetY + i * this.rowHeight + this.scrollY, 0);
                this.drawText(graphics, GameUtil.menuLabels[6] + this.items[i].damage, 111 - this.offsetX, 90 - this.offsetY + i * this.rowHeight + this.scrollY + Core.GameMain.owner.font.lineHeight, 0);
            }
        }

        graphics.setColor(0);
        graphics.setClip(0, 0, Core.GameMain.width, Core.GameMain.height);
        if (this.arrowImage != null) {
            // The up arrow appears once row 0 is scrolled 35 or more pixels above the list top.
            // The down arrow, drawn vertically flipped with transform 1, appears while the bottom
            // of row 5 is below the list bottom.
            if (this.rowY[0] + this.rowHeight - 5 <= 90 - this.offsetY) {
                graphics.drawImage(this.arrowImage, Core.GameMain.width / 2, 80 - this.offsetY, 3);
            }

            if (this.rowY[5] + this.rowHeight >= 90 - this.offsetY + this.listHeight) {
                graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 1, Core.GameMain.width / 2, 88 - this.offsetY + this.listHeight, 3);
            }
        }

        // The number shown is gold and extraGold added together, the same total a purchase can
        // spend.
        this.coinView.draw(graphics, Core.GameMain.width / 2 - 20, Core.GameMain.height - 13);
        this.drawText(graphics, this.gold + this.extraGold + "", Core.GameMain.width / 2 - 10, Core.GameMain.height - 20, 0);
        // State 1 draws a 5-by-6 tile panel: one corner image rotated for all four corners, one
        // edge image rotated for the sides, and a fill image inside. Each edge counter steps along
        // its own side.
        if (this.state == 1) {
            if (this.infoImages != null && this.infoImages[0] != null && this.infoImages[1] != null && this.infoImages[2] != null) {
                int leftIndex = 0;
                int topIndex = 0;
                int rightIndex = 0;
                int bottomIndex = 0;

                // 5x6 panel built from corner, edge and fill tiles
                for (int col = 0; col < 5; ++col) {
                    for (int row = 0; row < 6; ++row) {
                        if (col == 0 && row == 0) {
                            graphics.drawImage(this.infoImages[0], Core.GameMain.width / 2 - 100, Core.GameMain.height / 2 - 120, 20);
                        } else if (col == 4 && row == 0) {
                            // The rotations are the standard Sprite transforms: 5 turns 90
                            // degrees, 3 turns 180 and 6 turns 270.
                            graphics.drawRegion(this.infoImages[0], 0, 0, this.infoImages[0].getWidth(), this.infoImages[0].getHeight(), 5, Core.GameMain.width / 2 + 99, Core.GameMain.height / 2 - 120, 24);
                        } else if (col == 0 && row == 5) {
                            graphics.drawRegion(this.infoImages[0], 0, 0, this.infoImages[0].getWidth(), this.infoImages[0].getHeight(), 6, Core.GameMain.width / 2 - 100, Core.GameMain.height / 2 + 119, 36);
                        } else if (col == 4 && row == 5) {
                            graphics.drawRegion(this.infoImages[0], 0, 0, this.infoImages[0].getWidth(), this.infoImages[0].getHeight(), 3, Core.GameMain.width / 2 + 99, Core.GameMain.height / 2 + 119, 40);
                        } else if (row > 0 && row < 5 && col == 0) {
                            graphics.drawImage(this.infoImages[2], Core.GameMain.width / 2 - 100, Core.GameMain.height / 2 - 120 + this.infoImages[0].getHeight() + leftIndex * this.infoImages[2].getHeight(), 20);
                            ++leftIndex;
                        } else if (col > 0 && col < 4 && row == 0) {
                            graphics.drawRegion(this.infoImages[2], 0, 0, this.infoImages[2].getWidth(), this.infoImages[2].getHeight(), 5, Core.GameMain.width / 2 - 100 + this.infoImages[0].getWidth() + topIndex * this.infoImages[2].getWidth(), Core.GameMain.height / 2 - 120, 20);
                            ++topIndex;
                        } else if (row > 0 && row < 5 && col == 4) {
                            graphics.drawRegion(this.infoImages[2], 0, 0, this.infoImages[2].getWidth(), this.infoImages[2].getHeight(), 3, Core.GameMain.width / 2 + 99, Core.GameMain.height / 2 - 120 + this.infoImages[0].getHeight() + rightIndex * this.infoImages[2].getHeight(), 24);
                            ++rightIndex;
                        } else if (col > 0 && col < 4 && row == 5) {
                            graphics.drawRegion(this.infoImages[2], 0, 0, this.infoImages[2].getWidth(), this.infoImages[2].getHeight(), 6, Core.GameMain.width / 2 - 100 + this.infoImages[1].getWidth() + bottomIndex * this.infoImages[2].getWidth(), Core.GameMain.height / 2 + 119, 36);
                            ++bottomIndex;
                        } else {
                            graphics.drawImage(this.infoImages[1], Core.GameMain.width / 2 - 100 + this.infoImages[0].getWidth() + (col - 1) * this.infoImages[1].getWidth(), Core.GameMain.height / 2 - 120 + this.infoImages[0].getHeight() + (row - 1) * this.infoImages[1].getHeight(), 20);
                        }
                    }
                }

                // Panel text goes from the top down, with textY advanced by the matching font's
                // line height: description, then current level, HP and seconds.
                this.drawDialogText(graphics, "Element", Core.GameMain.width / 2, Core.GameMain.height / 2 - 115, 2);
                this.textY = Core.GameMain.height / 2 - 100;

                for (int i = 0; i < this.descLines.length; ++i) {
                    this.drawText(graphics, this.descLines[i], Core.GameMain.width / 2 - 90, this.textY, 0);
                    this.textY += Core.GameMain.owner.font.lineHeight;
                }

                this.drawDialogText(graphics, GameUtil.menuLabels[9], Core.GameMain.width / 2, this.textY, 2);
                this.textY += Core.GameMain.owner.dialogFont.lineHeight;
                this.drawText(graphics, GameUtil.menuLabels[10] + this.items[this.selected].level, Core.GameMain.width / 2 - 90, this.textY, 0);
                this.textY += Core.GameMain.owner.font.lineHeight;
                this.drawText(graphics, GameUtil.menuLabels[4] + this.items[this.selected].radius + " HP", Core.GameMain.width / 2 - 90, this.textY, 0);
                this.textY += Core.GameMain.owner.font.lineHeight;
                this.drawText(graphics, GameUtil.menuLabels[3] + this.items[this.selected].duration + "s", Core.GameMain.width / 2 - 90, this.textY, 0);
                this.textY += Core.GameMain.owner.font.lineHeight;
                // Element skills below level 5 also show the next level's stats and the upgrade
                // label, with the focus frame on the left or right button according to
                // buttonFocus.
                if (this.items[this.selected].level < 5 && this.items[this.selected].type < 5) {
                    this.drawDialogText(graphics, GameUtil.menuLabels[5], Core.GameMain.width / 2, this.textY, 2);
                    this.textY += Core.GameMain.owner.dialogFont.lineHeight;
                    this.drawText(graphics, GameUtil.menuLabels[10] + this.nextItems[this.selected].level, Core.GameMain.width / 2 - 90, this.textY, 0);
                    this.textY += Core.GameMain.owner.font.lineHeight;
                    this.drawText(graphics, GameUtil.menuLabels[4] + this.nextItems[this.selected].radius + " HP", Core.GameMain.width / 2 - 90, this.textY, 0);
                    this.textY += Core.GameMain.owner.font.lineHeight;
                    this.drawText(graphics, GameUtil.menuLabels[3] + this.nextItems[this.selected].duration + "s", Core.GameMain.width / 2 - 90, this.textY, 0);
                    this.textY += Core.GameMain.owner.font.lineHeight;
                    if (this.buttonFocus == 0) {
                        graphics.drawImage(this.buttons[2], Core.GameMain.width / 2 - 65, Core.GameMain.height / 2 + 75, 20);
                    } else {
                        graphics.drawImage(this.buttons[2], Core.GameMain.width / 2 + 65, Core.GameMain.height / 2 + 75, 24);
                    }

                    graphics.drawImage(this.buttons[0], Core.GameMain.width / 2 - 60, Core.GameMain.height / 2 + 81, 20);
                } else if (this.items[this.selected].level == 5 && this.items[this.selected].type < 5) {
                    for (int i = 0; i < this.maxLevelLines.length; ++i) {
                        this.drawDialogText(graphics, this.maxLevelLines[i], Core.GameMain.width / 2 - 90, this.textY, 0);
                        this.textY += Core.GameMain.owner.dialogFont.lineHeight;
                    }

                    graphics.drawImage(this.buttons[2], Core.GameMain.width / 2 + 65, Core.GameMain.height / 2 + 75, 24);
                } else if (this.items[this.selected].type == 5) {
                    if (this.buttonFocus == 0) {
                        graphics.drawImage(this.buttons[2], Core.GameMain.width / 2 - 65, Core.GameMain.height / 2 + 75, 20);
                    } else {
                        graphics.drawImage(this.buttons[2], Core.GameMain.width / 2 + 65, Core.GameMain.height / 2 + 75, 24);
                    }

                    graphics.drawImage(this.buttons[3], Core.GameMain.width / 2 - 60, Core.GameMain.height / 2 + 81, 20);
                }

                // The exit label is drawn in every panel variant.
                graphics.drawImage(this.buttons[1], Core.GameMain.width / 2 + 60, Core.GameMain.height / 2 + 81, 24);
                return;
            }
        } else {
            // State 2 shows the result text over the dialog background. The text is drawn only
            // when timer % 10 > 2, so it blinks on for seven of every ten ticks until update
            // returns to the list.
            if (this.state == 2) {
                if (this.dialogBg != null) {
                    graphics.drawImage(this.dialogBg, Core.GameMain.width / 2 - this.dialogBg.getWidth() / 2, Core.GameMain.height / 2 - this.dialogBg.getHeight() / 2, 20);
                }

                if (this.dialogMode == 1 && this.timer % 10 > 2) {
                    this.textY = Core.GameMain.height / 2 - this.dialogBg.getHeight() / 2 + 20;

                    for (int i = 0; i < this.confirmTextLines.length; ++i) {
                        this.drawDialogText(graphics, this.confirmTextLines[i], Core.GameMain.width / 2 - this.dialogBg.getWidth() / 2 + 20, this.textY, 0);
                        this.textY += Core.GameMain.owner.dialogFont.lineHeight;
                    }

                    return;
                }

                return;
            }

            // In state 3, mode 0 is the yes/no prompt, with labels at the positions of touch
            // regions 14 and 15. Mode 1 blinks a message from showMessage in the same way as state
            // 2.
            if (this.state != 3) {
                return;
            }

            if (this.dialogBg != null) {
                graphics.drawImage(this.dialogBg, Core.GameMain.width / 2 - this.dialogBg.getWidth() / 2, Core.GameMain.height / 2 - this.dialogBg.getHeight() / 2, 20);
            }

            if (this.dialogMode == 0) {
                this.textY = Core.GameMain.height / 2 - this.dialogBg.getHeight() / 2 + 20;

                for (int i = 0; i < this.confirmLines.length; ++i) {
                    this.drawDialogText(graphics, this.confirmLines[i], Core.GameMain.width / 2 - this.dialogBg.getWidth() / 2 + 20, this.textY, 0);
                    this.textY += Core.GameMain.owner.dialogFont.lineHeight;
                }

                this.drawDialogText(graphics, GameUtil.alertMessages[3], Core.GameMain.width / 2 - 30, Core.GameMain.height / 2 + this.dialogBg.getHeight() / 2 - 30, 24);
                this.drawDialogText(graphics, GameUtil.alertMessages[4], Core.GameMain.width / 2 + 5, Core.GameMain.height / 2 + this.dialogBg.getHeight() / 2 - 30, 0);
            }

            if (this.dialogMode == 1) {
                this.textY = Core.GameMain.height / 2 - this.dialogBg.getHeight() / 2 + 20;
                if (this.timer % 10 > 2) {
                    for (int i = 0; i < this.dialogLines.length; ++i) {
                        this.drawDialogText(graphics, this.dialogLines[i], Core.GameMain.width / 2 - this.dialogBg.getWidth() / 2 + 20, this.textY, 0);
                        this.textY += Core.GameMain.owner.dialogFont.lineHeight;
                    }
                }
            }
        }

    }

    /**
     * Advances the animation values, applies either auto-scroll or drag scroll by 4 pixels per
     * call, counts down timed messages, and counts frames in the panel state.
     */
    public final void update() {
        ++this.frameCounter;
        // Every third call, animStep goes to 3 or 4 and blinkPhase and blinkFrame flip.
        if (this.frameCounter >= 3) {
            this.frameCounter = 0;
            ++this.animStep;
            if (this.animStep > 4) {
                this.animStep = 3;
            }

            if (this.blinkPhase == 0) {
                this.blinkPhase = 1;
            } else {
                this.blinkPhase = 0;
            }

            if (this.blinkFrame == 2) {
                this.blinkFrame = 3;
            } else {
                this.blinkFrame = 2;
            }
        }

        // With no drag in progress, the list follows the selection. Example: height 320, offsetY 0
        // and listHeight 165 put the list top at 80 and its bottom limit at 245. Selecting row 4
        // gives 80 + 200 + scrollY + 5, which is over 245, so scrollY falls by 4 each call until
        // it reaches -40.
        if (!this.scrollingUp && !this.scrollingDown) {
            if (!this.scrollingDown && !this.scrollingUp) {
                // Scroll the list so the selected row stays visible
                int rowTop = 90 - this.offsetY + this.selected * this.rowHeight;
                // This is the upward case: the selected row's top is above the visible threshold,
                // so rows move down by 4.
                if (rowTop + this.scrollY < Core.GameMain.height - 70 - this.listHeight) {
                    this.scrollY += 4;

                    for (int i = 0; i < 6; ++i) {
                        this.rowY[i] += 4;
                    }
                } else {
                    int listTop = Core.GameMain.height - 75 - this.listHeight;
                    if (listTop + (this.selected + 1) * this.rowHeight + this.scrollY + 5 > Core.GameMain.height - 75) {
                        this.scrollY -= 4;

                        for (int i = 0; i < 6; ++i) {
                            this.rowY[i] -= 4;
                        }
                    }
                }
            }
        } else if (this.scrollingDown && !this.scrollingUp) {
            // The two drag cases move rows down or up by 4 each call while distance remains and
            // the list has not reached its end; rowY changes with scrollY so touch hit tests match
            // what is drawn.
            if (85 - this.offsetY + this.scrollY < Core.GameMain.height - 70 - this.listHeight && this.dragDelta > 0) {
                this.dragDelta -= 4;
                this.scrollY += 4;

                for (int i = 0; i < 6; ++i) {
                    this.rowY[i] += 4;
                }
            }
        } else if (!this.scrollingDown && this.scrollingUp && 85 - this.offsetY + 6 * this.rowHeight + this.scrollY > Core.GameMain.height - 75 && this.dragDelta > 0) {
            // Scrolls up only while the bottom of all six rows is still below height - 75.
            this.scrollY -= 4;
            this.dragDelta -= 4;

            for (int i = 0; i < 6; ++i) {
                this.rowY[i] -= 4;
            }
        }

        // A timed message lasts 31 calls from 30, then closes both the mode and the dialog back to
        // the list.
        if ((this.state == 3 || this.state == 2) && this.dialogMode == 1) {
            --this.timer;
            if (this.timer < 0) {
                this.dialogMode = 0;
                this.state = 0;
            }
        }

        // stateTicks drives the touch delay in onRegionSelected. It keeps its value in states 2
        // and 3 and is reset only when the list is showing.
        if (this.state == 1) {
            ++this.stateTicks;
        } else if (this.state == 0) {
            this.stateTicks = 0;
        }

    }

    /**
     * Drops the image and Skill references so they can be collected, clearing each array's
     * elements before the array itself. Once items is null, handleKey does nothing.
     */
    public final void release() {
        if (this.icons != null) {
            this.icons[0] = null;
            this.icons[1] = null;
            this.icons[2] = null;
            this.icons[3] = null;
            this.icons[4] = null;
            this.icons[5] = null;
            this.icons[6] = null;
            this.icons[7] = null;
            this.icons[8] = null;
            this.icons[9] = null;
            this.icons[10] = null;
            this.icons[11] = null;
            this.icons[12] = null;
            this.icons[13] = null;
        }

        this.icons = null;
        this.slotImages = null;
        this.items = null;
        this.nextItems = null;
        this.descLines = null;
        this.backImage = null;
        if (this.buttons != null) {
            this.buttons[0] = null;
            this.buttons[1] = null;
            this.buttons[2] = null;
            this.buttons[3] = null;
        }

        this.buttons = null;
        if (this.infoImages != null) {
            this.infoImages[0] = null;
            this.infoImages[1] = null;
            this.infoImages[2] = null;
        }

        this.infoImages = null;
        this.dialogBg = null;
        if (this.coinImages != null) {
            this.coinImages[0] = null;
            this.coinImages[1] = null;
            this.coinImages[2] = null;
            this.coinImages[3] = null;
            this.coinImages[4] = null;
        }

        this.coinImages = null;
        this.smsImage = null;
        this.arrowImage = null;
        this.cachedFrame = null;
    }

    /**
     * Wraps the tip text for row index to 180 pixels for the detail panel; paint reads descLines
     * every frame in state 1.
     */
    private void loadDescriptions(int index) {
        this.descLines = new String[GameUtil.tipStrings.length];
        this.descLines = Core.GameMain.owner.font.wrap(GameUtil.tipStrings[index], 180);
    }

    /**
     * Picks and wraps the text shown after a purchase attempt. A failure chooses the not-enough
     * text for levelling (13) or collecting (15). A success chooses 7, or 14 for the collectable
     * row, and also starts the 30-tick timed message.
     */
    private void setConfirmText(boolean success) {
        int messageIndex = 13;
        // Both not-enough texts are rebuilt from the current GameConfig amounts on every call,
        // before the index is used.
        GameUtil.alertMessages[13] = "The number of gold not enough to level, you want to pay" + GameConfig.payAmount + "FREE SMILEY and buy" + GameConfig.buyAmount + " gold?";
        GameUtil.alertMessages[15] = "The number of gold not enough to collect, you want to pay" + GameConfig.payAmount + "FREE SMILEY and buy" + GameConfig.buyAmount + " gold?";
        if (this.selected == 5) {
            messageIndex = 15;
        }

        // Success sets dialogMode to 1 here, so the caller's move to state 2 shows a blinking
        // result that update closes by itself. A failure leaves dialogMode as it was, and the
        // caller shows the text as a state 3 prompt.
        if (success) {
            messageIndex = 7;
            this.dialogMode = 1;
            this.timer = 30;
            if (this.selected == 5) {
                messageIndex = 14;
            }
        }

        // The text is wrapped to 140 pixels, which the result and prompt dialogs share.
        this.confirmTextLines = new String[GameUtil.alertMessages.length];
        this.confirmTextLines = Core.GameMain.owner.dialogFont.wrap(GameUtil.alertMessages[messageIndex], 140);
    }

    /**
     * Adds to extraGold and returns the new total; negative amounts are not rejected here.
     */
    static int addExtraGold(ShopScreen2 screen, int amount) {
        return screen.extraGold += amount;
    }

    /**
     * Static reader of a screen's extraGold, for code outside this screen.
     */
    static int getExtraGold(ShopScreen2 screen) {
        return screen.extraGold;
    }

    static int getGold(ShopScreen2 screen) {
        return screen.gold;
    }

    /**
     * Shows a 30-tick blinking message in dialogMode 1. update returns to the list when the timer
     * runs out, provided the screen is in state 2 or 3.
     */
    static void showMessage(ShopScreen2 screen, String message) {
        screen.timer = 30;
        screen.dialogMode = 1;
        // The text is wrapped to 125 pixels, the same width as the offer prompt.
        screen.dialogLines = new String[message.length()];
        screen.dialogLines = Core.GameMain.owner.dialogFont.wrap(message, 125);
    }
}

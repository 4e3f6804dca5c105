/*
 * Holds one slot's display and stat data: configure fills name, the three-entry values array, fire
 * rate, damage, cooldown and pivot from the type field and a level; tick advances the slot's
 * animation; paint draws the slot body; and paintLabels draws a title plate with stat rows. The
 * state field picks what both painters draw, and selected == 1 adds the highlight image and the
 * running animation. Every screen position is a world position shifted by
 * GameScreen.scrollX/scrollY and GameScreen.offsetX/offsetY. type must be set before configure,
 * and the caller must fill images before anything shows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlantSlot {

    /**
     * World coordinates of the slot's top-left corner; each draw subtracts the scroll and adds the
     * offset, so x = 100 with scrollX = 40 and offsetX = 0 lands at screen x 60.
     */
    public int positionX, positionY;
    /**
     * Horizontal anchor for the animation: paint adds pivot / 4, so 30 gives an offset of 7 px
     * (integer division) and 32 gives 8.
     */
    private int pivot;
    /**
     * 1 means selected: paint then draws highlight image 4 and runs the full animation instead of
     * showing its first frame only; any other value counts as not selected.
     */
    public int selected;
    /**
     * type picks the kind in configure (0 to 11; the constructor's -1 matches none), and state
     * picks the paint mode (0 to 3; any other value draws only the base image and highlight).
     */
    public int type, state;

    /**
     * Advanced by tick only while state is 0 and drawn only when non-null, so a slot without one
     * still paints its images.
     */
    public Animation animation;
    /**
     * Entries may stay null: paintLayer skips a null slot; index 6 is also drawn in states 2 and
     * 3.
     */
    public Image[] images = new Image[10]; // [0] - base, [1] - title, [2]..[3] - upgrade frames, [4] - highlight

    /**
     * Shown by paintLabels through string concatenation, so 1.5 prints as 1.5 and 3.0 as 3.0.
     */
    private double fireRate;
    private int damage;

    /**
     * Top-left of the title image drawn by paintLabels; the title text and stat rows are laid out
     * relative to it.
     */
    public int labelX, labelY;
    /**
     * Cursor for the stat rows, reset by layoutText before each row and moved right past each
     * label as it is drawn.
     */
    private int textX, textY;
    /**
     * Set only by configure for a matching type; in state 2 paintLabels shows a menu label in its
     * place.
     */
    public String name;

    // Text layout metrics
    private int lineHeight = 14;
    /**
     * Fixed per-character advance used to place a value after its label: a 5-character label moves
     * the value 30 px right.
     */
    private int charWidth = 6;

    /**
     * Field initializers run before this body, so frameStep ends at 2 here although its
     * declaration says 0; values gets its three entries here, and configure and paint index them
     * without checking.
     */
    public PlantSlot() {
        this.pivot = 32;
        // -1 matches no case in configure, so an unconfigured slot keeps a null name and zero
        // stats.
        this.type = -1;
        this.state = 0;
        this.values = new int[3];
        // These start the upgrade blink on image 2 with a three-paint period; paint later
        // overrides frameCount on each call from GameScreen.fastMode.
        this.frameCount = 3;
        this.frameStep = 2;
    }

    /**
     * Only stores the world position; the change shows on the next paint.
     */
    public final void setPosition(int x, int y) {
        this.positionX = x;
        this.positionY = y;
    }

    /**
     * Switches on the field this.type (the kind) while the parameter picks the level; the kind
     * must be set before calling.
     */
    public final void configure(int level) {
        // Reset first so a kind that leaves pivot alone never keeps an earlier kind's 32; Water
        // and Freezer set 32 only at level 1, so their higher levels end at 30 from this reset.
        this.pivot = 30;
        // Each kind sets name before its level switch, so an unlisted level changes only the name
        // and keeps values, fireRate, damage and cooldown from any earlier call; for example, type
        // 4 at level 4 renames the slot to Water but leaves the previous stats.
        switch (this.type) {
            case 0: // Sun
                this.name = "Sun";
                // Sun, Water and Rock define levels 1 to 3; every other kind defines 1 to 4.
                switch (level) {
                    case 1:
                        pivot = 30;
                        // In every kind, values[0] is the same at all levels, values[1] is 0 at
                        // level 1 and rises with level, and values[2] rises with level; paint
                        // shows them in states 0, 2 and 3 respectively.
                        this.values[0] = 80;
                        this.values[1] = 0;
                        this.values[2] = 60;
                        this.fireRate = 1.0;
                        this.damage = 20;
                        // Sun's cooldown grows by 10 per level: 110, 120, 130.
                        this.cooldown = 110;
                        return;
                    case 2:
                        pivot = 30;
                        this.values[0] = 80;
                        this.values[1] = 40;
                        this.values[2] = 80;
                        this.fireRate = 1.0;
                        this.damage = 30;
                        this.cooldown = 120;
                        return;
                    case 3:
                        pivot = 30;
                        this.values[0] = 80;
                        this.values[1] = 80;
                        this.values[2] = 120;
                        this.fireRate = 1.0;
                        this.damage = 46;
                        this.cooldown = 130;
                        return;
                    default:
                        return;
                }
            case 1: // Tulip
                this.name = "Tulip";
                switch (level) {
                    case 1:
                        this.values[0] = 150;
                        this.values[1] = 0;
                        this.values[2] = 110;
                        this.fireRate = 1.0;
                        this.damage = 65;
                        this.cooldown = 130;
                        return;
                    case 2:
                        this.values[0] = 150;
                        this.values[1] = 50;
                        this.values[2] = 130;
                        this.fireRate = 1.0;
                        this.damage = 70;
                        this.cooldown = 130;
                        return;
                    case 3:
                        this.values[0] = 150;
                        this.values[1] = 70;
                        this.values[2] = 150;
                        this.fireRate = 1.0;
                        this.damage = 75;
                        this.cooldown = 130;
                        return;
                    case 4:
                        this.values[0] = 150;
                        this.values[1] = 120;
                        this.values[2] = 200;
                        this.fireRate = 1.0;
                        this.damage = 80;
                        this.cooldown = 130;
                        return;
                    default:
                        return;
                }
            case 2: // Sunrise
                this.name = "Sunrise";
                switch (level) {
                    case 1:
                        this.values[0] = 120;
                        this.values[1] = 0;
                        this.values[2] = 90;
                        this.fireRate = 3.0;
                        this.damage = 155;
                        this.cooldown = 130;
                        return;
                    case 2:
                        this.values[0] = 120;
                        this.values[1] = 100;
                        this.values[2] = 120;
                        this.fireRate = 3.0;
                        this.damage = 245;
                        this.cooldown = 130;
                        return;
                    case 3:
                        this.values[0] = 120;
                        this.values[1] = 140;
                        this.values[2] = 140;
                        this.fireRate = 3.0;
                        this.damage = 365;
                        this.cooldown = 130;
                        return;
                    case 4:
                        this.values[0] = 120;
                        this.values[1] = 200;
                        this.values[2] = 210;
                        this.fireRate = 3.0;
                        this.damage = 535;
                        this.cooldown = 130;
                        return;
                    default:
                        return;
                }
            case 3: // Poison
                this.name = "Poison";
                switch (level) {
                    case 1:
                        this.values[0] = 75;
                        this.values[1] = 0;
                        this.values[2] = 120;
                        this.fireRate = 1.5;
                        this.damage = 105;
                        this.cooldown = 130;
                        return;
                    case 2:
                        this.values[0] = 75;
                        this.values[1] = 150;
                        this.values[2] = 150;
                        this.fireRate = 1.5;
                        this.damage = 120;
                        this.cooldown = 130;
                        return;
                    case 3:
                        this.values[0] = 75;
                        this.values[1] = 220;
                        this.values[2] = 200;
                        this.fireRate = 1.5;
                        this.damage = 160;
                        this.cooldown = 130;
                        return;
                    case 4:
                        this.values[0] = 75;
                        this.values[1] = 300;
                        this.values[2] = 250;
                        this.fireRate = 1.5;
                        this.damage = 235;
                        this.cooldown = 130;
                        return;
                    default:
                        return;
                }
            case 4: // Water
                this.name = "Water";
                switch (level) {
                    case 1:
                        pivot = 32;
                        this.values[0] = 75;
                        this.values[1] = 0;
                        this.values[2] = 50;
                        this.fireRate = 1.5;
                        this.damage = 15;
                        this.cooldown = 100;
                        return;
                    case 2:
                        this.values[0] = 75;
                        this.values[1] = 55;
                        this.values[2] = 70;
                        this.fireRate = 1.5;
                        this.damage = 25;
                        this.cooldown = 105;
                        return;
                    case 3:
                        this.values[0] = 75;
                        this.values[1] = 95;
                        this.values[2] = 135;
                        this.fireRate = 1.5;
                        this.damage = 35;
                        this.cooldown = 110;
                        return;
                    default:
                        return;
                }
            case 5: // Sprinkler
                this.name = "Sprinkler";
                switch (level) {
                    case 1:
                        this.values[0] = 110;
                        this.values[1] = 0;
                        this.values[2] = 95;
                        this.fireRate = 1.5;
                        this.damage = 40;
                        this.cooldown = 110;
                        return;
                    case 2:
                        this.values[0] = 110;
                        this.values[1] = 100;
                        this.values[2] = 120;
                        this.fireRate = 1.5;
                        this.damage = 60;
                        this.cooldown = 110;
                        return;
                    case 3:
                        this.values[0] = 110;
                        this.values[1] = 170;
                        this.values[2] = 175;
                        this.fireRate = 1.5;
                        this.damage = 90;
                        this.cooldown = 110;
                        return;
                    case 4:
                        this.values[0] = 110;
                        this.values[1] = 225;
                        this.values[2] = 210;
                        this.fireRate = 1.5;
                        this.damage = 110;
                        this.cooldown = 110;
                        return;
                    default:
                        return;
                }
            case 6: // Freezer
                this.name = "Freezer";
                switch (level) {
                    case 1:
                        pivot = 32;
                        this.values[0] = 95;
                        this.values[1] = 0;
                        this.values[2] = 70;
                        this.fireRate = 4.0;
                        this.damage = 60;
                        this.cooldown = 120;
                        return;
                    case 2:
                        this.values[0] = 95;
                        this.values[1] = 75;
                        this.values[2] = 95;
                        this.fireRate = 4.0;
                        this.damage = 80;
                        this.cooldown = 130;
                        return;
                    case 3:
                        this.values[0] = 95;
                        this.values[1] = 140;
                        this.values[2] = 115;
                        this.fireRate = 4.0;
                        this.damage = 110;
                        this.cooldown = 140;
                        return;
                    case 4:
                        this.values[0] = 95;
                        this.values[1] = 195;
                        this.values[2] = 170;
                        this.fireRate = 4.0;
                        this.damage = 140;
                        this.cooldown = 150;
                        return;
                    default:
                        return;
                }
            case 7: // Big Bubble
                this.name = "Big Bubble";
                switch (level) {
                    case 1:
                        this.values[0] = 135;
                        this.values[1] = 0;
                        this.values[2] = 100;
                        this.fireRate = 3.0;
                        this.damage = 40;
                        this.cooldown = 110;
                        return;
                    case 2:
                        this.values[0] = 135;
                        this.values[1] = 110;
                        this.values[2] = 170;
                        this.fireRate = 3.0;
                        this.damage = 60;
                        this.cooldown = 110;
                        return;
                    case 3:
                        this.values[0] = 135;
                        this.values[1] = 165;
                        this.values[2] = 210;
                        this.fireRate = 3.0;
                        this.damage = 80;
                        this.cooldown = 110;
                        return;
                    case 4:
                        this.values[0] = 135;
                        this.values[1] = 225;
                        this.values[2] = 255;
                        this.fireRate = 3.0;
                        this.damage = 100;
                        this.cooldown = 110;
                        return;
                    default:
                        return;
                }
            case 8: // Rock
                this.name = "Rock";
                switch (level) {
                    case 1:
                        this.values[0] = 105;
                        this.values[1] = 0;
                        this.values[2] = 60;
                        this.fireRate = 3.0;
                        this.damage = 60;
                        this.cooldown = 90;
                        return;
                    case 2:
                        this.values[0] = 105;
                        this.values[1] = 60;
                        this.values[2] = 95;
                        this.fireRate = 3.0;
                        this.damage = 90;
                        this.cooldown = 90;
                        return;
                    case 3:
                        this.values[0] = 105;
                        this.values[1] = 115;
                        this.values[2] = 150;
                        this.fireRate = 3.0;
                        this.damage = 150;
                        this.cooldown = 90;
                        return;
                    default:
                        return;
                }
            case 9: // Chain Lighting
                this.name = "Chain Lighting";
                switch (level) {
                    case 1:
                        this.values[0] = 115;
                        this.values[1] = 0;
                        this.values[2] = 85;
                        this.fireRate = 3.0;
                        this.damage = 240;
                        this.cooldown = 90;
                        return;
                    case 2:
                        this.values[0] = 115;
                        this.values[1] = 120;
                        this.values[2] = 185;
                        this.fireRate = 3.0;
                        this.damage = 320;
                        this.cooldown = 90;
                        return;
                    case 3:
                        this.values[0] = 115;
                        this.values[1] = 225;
                        this.values[2] = 225;
                        this.fireRate = 3.0;
                        this.damage = 440;
                        this.cooldown = 90;
                        return;
                    case 4:
                        this.values[0] = 115;
                        this.values[1] = 315;
                        this.values[2] = 285;
                        this.fireRate = 3.0;
                        this.damage = 600;
                        this.cooldown = 90;
                        return;
                    default:
                        return;
                }
            case 10: // Critical Shock
                this.name = "Critical Shock";
                switch (level) {
                    case 1:
                        this.values[0] = 140;
                        this.values[1] = 0;
                        this.values[2] = 105;
                        this.fireRate = 2.0;
                        this.damage = 225;
                        this.cooldown = 120;
                        return;
                    case 2:
                        this.values[0] = 140;
                        this.values[1] = 195;
                        this.values[2] = 210;
                        // Critical Shock is the one kind whose damage stays at 225 while fireRate
                        // falls with level: 2.0, 1.6, 1.3, 1.0.
                        this.fireRate = 1.6;
                        this.damage = 225;
                        this.cooldown = 120;
                        return;
                    case 3:
                        this.values[0] = 140;
                        this.values[1] = 270;
                        this.values[2] = 275;
                        this.fireRate = 1.3;
                        this.damage = 225;
                        this.cooldown = 120;
                        return;
                    case 4:
                        this.values[0] = 140;
                        this.values[1] = 330;
                        this.values[2] = 315;
                        this.fireRate = 1.0;
                        this.damage = 225;
                        this.cooldown = 120;
                        return;
                    default:
                        return;
                }
            case 11: // Volcano
                this.name = "Volcano";
                switch (level) {
                    case 1:
                        this.values[0] = 165;
                        this.values[1] = 0;
                        this.values[2] = 115;
                        this.fireRate = 3.0;
                        this.damage = 180;
                        this.cooldown = 90;
                        return;
                    case 2:
                        this.values[0] = 165;
                        this.values[1] = 220;
                        this.values[2] = 280;
                        this.fireRate = 3.0;
                        this.damage = 225;
                        this.cooldown = 100;
                        return;
                    case 3:
                        this.values[0] = 165;
                        this.values[1] = 315;
                        this.values[2] = 335;
                        this.fireRate = 3.0;
                        this.damage = 300;
                        this.cooldown = 110;
                        return;
                    case 4:
                        this.values[0] = 165;
                        this.values[1] = 400;
                        this.values[2] = 380;
                        this.fireRate = 3.0;
                        this.damage = 400;
                        this.cooldown = 120;
                        return;
                    default:
                        return;
                }
            // A type outside 0 to 11, including the constructor's -1, changes nothing but pivot.
            default:
        }
    }

    /**
     * Advances the animation only in state 0, the one state where paint draws it; in other states
     * it stays on the frame where it stopped.
     */
    public final void tick() {
        if (this.state != 0 || this.animation == null) {
            return;
        }
        this.animation.advance();
    }

    /**
     * Draws the base image first, then the highlight, then the state-specific layer, so later
     * layers cover earlier ones; in state 2 each call also steps the blink counters, so blink
     * speed follows the paint rate.
     */
    public final void paint(Graphics g) {
        paintLayer(g, 0, this.positionX - GameScreen.scrollX + GameScreen.offsetX, positionY - GameScreen.scrollY + GameScreen.offsetY, 20);

        if (this.selected == 1) {
            paintLayer(g, 4, this.positionX - GameScreen.scrollX + GameScreen.offsetX, positionY - GameScreen.scrollY + GameScreen.offsetY, 20);
        }

        // State 0: the animation, when present, is drawn 40 px below the top and pivot / 4 px
        // right, and it runs only if selected; values[0] is drawn at half the base image's width,
        // 8 px above its bottom edge.
        if (this.state == 0) {
            if (this.selected == 1) {
                if (this.animation != null) {
                    this.animation.draw(this.positionX + this.pivot / 4 - GameScreen.scrollX + GameScreen.offsetX, positionY + 40 - GameScreen.scrollY + GameScreen.offsetY, g);
                }
            } else if (this.animation != null) {
                // An unselected slot shows frame 0 of the animation without advancing it.
                this.animation.frames[0].draw(this.positionX + this.pivot / 4 - GameScreen.scrollX + GameScreen.offsetX, positionY + 40 - GameScreen.scrollY + GameScreen.offsetY, g);
            }
            // These positions depend on the base image's size, so nothing size-dependent is drawn
            // until images[0] is present.
            if (this.images != null && this.images[0] != null) {
                GameUtil.drawNumber(g, this.values[0], this.positionX + this.images[0].getWidth() / 2 - GameScreen.scrollX + GameScreen.offsetX, positionY + this.images[0].getHeight() - 8 - GameScreen.scrollY + GameScreen.offsetY, 3);
            }
        } else if (this.state == 1) {
            if (this.images != null && this.images[0] != null) {
                Core.GameMain.owner.font.drawString(g, GameUtil.menuLabels[0], this.positionX + this.images[0].getWidth() / 2 - GameScreen.scrollX + GameScreen.offsetX, positionY + this.images[0].getHeight() / 2 - this.lineHeight / 2 - GameScreen.scrollY + GameScreen.offsetY, 2, 15938148);
            }
        } else if (this.state == 2) {
            if (this.images != null && this.images[0] != null) {
                int x = this.positionX + this.images[0].getWidth() / 2 - 8 - GameScreen.scrollX + GameScreen.offsetX;
                int y = positionY + 10 - GameScreen.scrollY + GameScreen.offsetY;
                int anchorTop = 3;

                // alternate images 2 and 3, switching every frameCount paints
                if (GameScreen.fastMode) {
                    this.frameCount = 1;
                } else {
                    this.frameCount = 3;
                }
                // frameStep goes 2, 3, 4; wrapping 4 back to 2 keeps the drawn index on images 2
                // and 3.
                if (this.frameStep > 3) {
                    this.frameStep = 2;
                }
                // The wrap is checked before drawing, so when fast mode turns on and frameCount
                // drops from 3 to 1, the change takes effect in this paint.
                if (this.frameIndex >= this.frameCount) {
                    this.frameIndex = 0;
                }
                paintLayer(g, this.frameStep, x, y, 20);
                // Traced with frameCount 3 from frameStep 2 and frameIndex 0, successive paints
                // show 2, 3, 3, 3, 2, 2, 2, 3, because frameStep moves only when frameIndex is 0
                // and frameIndex wraps on reaching frameCount; with a count of 1 the image flips
                // on every paint.
                if (this.frameIndex++ == 0) {
                    this.frameStep++;
                }

                // values[1] and image 6 share a row 21 px above the base image's bottom; state 3
                // reuses this row for values[2].
                GameUtil.drawNumber(g, this.values[1], this.positionX + this.images[0].getWidth() / 2 - 6 - GameScreen.scrollX + GameScreen.offsetX, positionY + this.images[0].getHeight() - 21 - GameScreen.scrollY + GameScreen.offsetY, 20);
                paintLayer(g, 6, this.positionX + 5 - GameScreen.scrollX + GameScreen.offsetX, positionY + this.images[0].getHeight() - 21 - GameScreen.scrollY + GameScreen.offsetY, 20);
            }
        } else if (this.state == 3) {
            if (this.images != null && this.images[0] != null) {
                Core.GameMain.owner.font.drawString(g, GameUtil.menuLabels[2], this.positionX + this.images[0].getWidth() / 2 - GameScreen.scrollX + GameScreen.offsetX, positionY + 15 - this.lineHeight / 2 - GameScreen.scrollY + GameScreen.offsetY, 2, 15938148);
                GameUtil.drawNumber(g, this.values[2], this.positionX + this.images[0].getWidth() / 2 - 6 - GameScreen.scrollX + GameScreen.offsetX, positionY + this.images[0].getHeight() - 21 - GameScreen.scrollY + GameScreen.offsetY, 20);
                paintLayer(g, 6, this.positionX + 5 - GameScreen.scrollX + GameScreen.offsetX, positionY + this.images[0].getHeight() - 21 - GameScreen.scrollY + GameScreen.offsetY, 20);
            }
        }
    }

    public final void paintLabels(Graphics g) {
        if (this.images != null && this.images[1] != null) {
            g.drawImage(this.images[1], this.labelX, this.labelY, 20);
        }

        // State 2 replaces the name with menuLabels[1]; every other state shows name.
        if (this.state != 2) {
            if (this.images != null && this.images[1] != null) {
                GameUtil.drawTextRight(g, this.name, this.labelX + this.images[1].getWidth() / 2, this.labelY + 5, 2);
            }
        } else {
            if (this.images != null && this.images[1] != null) {
                GameUtil.drawTextRight(g, GameUtil.menuLabels[1], this.labelX + this.images[1].getWidth() / 2, this.labelY + 5, 2);
            }
        }

        if (this.state == 0 || this.state == 2) {
            // The first row starts 15 px right of and 18 px below the label corner.
            layoutText();
            GameUtil.drawText(g, GameUtil.hudLabels[0], this.textX, this.textY, 0);
            this.textX += GameUtil.hudLabels[0].length() * this.charWidth;
            GameUtil.drawText(g, this.fireRate + "", this.textX, this.textY, 0);

            layoutText();
            // The second row sits one lineHeight lower, at labelY + 32.
            this.textY += this.lineHeight;
            GameUtil.drawText(g, GameUtil.hudLabels[1], this.textX, this.textY, 0);
            this.textX += GameUtil.hudLabels[1].length() * this.charWidth;
            GameUtil.drawText(g, this.damage + "", this.textX, this.textY, 0);

            layoutText();
            // The third row skips a line, at labelY + 18 + 28 = labelY + 46, leaving an empty row
            // between damage and cooldown.
            this.textY += 2 * this.lineHeight;
            GameUtil.drawText(g, GameUtil.hudLabels[2], this.textX, this.textY, 0);
            this.textX += GameUtil.hudLabels[2].length() * this.charWidth;
            GameUtil.drawText(g, this.cooldown + "", this.textX, this.textY, 0);
        }
    }

    /**
     * Resets the text cursor to the first row's start; paintLabels calls it before each row
     * because drawing a label moves textX.
     */
    private void layoutText() {
        this.textX = this.labelX + 15;
        this.textY = this.labelY + 18;
    }

    /**
     * Draws images[index] with anchor 20, which is Graphics.TOP | LEFT, and skips a null array or
     * entry, so a missing image leaves a gap rather than an error.
     */
    private void paintLayer(Graphics g, int index, int x, int y, int anchor) {
        if (this.images == null || this.images[index] == null) {
            return;
        }
        g.drawImage(this.images[index], x, y, 20);
    }

    /**
     * Three entries allocated in the constructor and filled by configure; index 0 is drawn in
     * state 0, index 1 in state 2 and index 2 in state 3.
     */
    public int[] values;
    /**
     * Paints per blink image; paint sets it to 1 in fast mode and 3 otherwise.
     */
    private int frameCount;

    /**
     * Counts paints within the current blink image; frameStep advances only when it reads 0.
     */
    private int frameIndex = 0;
    /**
     * Blink image index cycling through 2 and 3; the constructor replaces this 0 with 2.
     */
    private int frameStep = 0;
    /**
     * Set by configure and shown as the third stat row by paintLabels.
     */
    public int cooldown;
}

/*
 * Holds one tower's state and runs it each game tick: its kind and level, the stats those select,
 * its idle and firing animations, the shots it launches and a timed range boost. setup() or
 * configure() fill the stats from fixed tables, and setup() also builds the projectile objects
 * that launch() later needs. update() advances the tower animation and calls launch() when the
 * firing animation's advance() returns true. It also moves the arcing shots of kinds 6 and 7
 * itself, while updateState() and updateProjectile() step the other shots towards a target point.
 * render() draws the tower, its shots, level markers, boost flash and overlay. Several counters
 * step by two instead of one while GameScreen.fastMode is set, so timed effects end after about
 * half as many updates.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The kind value picks nearly every behaviour. The constructor's -1 enables only the hover overlay
 * cycle in update(). The values 0 to 11 select a stat table in setup() and configure(), a shot
 * scheme in launch(), and the matching branches of updateState(), update() and render(). Other
 * values match none of the per-kind branches, though render() still draws level markers and the
 * boost flash for any kind except -1.
 */
public final class Tower {
    public Image[] sprites;
    /**
     * World position of the tower. launch() starts shots from here: horizontally at tileX + width
     * / 2 or near the left or right edge, and vertically above tileY.
     */
    public int tileX;
    public int tileY;
    /**
     * Tower size in pixels. It is 32 by 23 from the constructor and reset(), 30 by 30 from setup()
     * and configure(), and 32 by 32 for kinds 4 and 6 at level 1. launch() offsets shot start
     * points by it, and render() centres the boost flash with it.
     */
    public int width;
    public int height;
    /**
     * State of the level-marker animation in render(). imageIndex picks one of the two
     * effectFrames, and frameCounter counts marker draws up to frameLimit. Both persist across
     * render() calls and across the markers of one call.
     */
    private int imageIndex;
    private int frameCounter;
    private int frameLimit;
    /**
     * At 0, the tower shows and advances the idle animation parts[0]; at 1, the firing animation
     * parts[1]; at -1, render() draws the overlay images. launch() and the kind-10 branch of
     * update() put it back to 0 once parts[1] finishes.
     */
    public int phase;
    public int kind;
    /**
     * Three values per kind and level, as set by setup() and configure(). Index 0 is the same at
     * every level of a kind. Index 1 is 0 at level 1 and grows with level, and index 2 also grows
     * with level.
     */
    public int[] levelStats;
    /**
     * Per-update value that update() rebuilds from baseSpeed, halved while fastMode is set.
     * boost() leaves it alone.
     */
    public double speed;
    /**
     * Current range. boost() doubles it, and update() writes savedRange back when the boost time
     * runs out.
     */
    public int range;
    /**
     * launch() derives a shot's starting upward speed from it as -rate / 6, / 12 or / 20 in int
     * arithmetic. So rate 110 over 6 gives -18, not -18.33. reset() sets it to 0, which makes
     * those speeds 0.
     */
    public int rate;
    public int idleTicks;
    public double damage;
    /**
     * Level is 1 after construction and setup(), and configure() stores whatever value it is
     * given. render() draws level - 1 markers, so level 1 shows none.
     */
    public int level;
    /**
     * The two tower animations. parts[0] is advanced and drawn while phase is 0, and parts[1]
     * while phase is 1. parts[1].advance() returning true is what ends a firing cycle. Either
     * entry may be null; each use in update() and render() checks for that.
     */
    public Animation[] parts;
    /**
     * With kind -1, makes update() cycle overlayFrame. With phase -1, makes render() draw
     * overlayImages[1] behind overlayImages[0] instead of the charge effect.
     */
    public boolean hovering;
    /**
     * The main shot. launch() positions it and clears its active flag for every kind, including
     * kinds 1 and 5, whose drawn shots are in projectileGroup and projectiles.
     */
    public Projectile projectile;
    /**
     * Counts updates, by 2 per call while fastMode is set.
     */
    public int tickCount;
    /**
     * Two marker images for render(). The constructor allocates the array with null entries, and
     * render() skips a null entry instead of drawing it.
     */
    public Image[] effectFrames;
    /**
     * The three kind-5 shots. Each one's index matches the index passed to updateProjectile() and
     * the last argument of its reset() call in launch().
     */
    public Projectile[] projectiles;
    /**
     * Boost bookkeeping read by update(). duration is measured in units of 24 flashTimer counts.
     * flashing gates the timer, the flash image toggle and render()'s flash overlay.
     */
    private int duration;
    private boolean flashing;
    private int flashTimer;
    private int savedRange;
    /**
     * Two images that flashFrame toggles between every five flashTick counts while a boost runs;
     * render() draws the current one over the tower.
     */
    public Image[] flashFrames;
    private int flashFrame;
    private int flashTick;
    /**
     * render() draws overlayImages[0] and [1] in phase -1. In update(), overlayFrame steps through
     * the whole array every three calls and wraps to 0 after the last entry.
     */
    public Image[] overlayImages;
    private int overlayTick;
    private int overlayFrame;
    /**
     * The two kind-1 shots, launched from the left and right edges of the tower.
     */
    public Projectile[] projectileGroup;
    /**
     * Copy of tileY taken in setPosition(). render() draws the phase -1 overlay from it rather
     * than from its y argument.
     */
    public int baseY;
    /**
     * Speed from the last setup() or configure(). update() derives speed from it on each call, so
     * the fast-mode halving never compounds.
     */
    private double baseSpeed;
    /**
     * Set to true by launch(); nothing in this class clears it.
     */
    public boolean fired;
    /**
     * Added to the 48-count wait in tickCharge() before each coin flip. For example, 12 means the
     * flip comes at a count of 60.
     */
    public int randomOffset;
    /**
     * chargeEffect plays once each time charging starts in tickCharge(). render() draws it in
     * phase -1 when not hovering. chargeTimer counts towards the flip, and random supplies it.
     */
    public Animation chargeEffect;
    private int chargeTimer;
    private boolean charging;
    private Random random;

    /**
     * Starts with kind -1, so update() only runs the hover overlay cycle, and render() draws no
     * tower animation, no markers and no flash. projectile, projectileGroup and projectiles stay
     * null here. effectFrames holds two null entries that render() checks.
     */
    public Tower() {
        this.charging = false;
        this.random = new Random();
        this.levelStats = new int[3];
        this.hovering = false;
        this.kind = -1;
        this.level = 1;
        this.tickCount = 0;
        this.parts = new Animation[2];
        this.rate = 100;
        this.width = 32;
        this.height = 23;
        this.idleTicks = 0;
        this.frameLimit = 2;
        this.frameCounter = 0;
        this.effectFrames = new Image[2];
    }

    /**
     * Sets the world position and fixes baseY to the same y. baseY changes only here, so the
     * overlay in render() stays at the placement height.
     */
    public final void setPosition(final int tileX, final int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.baseY = this.tileY;
    }

    /**
     * Starts a timed range boost: range doubles at once, and update() ends the boost when
     * flashTimer reaches duration * 24. For example, duration 5 ends after 120 normal updates, or
     * 60 in fast mode, since the timer then counts by 2.
     */
    public final void boost(final int duration) {
        this.flashing = true;
        this.duration = duration;
        this.flashTimer = 0;
        // A second boost while one is running doubles range again, to four times savedRange, and
        // restarts the timer. The end of the boost still restores savedRange.
        this.range <<= 1;
    }

    /**
     * Restores the constructor's size and zeroes idleTicks, but sets rate to 0 instead of the
     * constructor's 100. Kind, level, range, damage and the projectiles are left as they are.
     */
    public final void reset() {
        this.width = 32;
        this.height = 23;
        this.rate = 0;
        this.idleTicks = 0;
    }

    /**
     * Level-1 initialisation for a kind. This must run before launch() or any update for the
     * tower. It is the only place that creates projectile, projectileGroup (kind 1) and
     * projectiles (kind 5). It also records savedRange and baseSpeed, as configure() does. index
     * is not read.
     */
    public final void setup(final int index, final int kind, final Animation flight, final Animation impact) {
        // Calling setup() again replaces projectile with a new object, so a shot in flight is
        // dropped. A kind outside 0 to 11 matches no case. The projectile is still made, and
        // savedRange and baseSpeed are re-taken from whatever range and speed held before.
        this.level = 1;
        this.kind = kind;
        (this.projectile = new Projectile()).parts[0] = flight;
        this.projectile.parts[1] = impact;
        switch (kind) {
            case 0: {
                this.width = 30;
                this.height = 30;
                this.levelStats[0] = 80;
                this.levelStats[1] = 0;
                this.levelStats[2] = 60;
                this.speed = 1.0;
                this.range = 20;
                this.rate = 110;
                this.damage = 0.0;
                break;
            }
            case 1: {
                this.width = 30;
                this.height = 30;
                // Each group shot is given the very same parts array as projectile, not a copy.
                // Advancing or resetting the flight or impact animation through any of them
                // therefore affects all of them.
                this.projectileGroup = new Projectile[2];
                for (int i = 0; i < 2; ++i) {
                    (this.projectileGroup[i] = new Projectile()).parts = this.projectile.parts;
                }
                this.levelStats[0] = 150;
                this.levelStats[1] = 0;
                this.levelStats[2] = 110;
                this.speed = 1.0;
                this.range = 65;
                this.rate = 130;
                this.damage = 15.0;
                break;
            }
            case 2: {
                this.width = 30;
                this.height = 30;
                this.levelStats[0] = 120;
                this.levelStats[1] = 0;
                this.levelStats[2] = 90;
                this.speed = 3.0;
                this.range = 155;
                this.rate = 130;
                this.damage = 3.0;
                break;
            }
            case 3: {
                this.width = 30;
                this.height = 30;
                this.levelStats[0] = 75;
                this.levelStats[1] = 0;
                this.levelStats[2] = 120;
                this.speed = 1.5;
                this.range = 105;
                this.rate = 130;
                this.damage = 10.0;
                break;
            }
            case 4: {
                this.width = 30;
                this.height = 30;
                // Kinds 4 and 6 overwrite the 30 by 30 just set with 32 by 32.
                this.width = 32;
                this.height = 32;
                this.levelStats[0] = 75;
                this.levelStats[1] = 0;
                this.levelStats[2] = 50;
                this.speed = 1.5;
                this.range = 15;
                this.rate = 100;
                this.damage = 3.0;
                break;
            }
            case 5: {
                this.width = 30;
                this.height = 30;
                // The same shared parts array as the kind-1 group, here for three shots.
                this.projectiles = new Projectile[3];
                for (int j = 0; j < 3; ++j) {
                    (this.projectiles[j] = new Projectile()).parts = this.projectile.parts;
                }
                this.levelStats[0] = 110;
                this.levelStats[1] = 0;
                this.levelStats[2] = 95;
                this.speed = 1.5;
                this.range = 40;
                this.rate = 110;
                this.damage = 6.0;
                break;
            }
            case 6: {
                this.width = 30;
                this.height = 30;
                this.width = 32;
                this.height = 32;
                this.levelStats[0] = 95;
                this.levelStats[1] = 0;
                this.levelStats[2] = 70;
                this.speed = 4.0;
                this.range = 60;
                this.rate = 120;
                this.damage = 5.0;
                break;
            }
            case 7: {
                this.width = 30;
                this.height = 30;
                this.levelStats[0] = 135;
                this.levelStats[1] = 0;
                this.levelStats[2] = 100;
                this.speed = 3.0;
                this.range = 40;
                this.rate = 110;
                this.damage = 3.0;
                break;
            }
            case 8: {
                this.width = 30;
                this.height = 30;
                this.levelStats[0] = 105;
                this.levelStats[1] = 0;
                this.levelStats[2] = 60;
                this.speed = 3.0;
                this.range = 60;
                this.rate = 90;
                this.damage = 0.0;
                break;
            }
            case 9: {
                this.width = 30;
                this.height = 30;
                this.levelStats[0] = 115;
                this.levelStats[1] = 0;
                this.levelStats[2] = 85;
                this.speed = 3.0;
                this.range = 240;
                this.rate = 90;
                this.damage = 2.0;
                break;
            }
            case 10: {
                this.width = 30;
                this.height = 30;
                this.levelStats[0] = 140;
                this.levelStats[1] = 0;
                this.levelStats[2] = 105;
                this.speed = 2.0;
                this.range = 225;
                this.rate = 120;
                this.damage = 2.0;
                break;
            }
            case 11: {
                this.width = 30;
                this.height = 30;
                this.levelStats[0] = 165;
                this.levelStats[1] = 0;
                this.levelStats[2] = 115;
                this.speed = 3.0;
                this.range = 180;
                this.rate = 90;
                this.damage = 10.0;
                break;
            }
        }
        // If a boost is running, range has just been overwritten with the undoubled value. The
        // rest of that boost therefore runs at normal range before update() writes this value
        // back.
        this.savedRange = this.range;
        this.baseSpeed = this.speed;
    }

    /**
     * Overwrites stats for a given level of a kind without creating projectiles, and takes the
     * new range and speed as the values a boost ends on and update() rebuilds speed from.
     */
    public final void configure(final int level, final int kind) {
        // width and height are forced to 30 first, and only level 1 of kinds 4 and 6 sets 32
        // again, so those kinds shrink at level 2. Kinds 0, 4 and 8 have tables for levels 1 to 3;
        // the others have 1 to 4. A level or kind with no table leaves all stats unchanged while
        // level and kind are still stored. So configure(4, 0) after level 3 keeps the level-3
        // stats, but render() draws three markers.
        this.level = level;
        this.kind = kind;
        this.width = 30;
        this.height = 30;
        // Every case ends with break stats, which leaves the whole outer switch. A plain break
        // would leave only the inner switch and then fall into the next kind's case, because the
        // outer cases have no break of their own.
        stats:
        {
            switch (kind) {
                case 0: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.width = 30;
                            this.height = 30;
                            this.levelStats[0] = 80;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 60;
                            this.speed = 1.0;
                            this.range = 20;
                            this.rate = 110;
                            this.damage = 0.0;
                            break stats;
                        }
                        case 2: {
                            this.width = 30;
                            this.height = 30;
                            this.speed = 1.0;
                            this.levelStats[0] = 80;
                            this.levelStats[1] = 40;
                            this.levelStats[2] = 80;
                            this.range = 30;
                            this.rate = 120;
                            this.damage = 0.0;
                            break stats;
                        }
                        case 3: {
                            this.width = 30;
                            this.height = 30;
                            this.speed = 1.0;
                            this.levelStats[0] = 80;
                            this.levelStats[1] = 80;
                            this.levelStats[2] = 120;
                            this.range = 46;
                            this.rate = 130;
                            this.damage = 0.0;
                            break stats;
                        }
                    }
                }
                case 1: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 150;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 110;
                            this.speed = 1.0;
                            this.range = 65;
                            this.rate = 130;
                            this.damage = 15.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 150;
                            this.levelStats[1] = 50;
                            this.levelStats[2] = 130;
                            this.speed = 1.0;
                            this.range = 70;
                            this.rate = 130;
                            this.damage = 25.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 150;
                            this.levelStats[1] = 70;
                            this.levelStats[2] = 150;
                            this.speed = 1.0;
                            this.range = 75;
                            this.rate = 130;
                            this.damage = 35.0;
                            break stats;
                        }
                        case 4: {
                            this.levelStats[0] = 150;
                            this.levelStats[1] = 120;
                            this.levelStats[2] = 200;
                            this.speed = 1.0;
                            this.range = 80;
                            this.rate = 130;
                            this.damage = 45.0;
                            break stats;
                        }
                    }
                }
                case 2: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 120;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 90;
                            this.speed = 3.0;
                            this.range = 155;
                            this.rate = 130;
                            this.damage = 3.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 120;
                            this.levelStats[1] = 100;
                            this.levelStats[2] = 120;
                            this.speed = 3.0;
                            this.range = 245;
                            this.rate = 130;
                            this.damage = 4.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 120;
                            this.levelStats[1] = 140;
                            this.levelStats[2] = 140;
                            this.speed = 3.0;
                            this.range = 365;
                            this.rate = 130;
                            this.damage = 5.0;
                            break stats;
                        }
                        case 4: {
                            this.levelStats[0] = 120;
                            this.levelStats[1] = 200;
                            this.levelStats[2] = 210;
                            this.speed = 3.0;
                            this.range = 535;
                            this.rate = 130;
                            this.damage = 6.0;
                            break stats;
                        }
                    }
                }
                case 3: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 75;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 120;
                            this.speed = 1.5;
                            this.range = 105;
                            this.rate = 130;
                            this.damage = 10.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 75;
                            this.levelStats[1] = 150;
                            this.levelStats[2] = 150;
                            this.speed = 1.5;
                            this.range = 120;
                            this.rate = 130;
                            this.damage = 20.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 75;
                            this.levelStats[1] = 220;
                            this.levelStats[2] = 200;
                            this.speed = 1.5;
                            this.range = 160;
                            this.rate = 130;
                            this.damage = 30.0;
                            break stats;
                        }
                        case 4: {
                            this.levelStats[0] = 75;
                            this.levelStats[1] = 300;
                            this.levelStats[2] = 250;
                            this.speed = 1.5;
                            this.range = 235;
                            this.rate = 130;
                            this.damage = 40.0;
                            break stats;
                        }
                    }
                }
                case 4: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.width = 32;
                            this.height = 32;
                            this.levelStats[0] = 75;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 50;
                            this.speed = 1.5;
                            this.range = 15;
                            this.rate = 100;
                            this.damage = 3.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 75;
                            this.levelStats[1] = 55;
                            this.levelStats[2] = 70;
                            this.speed = 1.5;
                            this.range = 25;
                            this.rate = 105;
                            this.damage = 4.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 75;
                            this.levelStats[1] = 95;
                            this.levelStats[2] = 135;
                            this.speed = 1.5;
                            this.range = 35;
                            this.rate = 110;
                            this.damage = 5.0;
                            break stats;
                        }
                    }
                }
                case 5: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 110;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 95;
                            this.speed = 1.5;
                            this.range = 40;
                            this.rate = 110;
                            this.damage = 6.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 110;
                            this.levelStats[1] = 100;
                            this.levelStats[2] = 120;
                            this.speed = 1.5;
                            this.range = 60;
                            this.rate = 110;
                            this.damage = 8.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 110;
                            this.levelStats[1] = 170;
                            this.levelStats[2] = 175;
                            this.speed = 1.5;
                            this.range = 90;
                            this.rate = 110;
                            this.damage = 10.0;
                            break stats;
                        }
                        case 4: {
                            this.levelStats[0] = 110;
                            this.levelStats[1] = 225;
                            this.levelStats[2] = 210;
                            this.speed = 1.5;
                            this.range = 110;
                            this.rate = 110;
                            this.damage = 12.0;
                            break stats;
                        }
                    }
                }
                case 6: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.width = 32;
                            this.height = 32;
                            this.levelStats[0] = 95;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 70;
                            this.speed = 4.0;
                            this.range = 60;
                            this.rate = 120;
                            this.damage = 5.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 95;
                            this.levelStats[1] = 75;
                            this.levelStats[2] = 95;
                            this.speed = 4.0;
                            this.range = 80;
                            this.rate = 130;
                            this.damage = 5.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 95;
                            this.levelStats[1] = 140;
                            this.levelStats[2] = 115;
                            this.speed = 4.0;
                            this.range = 110;
                            this.rate = 140;
                            this.damage = 5.0;
                            break stats;
                        }
                        case 4: {
                            this.levelStats[0] = 95;
                            this.levelStats[1] = 195;
                            this.levelStats[2] = 170;
                            this.speed = 4.0;
                            this.range = 140;
                            this.rate = 150;
                            this.damage = 5.0;
                            break stats;
                        }
                    }
                }
                case 7: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 135;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 100;
                            this.speed = 3.0;
                            this.range = 40;
                            this.rate = 110;
                            this.damage = 3.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 135;
                            this.levelStats[1] = 110;
                            this.levelStats[2] = 170;
                            this.speed = 3.0;
                            this.range = 60;
                            this.rate = 110;
                            this.damage = 4.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 135;
                            this.levelStats[1] = 165;
                            this.levelStats[2] = 210;
                            this.speed = 3.0;
                            this.range = 80;
                            this.rate = 110;
                            this.damage = 5.0;
                            break stats;
                        }
                        case 4: {
                            this.levelStats[0] = 135;
                            this.levelStats[1] = 225;
                            this.levelStats[2] = 255;
                            this.speed = 3.0;
                            this.range = 100;
                            this.rate = 110;
                            this.damage = 6.0;
                            break stats;
                        }
                    }
                }
                case 8: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 105;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 60;
                            this.speed = 3.0;
                            this.range = 60;
                            this.rate = 90;
                            this.damage = 0.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 105;
                            this.levelStats[1] = 60;
                            this.levelStats[2] = 95;
                            this.speed = 3.0;
                            this.range = 90;
                            this.rate = 90;
                            this.damage = 0.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 105;
                            this.levelStats[1] = 115;
                            this.levelStats[2] = 150;
                            this.speed = 3.0;
                            this.range = 150;
                            this.rate = 90;
                            this.damage = 0.0;
                            break stats;
                        }
                    }
                }
                case 9: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 115;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 85;
                            this.speed = 3.0;
                            this.range = 240;
                            this.rate = 90;
                            this.damage = 2.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 115;
                            this.levelStats[1] = 120;
                            this.levelStats[2] = 185;
                            this.speed = 3.0;
                            this.range = 320;
                            this.rate = 90;
                            this.damage = 3.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 115;
                            this.levelStats[1] = 225;
                            this.levelStats[2] = 225;
                            this.speed = 3.0;
                            this.range = 440;
                            this.rate = 90;
                            this.damage = 4.0;
                            break stats;
                        }
                        case 4: {
                            this.levelStats[0] = 115;
                            this.levelStats[1] = 315;
                            this.levelStats[2] = 285;
                            this.speed = 3.0;
                            this.range = 600;
                            this.rate = 90;
                            this.damage = 5.0;
                            break stats;
                        }
                    }
                }
                case 10: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 140;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 105;
                            this.speed = 2.0;
                            this.range = 225;
                            this.rate = 120;
                            this.damage = 2.0;
                            break stats;
                        }
                        case 2: {
                            this.levelStats[0] = 140;
                            this.levelStats[1] = 195;
                            this.levelStats[2] = 210;
                            // Kind 10 is the only table where speed falls with level, from 2.0 to
                            // 1.6, 1.3 and 1.0, while range stays at 225.
                            this.speed = 1.6;
                            this.range = 225;
                            this.rate = 120;
                            this.damage = 3.0;
                            break stats;
                        }
                        case 3: {
                            this.levelStats[0] = 140;
                            this.levelStats[1] = 270;
                            this.levelStats[2] = 275;
                            this.speed = 1.3;
                            this.range = 225;
                            this.rate = 120;
                            this.damage = 4.0;
                            break stats;
                        }
                        case 4: {
                            this.levelStats[0] = 140;
                            this.levelStats[1] = 330;
                            this.levelStats[2] = 315;
                            this.speed = 1.0;
                            this.range = 225;
                            this.rate = 120;
                            this.damage = 5.0;
                            break stats;
                        }
                    }
                }
                case 11: {
                    switch (level) {
                        default: {
                            break stats;
                        }
                        case 1: {
                            this.levelStats[0] = 165;
                            this.levelStats[1] = 0;
                            this.levelStats[2] = 115;
                            this.speed = 3.0;
                            this.range = 180;
                            this.rate = 90;
                            this.damage = 10.0;
                            // A plain break is enough here, because case 11 is the last outer case
                            // and nothing follows it to fall into.
                            break;
                        }
                        case 2: {
                            this.levelStats[0] = 165;
                            this.levelStats[1] = 220;
                            this.levelStats[2] = 280;
                            this.speed = 3.0;
                            this.range = 225;
                            this.rate = 100;
                            this.damage = 20.0;
                            break;
                        }
                        case 3: {
                            this.levelStats[0] = 165;
                            this.levelStats[1] = 315;
                            this.levelStats[2] = 335;
                            this.speed = 3.0;
                            this.range = 300;
                            this.rate = 110;
                            this.damage = 30.0;
                            break;
                        }
                        case 4: {
                            this.levelStats[0] = 165;
                            this.levelStats[1] = 400;
                            this.levelStats[2] = 380;
                            this.speed = 3.0;
                            this.range = 400;
                            this.rate = 120;
                            this.damage = 40.0;
                            break;
                        }
                    }
                }
            }
        }
        // As at the end of setup(), these are taken even when no table matched. A running boost
        // keeps flashing but at the table range, and it ends by restoring this same value.
        this.savedRange = this.range;
        this.baseSpeed = this.speed;
    }

    /**
     * Steps the main shot of kinds 0, 2, 3, 4 and 9 towards (targetX, targetY). Kind 5 is an
     * explicit no-op because its three shots go through updateProjectile(), and kinds with no case
     * here do nothing. Kinds 0 and 3 delegate to projectile.updateState() and kind 2 to
     * updateFalling(). Kinds 4 and 9 run their own state machines below, and each case first
     * checks projectile for null.
     */
    public final void updateState(final double targetX, final double targetY) {
        switch (this.kind) {
            case 0: {
                if (this.projectile != null) {
                    this.projectile.updateState(targetX, targetY);
                    break;
                }
                break;
            }
            case 2: {
                if (this.projectile != null) {
                    this.projectile.updateFalling(targetX, targetY);
                    break;
                }
                break;
            }
            case 3: {
                if (this.projectile != null) {
                    this.projectile.updateState(targetX, targetY);
                    break;
                }
                break;
            }
            case 5: {
                break;
            }
            // Kind 4 states are -1 idle, 1 in flight and 2 impact. In flight, the timer counts
            // down on each call, and at 0 the shot goes straight to the impact state wherever it
            // is.
            case 4: {
                if (this.projectile != null) {
                    final Projectile projectile = this.projectile;
                    if (projectile.state == -1) {
                        break;
                    }
                    if (projectile.state == 1) {
                        --projectile.timer;
                        if (projectile.timer <= 0) {
                            projectile.state = 2;
                            break;
                        }
                        if (projectile.parts[0] != null) {
                            projectile.parts[0].advance();
                        }
                        projectile.moveTrail(targetX, targetY, 15);
                        break;
                    }
                    else if (projectile.state == 2 && projectile.parts[1].advance()) {
                        projectile.state = -1;
                        projectile.pendingState = -1;
                        break;
                    }
                    break;
                }
                break;
            }
            case 9: {
                if (this.projectile != null) {
                    final Projectile projectile = this.projectile;
                    // Kind 9 homes on the target. launch() gives it a timer of 10, so it moves on
                    // at most 9 calls before turning to impact where it is.
                    if (projectile.state == 1) {
                        --projectile.timer;
                        if (projectile.timer <= 0) {
                            projectile.state = 2;
                            break;
                        }
                        // The homing step is 10 pixels per tick, or 20 when fastMode is on, so a
                        // shot covers the same distance per unit of game time.
                        int speed = 10;
                        if (GameScreen.fastMode) {
                            speed *= 2;
                        }
                        // The angle is taken from the absolute x and y distances and used in
                        // degrees, since it is scaled by PI / 180. It only sets how the step is
                        // split between the axes; the signs come from the comparisons below.
                        final double angle;
                        if ((angle = MathUtil.angle((int)Math.abs(targetY - projectile.trail[0]), (int)Math.abs(targetX - projectile.trail[5]))) == 0.0) {
                            // A zero angle moves the shot along one axis only, picked by which
                            // coordinate already equals the target. If neither equals it, the shot
                            // does not move on this call.
                            if (targetY == projectile.trail[0]) {
                                if (projectile.trail[5] < targetX) {
                                    projectile.trail[5] += speed;
                                }
                                else if (projectile.trail[5] > targetX) {
                                    projectile.trail[5] -= speed;
                                }
                            }
                            else if (targetX == projectile.trail[5]) {
                                if (projectile.trail[0] > targetY) {
                                    projectile.trail[0] -= speed;
                                }
                                else if (projectile.trail[0] < targetY) {
                                    projectile.trail[0] += speed;
                                }
                            }
                        }
                        else {
                            // The y share of the step. Each coordinate is truncated separately to
                            // int, so small fractional moves are lost every tick.
                            final double sinStep = Math.sin(angle * Math.PI / 180.0) * speed;
                            // trail[0] holds the y of the shot's head and trail[5] its x, the same
                            // pair render() draws for kind 9.
                            if (projectile.trail[0] > targetY) {
                                projectile.trail[0] -= sinStep;
                            }
                            else if (projectile.trail[0] < targetY) {
                                projectile.trail[0] += sinStep;
                            }
                            // Dividing the y share by tan(angle) gives cos(angle) * speed, which
                            // is the x share. At 30 degrees and speed 10, for example, y moves 5
                            // and x about 8.66, before truncation. A step larger than the
                            // remaining distance overshoots, and the next call steps back.
                            final double tanStep = sinStep / Math.tan(angle * Math.PI / 180.0);
                            if (projectile.trail[5] < targetX) {
                                projectile.trail[5] += tanStep;
                            }
                            else if (projectile.trail[5] > targetX) {
                                projectile.trail[5] -= tanStep;
                            }
                        }
                        // Past 500 in x or 340 in y the shot ends at once, with no impact state.
                        if (projectile.trail[5] > 500 || projectile.trail[0] > 340) {
                            projectile.state = -1;
                            projectile.pendingState = -1;
                        }
                        if (projectile.parts[0] != null) {
                            projectile.parts[0].advance();
                            break;
                        }
                        break;
                    }
                    else {
                        // This impact branch checks parts[1] for null before advancing it.
                        // render() can also end it, once the impact animation's loops reaches 2.
                        if (projectile.state == 2 && projectile.parts[1] != null && projectile.parts[1].advance()) {
                            projectile.state = -1;
                            projectile.pendingState = -1;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Steps one of the three kind-5 shots, chosen by index. Indexes 0 and 2 move with
     * moveWithDirection(), differing only in its last flag, and index 1 goes through
     * updateFalling(). Any other index does nothing. Unlike kind 4, a shot whose timer runs out
     * ends directly at -1, with no impact state.
     */
    public final void updateProjectile(final double targetX, final double targetY, final int index) {
        if (index == 0) {
            final Projectile projectile = this.projectiles[0];
            // A shot that is not in flight either plays its impact until parts[1].advance()
            // returns true or, if idle, is left alone.
            if (projectile.state != 1) {
                if (projectile.state == 2 && projectile.parts[1].advance()) {
                    projectile.state = -1;
                    projectile.pendingState = -1;
                }
                return;
            }
            --projectile.timer;
            if (projectile.timer <= 0) {
                projectile.state = -1;
                projectile.pendingState = -1;
                return;
            }
            if (projectile.parts[0] != null) {
                projectile.parts[0].advance();
            }
            projectile.moveWithDirection(targetX, targetY, 15, true);
        }
        else if (index == 1) {
            this.projectiles[1].updateFalling(targetX, targetY);
        }
        else if (index == 2) {
            final Projectile projectile = this.projectiles[2];
            if (projectile.state == 1) {
                --projectile.timer;
                if (projectile.timer <= 0) {
                    projectile.state = -1;
                    projectile.pendingState = -1;
                    return;
                }
                if (projectile.parts[0] != null) {
                    projectile.parts[0].advance();
                }
                projectile.moveWithDirection(targetX, targetY, 15, false);
            }
            else if (projectile.state == 2) {
                if (projectile.parts[1].advance()) {
                    projectile.state = -1;
                    projectile.pendingState = -1;
                }
            }
        }
    }

    /**
     * Drives the charge effect drawn in phase -1. chargeTimer counts up by 1, or 2 in fast mode.
     * Once it reaches 48 + randomOffset, a coin flip either starts the effect or restarts the wait
     * from 0. With randomOffset 12, for example, each try comes after 60 counts, that is 60 normal
     * calls or 30 fast ones, and about half the tries start the effect.
     */
    public final void tickCharge() {
        if (!GameScreen.fastMode) {
            ++this.chargeTimer;
        }
        else {
            this.chargeTimer += 2;
        }
        // after the wait, a coin flip decides whether the charge effect starts
        if (this.chargeTimer >= 48 + this.randomOffset && !this.charging) {
            // nextInt(2) returns 0 or 1 with equal chance. While charging is set, no further flips
            // happen because of the check above.
            if (this.random.nextInt(2) == 1) {
                this.charging = true;
            }
            else {
                this.chargeTimer = 0;
            }
        }
        // chargeEffect is advanced on the same call that sets charging, and it must be non-null
        // from then on. When its advance() returns true, the animation is reset for next time and
        // the wait starts over from 0.
        if (this.charging && this.chargeEffect.advance()) {
            this.charging = false;
            this.chargeEffect.reset();
            this.chargeTimer = 0;
        }
    }

    /**
     * Meant to run once per game tick. It rebuilds speed, counts the tick, runs the branch for the
     * current kind, and then runs the boost timer for any kind. For most kinds the branch advances
     * parts[0] while phase is 0. While phase is 1 it advances parts[1] and calls launch() once
     * that returns true, which sets phase back to 0.
     */
    public final void update() {
        if (GameScreen.fastMode) {
            this.speed = this.baseSpeed / 2.0;
        }
        else {
            this.speed = this.baseSpeed;
        }
        if (!GameScreen.fastMode) {
            ++this.tickCount;
        }
        else {
            this.tickCount += 2;
        }
        if (this.kind == 0) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
        }
        else if (this.kind == 1) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
        }
        else if (this.kind == 2) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
        }
        else if (this.kind == 3) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
        }
        else if (this.kind == 4) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
        }
        else if (this.kind == 5) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
        }
        else if (this.kind == 6) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
            // Kinds 6 and 7 step their arcing shot here rather than in updateState(). x moves
            // towards targetX by a step derived from the remaining distance until it gets there. y
            // follows velocityY, which grows by a constant accel on each call, and the shot lands
            // when it is falling and has reached or passed targetY.
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                if (projectile.state == 1) {
                    // A timer run-out switches to state 2 without resetting parts[1]; the landing
                    // case further down does reset it.
                    --projectile.timer;
                    if (projectile.timer <= 0) {
                        projectile.state = 2;
                    }
                    else {
                        if (!projectile.arrivedX) {
                            // distance is truncated to int and divided as an int, so the step is a
                            // whole number. For example, 47 pixels gives 4 normally or 9 in fast
                            // mode, and 25 gives 2, which is raised to 3 below. The step shrinks
                            // as the shot nears targetX.
                            final int distance = (int)Math.abs(projectile.posX - projectile.targetX);
                            if (!GameScreen.fastMode) {
                                projectile.step = distance / 10;
                            }
                            else {
                                projectile.step = distance / 5;
                            }
                            // The floor of 3 keeps the shot moving in x when the remaining
                            // distance is under 30 pixels, or under 15 in fast mode, where the
                            // division alone would give less.
                            if (projectile.step < 3.0) {
                                projectile.step = 3.0;
                            }
                            // Overshooting is caught by comparing again after the move. The shot
                            // then snaps to targetX, and arrivedX stops all later x movement.
                            if (projectile.targetX < projectile.posX) {
                                projectile.posX -= projectile.step;
                                if (projectile.targetX >= projectile.posX) {
                                    projectile.arrivedX = true;
                                    projectile.posX = projectile.targetX;
                                }
                            }
                            else if (projectile.targetX > projectile.posX) {
                                projectile.posX += projectile.step;
                                if (projectile.targetX <= projectile.posX) {
                                    projectile.arrivedX = true;
                                    projectile.posX = projectile.targetX;
                                }
                            }
                        }
                        // In fast mode both the y move and the velocity change are doubled, which
                        // roughly covers two normal updates with one call.
                        double pace;
                        if (!GameScreen.fastMode) {
                            pace = projectile.velocityY;
                        }
                        else {
                            pace = projectile.velocityY * 2;
                        }
                        projectile.posY += pace;
                        double accel;
                        if (!GameScreen.fastMode) {
                            accel = projectile.accel;
                        }
                        else {
                            accel = projectile.accel * 2.0;
                        }
                        projectile.velocityY += accel;
                        if (projectile.parts[0] != null) {
                            projectile.parts[0].advance();
                        }
                        // Requiring velocityY > 0 lets the shot rise above targetY after launch
                        // without landing early. Only on the way down does reaching targetY snap
                        // it to the target and reset the impact animation.
                        if (projectile.velocityY > 0.0 && projectile.posY >= projectile.targetY) {
                            projectile.posX = projectile.targetX;
                            projectile.posY = projectile.targetY;
                            projectile.state = 2;
                            projectile.parts[1].reset();
                        }
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null && projectile.parts[1].advance()) {
                    projectile.state = -1;
                    projectile.pendingState = -1;
                }
            }
        }
        else if (this.kind == 7) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
            // Same arc physics as kind 6; the two differ only in what launch() sets. With kind 7
            // at rate 110, the shot starts at -18 with accel 2 and rises 18 + 16 + ... + 2 = 90
            // pixels over 9 normal calls before falling.
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                if (projectile.state == 1) {
                    --projectile.timer;
                    if (projectile.timer <= 0) {
                        projectile.state = 2;
                    }
                    else {
                        if (!projectile.arrivedX) {
                            final int distance = (int)Math.abs(projectile.posX - projectile.targetX);
                            if (!GameScreen.fastMode) {
                                projectile.step = distance / 10;
                            }
                            else {
                                projectile.step = distance / 5;
                            }
                            if (projectile.step < 3.0) {
                                projectile.step = 3.0;
                            }
                            if (projectile.targetX < projectile.posX) {
                                projectile.posX -= projectile.step;
                                if (projectile.targetX >= projectile.posX) {
                                    projectile.arrivedX = true;
                                    projectile.posX = projectile.targetX;
                                }
                            }
                            else if (projectile.targetX > projectile.posX) {
                                projectile.posX += projectile.step;
                                if (projectile.targetX <= projectile.posX) {
                                    projectile.arrivedX = true;
                                    projectile.posX = projectile.targetX;
                                }
                            }
                        }
                        double pace;
                        if (!GameScreen.fastMode) {
                            pace = projectile.velocityY;
                        }
                        else {
                            pace = projectile.velocityY * 2;
                        }
                        projectile.posY += pace;
                        double accel;
                        if (!GameScreen.fastMode) {
                            accel = projectile.accel;
                        }
                        else {
                            accel = projectile.accel * 2.0;
                        }
                        projectile.velocityY += accel;
                        if (projectile.parts[0] != null) {
                            projectile.parts[0].advance();
                        }
                        if (projectile.velocityY > 0.0 && projectile.posY >= projectile.targetY) {
                            projectile.posX = projectile.targetX;
                            projectile.posY = projectile.targetY;
                            projectile.state = 2;
                            projectile.parts[1].reset();
                        }
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null && projectile.parts[1].advance()) {
                    projectile.state = -1;
                    projectile.pendingState = -1;
                }
            }
        }
        else if (this.kind == 8) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
            if (this.projectile != null) {
                // Kinds 8 and 11 hand shot movement to projectile.updateTarget() on every update,
                // whatever the phase.
                this.projectile.updateTarget();
            }
        }
        else if (this.kind == 9) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                // Kind 9 advances its firing animation twice per call, so it plays at double pace.
                // Only the second call's return value decides whether launch() runs.
                boolean done = this.parts[1].advance();
                done = this.parts[1].advance();
                if (done) {
                    this.launch();
                }
            }
        }
        else if (this.kind == 10) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                // Kind 10 never calls launch(). When its firing animation finishes it just returns
                // to phase 0, and render() draws no shot for it.
                this.phase = 0;
            }
        }
        else if (this.kind == 11) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].advance();
                }
            }
            else if (this.phase == 1 && this.parts[1] != null && this.parts[1].advance()) {
                this.launch();
            }
            if (this.projectile != null) {
                this.projectile.updateTarget();
            }
        }
        else if (this.kind == -1 && this.hovering) {
            ++this.overlayTick;
            if (this.overlayTick >= 3) {
                this.overlayTick = 0;
                if (this.overlayFrame < this.overlayImages.length - 1) {
                    ++this.overlayFrame;
                }
                else {
                    this.overlayFrame = 0;
                }
            }
        }
        // The boost runs after the kind branch, for every kind including -1.
        if (this.flashing) {
            if (!GameScreen.fastMode) {
                ++this.flashTimer;
                ++this.flashTick;
            }
            else {
                this.flashTimer += 2;
                this.flashTick += 2;
            }
            // flashTick counts by 1 or 2 and the check is >= 5. The flash image therefore toggles
            // every 5 normal calls, or every 3 fast calls, when the tick has reached 6.
            if (this.flashTick >= 5) {
                if (this.flashFrame == 0) {
                    this.flashFrame = 1;
                }
                else {
                    this.flashFrame = 0;
                }
                this.flashTick = 0;
            }
            // Switching fastMode during a boost can leave the timer odd, and the >= check still
            // catches it when it steps past duration * 24.
            if (this.flashTimer >= this.duration * 24) {
                this.flashing = false;
                // range goes back to the value of the last setup() or configure().
                this.range = this.savedRange;
            }
        }
    }

    /**
     * Draws the tower at screen point (x, y). Shots are placed from their world coordinates by
     * subtracting GameScreen.scrollX and scrollY and adding offsetX and offsetY. Kinds 6, 8 and 11
     * draw their shot before the tower so the tower covers it; the other kinds with shots draw the
     * tower first. After the kind branch come the level markers and boost flash for any kind but
     * -1, then the phase -1 overlay.
     */
    public final void render(final Graphics graphics, final int x, final int y) {
        if (this.kind == 0) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                // Kinds 0, 3 and 4 draw a shot as five copies of flight frame 1 along trail. The
                // first five entries of trail are y values and the next five are x values, so
                // trail[i] pairs with trail[i + 5].
                if (projectile.state == 0 || projectile.state == 1) {
                    for (int i = 0; i < 5; ++i) {
                        if (projectile.parts[0] != null) {
                            projectile.parts[0].frames[1].draw(projectile.trail[i + 5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[i] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                        }
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null) {
                    // The impact is drawn twice at the head of the trail, the second copy 3 pixels
                    // right and down.
                    projectile.parts[1].draw(projectile.trail[5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                    projectile.parts[1].draw(projectile.trail[5] + 3 - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] + 3 - GameScreen.scrollY + GameScreen.offsetY, graphics);
                }
            }
        }
        else if (this.kind == 1) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
            // Both kind-1 shots are drawn with flight frame 0 at posX and posY, truncated to int
            // after the scroll shift.
            if (this.projectileGroup != null) {
                for (int j = 0; j < 2; ++j) {
                    final Projectile projectile = this.projectileGroup[j];
                    if (projectile.state == 0 || projectile.state == 1) {
                        if (projectile.parts[0] != null) {
                            projectile.parts[0].frames[0].draw((int)(projectile.posX - GameScreen.scrollX + GameScreen.offsetX), (int)(projectile.posY - GameScreen.scrollY + GameScreen.offsetY), graphics);
                        }
                    }
                    else if (projectile.state == 2 && projectile.parts[1] != null) {
                        projectile.parts[1].draw((int)(projectile.posX - GameScreen.scrollX + GameScreen.offsetX), (int)(projectile.posY - GameScreen.scrollY + GameScreen.offsetY), graphics);
                    }
                }
            }
        }
        else if (this.kind == 2) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                if (projectile.state == 0 || projectile.state == 1) {
                    if (projectile.parts[0] != null) {
                        // In flight the kind-2 shot is drawn three times: at its position, and one
                        // pixel down to either side. Its impact is drawn at the trail head instead
                        // of at posX and posY.
                        projectile.parts[0].draw((int)projectile.posX - GameScreen.scrollX + GameScreen.offsetX, (int)projectile.posY - GameScreen.scrollY + GameScreen.offsetY, graphics);
                        projectile.parts[0].draw((int)(projectile.posX + 1.0) - GameScreen.scrollX + GameScreen.offsetX, (int)(projectile.posY + 1.0) - GameScreen.scrollY + GameScreen.offsetY, graphics);
                        projectile.parts[0].draw((int)(projectile.posX - 1.0) - GameScreen.scrollX + GameScreen.offsetX, (int)(projectile.posY + 1.0) - GameScreen.scrollY + GameScreen.offsetY, graphics);
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null) {
                    projectile.parts[1].draw(projectile.trail[5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                    projectile.parts[1].draw(projectile.trail[5] + 3 - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] + 3 - GameScreen.scrollY + GameScreen.offsetY, graphics);
                }
            }
        }
        else if (this.kind == 3) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                if (projectile.state == 0 || projectile.state == 1) {
                    for (int k = 0; k < 5; ++k) {
                        if (projectile.parts[0] != null) {
                            projectile.parts[0].frames[1].draw(projectile.trail[k + 5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[k] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                        }
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null) {
                    projectile.parts[1].draw(projectile.trail[5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                    projectile.parts[1].draw(projectile.trail[5] + 3 - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] + 3 - GameScreen.scrollY + GameScreen.offsetY, graphics);
                }
            }
        }
        else if (this.kind == 4) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                if (projectile.state == 0 || projectile.state == 1) {
                    for (int l = 0; l < 5; ++l) {
                        if (projectile.parts != null) {
                            projectile.parts[0].frames[1].draw(projectile.trail[l + 5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[l] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                        }
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null) {
                    // updateState() ends state 2 when the impact animation has played.
                    projectile.parts[1].draw(projectile.trail[5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                }
            }
        }
        else if (this.kind == 5) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
            // Each kind-5 shot draws itself through renderIdle(). The array must hold three
            // non-null shots, as setup() makes them for kind 5.
            if (this.projectiles != null) {
                this.projectiles[0].renderIdle(graphics);
                this.projectiles[1].renderIdle(graphics);
                this.projectiles[2].renderIdle(graphics);
            }
        }
        else if (this.kind == 6) {
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                if (projectile.state == 1) {
                    if (projectile.parts != null) {
                        projectile.parts[0].draw((int)projectile.posX - GameScreen.scrollX + GameScreen.offsetX, (int)projectile.posY - GameScreen.scrollY + GameScreen.offsetY, graphics);
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null) {
                    projectile.parts[1].draw((int)projectile.posX - GameScreen.scrollX + GameScreen.offsetX, (int)projectile.posY - GameScreen.scrollY + GameScreen.offsetY, graphics);
                }
            }
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
        }
        else if (this.kind == 7) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                if (projectile.state == 1) {
                    if (projectile.parts[0] != null) {
                        projectile.parts[0].draw((int)projectile.posX - GameScreen.scrollX + GameScreen.offsetX, (int)projectile.posY - GameScreen.scrollY + GameScreen.offsetY, graphics);
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null) {
                    projectile.parts[1].draw((int)projectile.posX - GameScreen.scrollX + GameScreen.offsetX, (int)projectile.posY - GameScreen.scrollY + GameScreen.offsetY, graphics);
                }
            }
        }
        else if (this.kind == 8) {
            // Kinds 8 and 11 let the projectile draw itself with render(), then draw the tower
            // over it.
            if (this.projectile != null) {
                this.projectile.render(graphics);
            }
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
        }
        else if (this.kind == 9) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
            if (this.projectile != null) {
                final Projectile projectile = this.projectile;
                if (projectile.state == 1) {
                    if (projectile.parts[0] != null) {
                        projectile.parts[0].draw(projectile.trail[5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                    }
                }
                else if (projectile.state == 2 && projectile.parts[1] != null) {
                    projectile.parts[1].draw(projectile.trail[5] - GameScreen.scrollX + GameScreen.offsetX, projectile.trail[0] - GameScreen.scrollY + GameScreen.offsetY, graphics);
                    // render() itself ends a kind-9 impact once the impact animation has looped
                    // twice, setting state to -1 but leaving pendingState. updateState() ends it
                    // by another route, when advance() returns true.
                    if (projectile.parts[1].loops >= 2) {
                        projectile.state = -1;
                    }
                }
            }
        }
        else if (this.kind == 10) {
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
        }
        else if (this.kind == 11) {
            if (this.projectile != null) {
                this.projectile.render(graphics);
            }
            if (this.phase == 0) {
                if (this.parts[0] != null) {
                    this.parts[0].draw(x, y, graphics);
                }
            }
            else if (this.phase == 1 && this.parts[1] != null) {
                this.parts[1].draw(x, y, graphics);
            }
        }
        // Markers and the boost flash apply to every kind except -1.
        if (this.kind != -1) {
            if (this.level > 1) {
                // one animated marker per level above the first, stacked 12px apart
                for (int i = 1; i < this.level; ++i) {
                    // Marker i sits 12 * i pixels above y and 5 left of x. At level 4, for
                    // example, the markers are at y - 12, y - 24 and y - 36.
                    final int markerY = y - i * 12;
                    final int markerX = x - 5;
                    // imageIndex wraps back to 0 after 1 because effectFrames holds two images,
                    // and frameCounter wraps at frameLimit. Both carry over between markers and
                    // calls, so the markers of one pass can show different frames.
                    if (this.imageIndex > 1) {
                        this.imageIndex = 0;
                    }
                    if (this.frameCounter >= this.frameLimit) {
                        this.frameCounter = 0;
                    }
                    if (this.effectFrames != null && this.effectFrames[this.imageIndex] != null) {
                        // The marker is centred on the given point.
                        graphics.drawImage(this.effectFrames[this.imageIndex], markerX, markerY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    // The image advances after each draw at which frameCounter was 0, so with
                    // frameLimit 2 it moves on at every second marker drawn. Tracing level 3 from
                    // zero, the first marker shows frame 0 and advances, the second shows frame 1,
                    // and the next call starts on frame 1.
                    if (this.frameCounter++ == 0) {
                        ++this.imageIndex;
                    }
                }
            }
            if (this.flashing && this.flashFrames != null && this.flashFrames[this.flashFrame] != null) {
                // The flash is centred half the tower's width right of x and half its height above
                // y. A 30 by 30 tower gets it at (x + 15, y - 15).
                graphics.drawImage(this.flashFrames[this.flashFrame], x + this.width / 2, y - this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // The phase -1 overlay is drawn for any kind. It sits at x horizontally, but vertically at
        // baseY shifted by the vertical scroll, ignoring the y argument.
        if (this.phase == -1) {
            if (!this.hovering) {
                if (this.overlayImages != null && this.overlayImages[0] != null) {
                    graphics.drawImage(this.overlayImages[0], x, this.baseY - GameScreen.scrollY + GameScreen.offsetY, Graphics.TOP | Graphics.LEFT);
                }
                if (this.charging) {
                    // The charge effect sits 5 pixels left of x and 25 above the overlay's top.
                    // tickCharge() decides when charging is set.
                    this.chargeEffect.draw(x - 5, this.baseY - GameScreen.scrollY + GameScreen.offsetY - 25, graphics);
                }
            }
            else {
                // When hovering, overlayImages[1] is centred 16 right and 12 down from the overlay
                // corner, then overlayImages[0] is drawn over it. The charge effect is not drawn
                // in this case.
                if (this.overlayImages != null && this.overlayImages[1] != null) {
                    graphics.drawImage(this.overlayImages[1], x + 16, this.baseY + 12 - GameScreen.scrollY + GameScreen.offsetY, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (this.overlayImages != null && this.overlayImages[0] != null) {
                    graphics.drawImage(this.overlayImages[0], x, this.baseY - GameScreen.scrollY + GameScreen.offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Fires the current kind's shot and returns the tower to phase 0. It needs projectile itself,
     * since every kind positions it first, plus the kind-1 group or kind-5 array for those kinds.
     * Shots are placed in world coordinates derived from tileX, tileY, width and height.
     */
    private void launch() {
        this.fired = true;
        // This default start at the top centre of the tower is moved again by most kinds below,
        // through init() or another setPosition().
        this.projectile.setPosition(this.tileX + this.width / 2, this.tileY);
        if (this.kind == 7) {
            this.projectile.init(this.tileX + this.width / 2, this.tileY - 20);
            // In int division, kind 7's level-1 rate of 110 gives -18. parts[0].loops is set to 2
            // and the timer to 60 updates, after which update() switches the shot to the impact
            // state wherever it is.
            this.projectile.velocityY = -this.rate / 6;
            this.projectile.arrivedX = false;
            this.projectile.state = 1;
            this.projectile.accel = 2.0;
            this.projectile.parts[0].loops = 2;
            this.projectile.timer = 60;
        }
        else if (this.kind != 8 && this.kind != 11) {
            if (this.kind == 6) {
                this.projectile.init(this.tileX + this.width / 2, this.tileY - 20);
                // At kind 6's level-1 rate of 120 this is -10. With accel 1, the shot rises 10 + 9
                // + ... + 1 = 55 pixels over 10 normal updates.
                this.projectile.velocityY = -this.rate / 12;
                this.projectile.arrivedX = false;
                this.projectile.state = 1;
                this.projectile.accel = 1.0;
                this.projectile.timer = 60;
            }
            else if (this.kind == 5) {
                // The three kind-5 shots start at the left edge, near the centre 5 pixels higher,
                // and 5 pixels in from the right edge, each height above tileY. At rate 110 each
                // starts at -110 / 20 = -5.
                this.projectiles[0].reset(this.tileX, this.tileY - this.height, 0);
                this.projectiles[0].velocityY = -this.rate / 20;
                this.projectiles[0].state = 1;
                this.projectiles[1].reset(this.tileX + this.width / 2 - 3, this.tileY - this.height - 5, 1);
                this.projectiles[1].velocityY = -this.rate / 20;
                this.projectiles[1].state = 1;
                this.projectiles[2].reset(this.tileX + this.width - 5, this.tileY - this.height, 2);
                this.projectiles[2].velocityY = -this.rate / 20;
                this.projectiles[2].state = 1;
            }
            else if (this.kind == 2) {
                this.projectile.setPosition(this.tileX + this.width / 2 - 5, this.tileY - this.height);
                this.projectile.state = 1;
                // At kind 2's rate of 130 this is -10, and the timer is 30.
                this.projectile.velocityY = -this.rate / 12;
                this.projectile.timer = 30;
            }
            else if (this.kind == 3) {
                this.projectile.setPosition(this.tileX + this.width / 2 - 8, this.tileY - this.height - 10);
                this.projectile.state = 1;
                // setPosition above set the timer to 25, as for kind 4.
                this.projectile.velocityY = -this.rate / 20;
            }
            else if (this.kind == 4) {
                this.projectile.setPosition(this.tileX + this.width / 2 - 3, this.tileY - this.height - 10);
                this.projectile.state = 1;
                // At kind 4's level-1 rate of 100 this is -8; at level 3's rate of 110 it is -9.
                this.projectile.velocityY = -this.rate / 12;
            }
            else if (this.kind == 1) {
                // The two kind-1 shots start at the left edge and 10 pixels in from the right,
                // height above tileY, and only the left one gets facingLeft. At rate 130 both
                // start at -130 / 20 = -6.
                this.projectileGroup[0].setPosition(this.tileX, this.tileY - this.height);
                this.projectileGroup[1].setPosition(this.tileX + this.width - 10, this.tileY - this.height);
                this.projectileGroup[0].velocityY = -this.rate / 20;
                this.projectileGroup[0].facingLeft = true;
                this.projectileGroup[0].state = 1;
                this.projectileGroup[1].velocityY = -this.rate / 20;
                this.projectileGroup[1].state = 1;
            }
            else if (this.kind == 9) {
                this.projectile.setPosition(this.tileX + this.width / 2 - 5, this.tileY - this.height - 10);
                this.projectile.state = 1;
                // Kind 9 starts at a fixed -6 regardless of rate. Its timer of 10 limits the
                // homing in updateState().
                this.projectile.velocityY = -6.0;
                this.projectile.timer = 10;
            }
            else {
                // Of the kinds whose update() branch calls launch(), only kind 0 reaches this
                // branch.
                this.projectile.setPosition(this.tileX + this.width / 2 - 5, this.tileY - this.height - 10);
                this.projectile.state = 1;
                this.projectile.velocityY = -6.0;
                this.projectile.timer = 30;
            }
        }
        else {
            this.projectile.init(this.tileX + this.width / 2, this.tileY - 20);
            this.projectile.velocityY = -this.rate / 6;
            this.projectile.arrivedX = false;
            this.projectile.state = 1;
            this.projectile.accel = 2.0;
            this.projectile.parts[0].loops = 2;
            this.projectile.timer = 60;
        }
        // Whatever the kind, projectile is marked inactive and the tower returns to its idle
        // animation. The next shot needs phase to be 1 again.
        this.projectile.active = false;
        this.phase = 0;
    }
}

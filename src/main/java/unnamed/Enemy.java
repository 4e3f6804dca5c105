/*
 * Models one enemy that walks an axis-aligned waypoint path, takes damage, carries timed status
 * effects and draws itself with overlays. setType fixes per-type size, speed and health.
 * applyEffect and applyTimedEffect arm rows of two separate effect tables, statusEffects and
 * counters. Each update plays the entry or exit banner, recomputes speed from GameScreen.fastMode
 * and any slowing effects, ticks every active effect (dealing damage through takeDamage), steps
 * toward the next waypoint unless an effect holds the unit, and finally advances weapon
 * animations. draw reads the frame indices that only update advances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy {

    /**
     * Indexed by attackFrame for the CHARGE overlay and by hitFrame for the timed HIT overlay.
     * Both cycle 0..2, so at least three images are needed.
     */
    public Image[] frames;
    /**
     * Drawn while DOT is active; it needs four images, one per stepFrame value.
     */
    public Image[] poisonFrames;
    /**
     * Drawn beside the enemy, at x rather than at the box centre, for PHYS_IMMUNE and for timed
     * BURN.
     */
    public Image[] slowFrames;
    public Image image;
    /**
     * Tick count for ARCHER_SAD's weapon swap; it is reset to 0 each time it reaches 192.
     */
    private int animFrame;
    /**
     * attackFrame and attackTick drive the CHARGE overlay, which moves to the next frame every 3
     * ticks.
     */
    private int attackFrame;
    private int attackTick;
    /**
     * hitFrame and hitTick drive the timed HIT overlay in the same way, every 3 ticks.
     */
    private int hitFrame;
    private int hitTick;
    private int stepFrame;
    private int stepTick;
    /**
     * spinFrame and burnFrame move to the next frame every 6 ticks.
     */
    private int spinFrame;
    private int spinTick;
    private int burnFrame;
    private int burnTick;
    public int targetIndex = -1;
    /**
     * Played while state is 2, once when the enemy reaches waypoint 0 and again at waypoint
     * pathLength - 2. update calls it without a null check, so it must be assigned before then.
     */
    public Animation banner;
    /**
     * One-shot flags so each banner plays once. Starting the exit banner clears atStart, which
     * also stops draw from rendering weapons and overlays.
     */
    private boolean atEnd;
    public boolean atStart = false;
    public boolean blocked = false;
    public boolean marked;
    /**
     * Only BOSS1 adds to this: 1 per unblocked update, or 2 in fast mode.
     */
    public int bonus;
    public boolean dead = false;
    /**
     * Holds -1 until the first step. After that it is the DOWN, UP, RIGHT or LEFT of the latest
     * step, which picks the banner and magic ball offsets in draw.
     */
    public int direction = -1;
    public int lane = 0;
    /**
     * Holds -1 while walking to path[0]. After that it is the index of the last waypoint reached,
     * so the next target is pathIndex + 1.
     */
    public int pathIndex = -1;
    /**
     * Speed used when GameScreen.fastMode is on; baseSpeed is used otherwise. speed holds the
     * current, possibly slowed, value.
     */
    public double maxSpeed;
    public double speed;
    public double x;
    public double y;
    public double health;
    /**
     * Set by the caller; the exit banner fires at pathIndex == pathLength - 2.
     */
    public int pathLength;
    public int width = 0;
    private int height = 0;
    public int tier;
    /**
     * Values 0 and 1 select ARCHER_SAD's weapon, 2 means a banner is playing and movement is
     * paused, and -1 is set once the exit banner finishes.
     */
    public int state;
    /**
     * Health bar width in pixels. It starts at HPBAR_WIDTH, and takeDamage shrinks it in
     * proportion to maxHealth, never below 0.
     */
    public double hp = HPBAR_WIDTH;
    /**
     * Health as set by setType; the divisor that maps damage onto the bar.
     */
    private double maxHealth;
    public double baseSpeed;
    public int type;
    /**
     * One slot by default; ARCHER_SAD swaps in two so that its two states can show different
     * weapons.
     */
    public Animation[] weapons = new Animation[1];

    public static final int PRINCESS = 0;
    public static final int PEASANT = 1;
    public static final int PRIEST = 2;
    public static final int ARCHER_SAD = 3;
    public static final int ARCHER_REALLY_HAPPY = 4;
    public static final int ARCHER_ANGRY = 5;
    public static final int ZOMBIE = 6;
    public static final int GOBLIN = 7;
    public static final int BAT = 8;
    public static final int BOSS1 = 9;
    public static final int BOSS2 = 10;
    public static final int ROCKET_BALL = 11;

    /**
     * Values stored in direction by the movement code in update.
     */
    public static final byte DOWN = 0;
    public static final byte UP = 1;
    public static final byte RIGHT = 2;
    public static final byte LEFT = 3;

    public static final int HPBAR_WIDTH = 22;
    /**
     * Indexed by the effect ids below. Slot MAGIC_BALL (7) belongs to the timed DOT effect, and
     * the timed FREEZE effect reuses slot HIT.
     */
    public Animation[] effects = new Animation[8];

    /**
     * One row per effect id, BURN through BLEED_1; applyEffect arms a row and update counts it
     * down.
     */
    public double[][] statusEffects = new double[7][5];
    /**
     * Second effect table, for ids BURN through FREEZE, armed by applyTimedEffect. The same id
     * behaves differently here than in statusEffects, and durations are whole numbers.
     */
    private long[][] counters = new long[4][5];

    /**
     * These ids index statusEffects, counters and effects alike.
     */
    private static final int BURN = 0;
    private static final int HIT = 1;
    private static final int DOT = 2;
    private static final int FREEZE = 3;
    private static final int CHARGE = 4;
    private static final int PHYS_IMMUNE = 5;
    private static final int BLEED_1 = 6;
    private static final int MAGIC_BALL = 7;
    /**
     * Ticks between damage hits, and ticks per unit of duration. A duration of 3 lasts 72 ticks,
     * which is 72 updates normally or 36 in fast mode.
     */
    private static final double DAMAGE_TICK = 24.0;
    public int effectType;
    public boolean flag;

    /**
     * Stats stay at zero until setType is called. mirrored = true makes draw use the unflipped
     * weapon animation.
     */
    public Enemy() {
        super();
        effectType = 0;
        flag = false;
        atEnd = false;
        mirrored = true;
        hp = HPBAR_WIDTH;
        direction = -1;
    }

    /**
     * Copies the stats for one of the twelve type constants; an unknown type changes no stats but
     * still records lane and type. For PEASANT, speed 5 becomes baseSpeed, maxSpeed 9 is the
     * fast-mode speed, and health 120 becomes maxHealth. hp is not reset here.
     */
    public final void setType(final int type, final int lane) {
        switch (type) {
            case PRINCESS:
                speed = 2;
                maxSpeed = 4;
                health = 200;
                tier = 1;
                width = 20;
                height = 15;
                break;
            case PEASANT:
                width = 20;
                height = 18;
                speed = 5;
                maxSpeed = 9;
                health = 120;
                tier = 2;
                break;
            case PRIEST:
                width = 25;
                height = 18;
                speed = 4;
                maxSpeed = 7;
                health = 500;
                tier = 3;
                break;
            case ARCHER_SAD:
                width = 20;
                height = 20;
                weapons = new Animation[2];
                speed = 2;
                maxSpeed = 4;
                health = 300;
                tier = 2;
                break;
            case ARCHER_REALLY_HAPPY:
                width = 22;
                height = 18;
                speed = 2;
                maxSpeed = 4;
                health = 1500;
                tier = 5;
                break;
            case ARCHER_ANGRY:
                width = 20;
                height = 20;
                speed = 2;
                maxSpeed = 4;
                health = 3000;
                tier = 5;
                break;
            case ZOMBIE:
                width = 20;
                height = 18;
                speed = 5;
                maxSpeed = 9;
                health = 800;
                tier = 5;
                break;
            case GOBLIN:
                width = 16;
                height = 20;
                speed = 2;
                maxSpeed = 4;
                health = 3000;
                tier = 5;
                break;
            case BAT:
                width = 20;
                height = 18;
                speed = 4;
                maxSpeed = 7;
                health = 1500;
                tier = 5;
                break;
            case BOSS1:
                width = 28;
                height = 30;
                speed = 1;
                maxSpeed = 2;
                health = 15000;
                tier = 10;
                break;
            case BOSS2:
                width = 28;
                height = 28;
                speed = 1;
                maxSpeed = 2;
                health = 30000;
                tier = 10;
                break;
            case ROCKET_BALL:
                width = 9;
                height = 9;
                speed = 4;
                maxSpeed = 7;
                health = 200;
                tier = 0;
                break;
            default:
                break;
        }
        // Copied after the switch so that later slowing and health bar scaling start from this
        // type's values.
        this.lane = lane;
        this.type = type;
        baseSpeed = speed;
        maxHealth = health;
    }

    /**
     * Arms a statusEffects row, restarting its timer even if it was already running. Immunities
     * are applied after the row is written, by clearing the active flag: BAT ignores PHYS_IMMUNE,
     * GOBLIN ignores HIT and DOT, and ZOMBIE ignores FREEZE and CHARGE.
     */
    public final void applyEffect(final int effect, final int damage,
				  final double duration) {
        statusEffects[effect][0] = 1;
        statusEffects[effect][1] = damage;
        statusEffects[effect][2] = duration;
        statusEffects[effect][3] = 0;
        statusEffects[effect][4] = 0;
        if (effect == PHYS_IMMUNE) {
            if (type == BAT) {
                this.statusEffects[effect][0] = 0;
                return;
            }
        }
        if (effect == HIT || effect == DOT) {
        	if (type == GOBLIN) {
        		statusEffects[effect][0] = 0;
        		return;
        	}
        }

        if (effect == FREEZE || effect == CHARGE) {
        	if (type == ZOMBIE) {
        		statusEffects[effect][0] = 0;
        		// ZOMBIE's speed is also put back to its unslowed value straight away rather than
        		// on the next update.
        		if (GameScreen.fastMode == false) {
        			speed = baseSpeed;
        		} else {
        			speed = maxSpeed;
        		}
        		return;
        	}
		}
    }

    /**
     * Arms a counters row. The duration is truncated to a whole number, so 2.9 lasts as 2. The
     * magic ball animation is rewound for any effect id, so effects[MAGIC_BALL] must be set before
     * the first call.
     */
    public final void applyTimedEffect(final int effect, final int damage,
				       final double duration) {
        this.counters[effect][0] = 1;
        this.counters[effect][1] = damage;
        this.counters[effect][2] = (long) duration;
        this.counters[effect][3] = 0;
        this.counters[effect][4] = 0;
        this.effects[MAGIC_BALL].frameIndex = 0;
    }

    /**
     * Does not touch pathIndex. update only reaches path[0] if x equals path[0][0] or y equals
     * path[0][1].
     */
    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Advances one tick. path holds {x, y} waypoints, and consecutive waypoints must share x or y
     * because movement runs along only one axis. Effects and the HIT hold are checked before
     * movement, and weapons are ticked last.
     */
    public final void update(final int[][] path) {
        // Fires once when waypoint 0 or waypoint pathLength - 2 is first reached. It puts the
        // enemy into banner state 2 and rewinds the banner.
        if (pathIndex == 0 && !atStart || pathIndex == pathLength - 2 && !atEnd) {
            state = 2;
            if (pathIndex == 0 && !atStart) {
                atStart = true;
                banner.reset();
            } else if (pathIndex == pathLength - 2 && !atEnd) {
                atEnd = true;
                atStart = false;
                banner.reset();
            }
        }
        if (state == 2) {
            // While the entry banner plays, update returns here, so effects neither tick nor deal
            // damage and the enemy stays still. During the exit banner it falls through, but state
            // 2 still blocks movement.
            if (!banner.advance()) {
                if (atStart && !atEnd) {
                    return;
                }
            } else {
                if (atStart) {
                    state = 0;
                } else if (atEnd && !atStart) {
                    state = -1;
                }
            }
        }
        // Speed is rebuilt every tick once the enemy is on the path. Timed BURN or PHYS_IMMUNE
        // halves it and FREEZE divides it by three; halving wins when both apply, so baseSpeed 6
        // gives 3 or 2. Before path[0] is reached, speed keeps its previous value.
        if (pathIndex >= 0) {
            if (GameScreen.fastMode == false) {
                speed = baseSpeed;
                if (counters[BURN][0] != 0 || statusEffects[PHYS_IMMUNE][0] != 0) {
                    speed = baseSpeed / 2;
                } else if (statusEffects[FREEZE][0] != 0) {
                    speed = baseSpeed / 3;
                }
            } else {
                speed = maxSpeed;
                if (counters[BURN][0] != 0 || statusEffects[PHYS_IMMUNE][0] != 0) {
                    speed = maxSpeed / 2;
                } else if (statusEffects[FREEZE][0] != 0) {
                    speed = maxSpeed / 3;
                }
            }
        }
        // Dead enemies skip effects, movement and weapon ticks.
        if (dead) {return;}

        // Status effect columns: 0 active, 1 damage, 2 duration, 3 elapsed ticks, 4 ticks since last damage
        if (statusEffects[BURN][0] != 0) {
            // Fast mode counts two ticks per update, so effects both damage and expire in half the
            // updates.
            if (GameScreen.fastMode == false) {
                statusEffects[BURN][3] += 1;
                statusEffects[BURN][4] += 1;
            }
            else {
                statusEffects[BURN][3] += 2;
                statusEffects[BURN][4] += 2;
            }

            if (effects[BURN] != null) {
                effects[BURN].advance();
            }
            // Damage lands every 24 ticks. With damage 10 and duration 3, hits fall at ticks 24,
            // 48 and 72. The last one lands before the expiry check, so there are three hits in
            // total.
            if (statusEffects[BURN][4] >= DAMAGE_TICK) {
                takeDamage(statusEffects[BURN][1]);
                statusEffects[BURN][4] = 0;
            }
            if (statusEffects[BURN][3] >= statusEffects[BURN][2] * DAMAGE_TICK) {
                statusEffects[BURN][0] = 0;
            }
        }
        // HIT counts one tick per update even in fast mode and deals no damage. While it is active
        // it stops movement and weapon animation.
        if (statusEffects[HIT][0] != 0) {
            statusEffects[HIT][3] += 1;
            if (effects[HIT] != null) {
                effects[HIT].advance();
            }
            if (statusEffects[HIT][3] >= statusEffects[HIT][2] * DAMAGE_TICK) {
                statusEffects[HIT][0] = 0;
            }
        }
        // DOT deals damage like BURN and also drives the poisonFrames animation.
        if (statusEffects[DOT][0] != 0) {
            if (GameScreen.fastMode == false) {
                statusEffects[DOT][3] += 1;
                statusEffects[DOT][4] += 1;
                stepTick++;
            } else {
                statusEffects[DOT][3] += 2;
                statusEffects[DOT][4] += 2;
                stepTick+= 2;
            }

            // Cycles the four poisonFrames images (0..3), moving on every 4 ticks.
            if (stepTick >= 4) {
                stepFrame++;
                if (stepFrame > 3) {
                    stepFrame = 0;
                }
                stepTick = 0;
            }
            if (statusEffects[DOT][4] >= DAMAGE_TICK) {
                takeDamage(statusEffects[DOT][1]);
                statusEffects[DOT][4] = 0;
            }
            if (statusEffects[DOT][3] >= statusEffects[DOT][2] * DAMAGE_TICK) {
                statusEffects[DOT][0] = 0;
            }
        }
        // FREEZE deals damage like BURN and divides speed by three while it is active.
        if (statusEffects[FREEZE][0] != 0) {
            if (GameScreen.fastMode == false) {
                statusEffects[FREEZE][3] += 1;
                statusEffects[FREEZE][4] += 1;
            } else {
                statusEffects[FREEZE][3] += 2;
                statusEffects[FREEZE][4] += 2;
            }

            if (effects[FREEZE] != null) {
                effects[FREEZE].advance();
            }
            if (statusEffects[FREEZE][4] >= DAMAGE_TICK) {
                takeDamage(statusEffects[FREEZE][1]);
                statusEffects[FREEZE][4] = 0;
            }

            // Restoring speed here lets the movement later in this same update use the unslowed
            // value.
            if (statusEffects[FREEZE][3] >= statusEffects[FREEZE][2] * DAMAGE_TICK) {
                statusEffects[FREEZE][0] = 0;
                if (GameScreen.fastMode == false) {
                    speed = baseSpeed;
                } else {
                    speed = maxSpeed;
                }


            }
        }
        // CHARGE deals no damage. It holds the enemy in place and cycles attackFrame through 0..2
        // every 3 ticks for its overlay.
        if (statusEffects[CHARGE][0] != 0) {
            if (GameScreen.fastMode == false) {
                statusEffects[CHARGE][3] += 1;
                attackTick++;
            } else {
                statusEffects[CHARGE][3] += 2;
                attackTick += 2;
            }

            if (attackTick >= 3) {
                attackFrame++;
                if (attackFrame > 2) {
                    attackFrame = 0;
                }
                attackTick = 0;
            }

            if (statusEffects[CHARGE][3] >= statusEffects[CHARGE][2] * DAMAGE_TICK) {
                statusEffects[CHARGE][0] = 0;
            }

        }
        // PHYS_IMMUNE deals damage like BURN, halves speed and cycles spinFrame every 6 ticks.
        if (statusEffects[PHYS_IMMUNE][0] != 0) {
            if (GameScreen.fastMode == false) {
                statusEffects[PHYS_IMMUNE][3] += 1;
                statusEffects[PHYS_IMMUNE][4] += 1;
                spinTick++;
            } else {
                statusEffects[PHYS_IMMUNE][3] += 2;
                statusEffects[PHYS_IMMUNE][4] += 2;
                spinTick += 2;	}
            // spinFrame and burnFrame both index slowFrames within 0..2.
            if (spinTick >= 6) {
                spinFrame++;
                if (spinFrame > 2) {
                    spinFrame = 0;
                }
                spinTick = 0;
            }
            if (statusEffects[PHYS_IMMUNE][4] >= DAMAGE_TICK) {
                takeDamage(statusEffects[PHYS_IMMUNE][1]);
                statusEffects[PHYS_IMMUNE][4] = 0;
            }
            if (statusEffects[PHYS_IMMUNE][3] >= statusEffects[PHYS_IMMUNE][2] * DAMAGE_TICK) {
                statusEffects[PHYS_IMMUNE][0] = 0;
            }
        }
        // BLEED_1 only times and animates its overlay; it neither damages nor slows.
        if (statusEffects[BLEED_1][0] != 0) {
            if (!GameScreen.fastMode) {
                statusEffects[BLEED_1][3] += 1;
            } else {
                statusEffects[BLEED_1][3] += 2;
            }
            if (effects[BLEED_1] != null) {
                effects[BLEED_1].advance();
            }
            if (statusEffects[BLEED_1][3] >= statusEffects[BLEED_1][2] * DAMAGE_TICK) {
                statusEffects[BLEED_1][0] = 0;
            }
        }
        // Timed BURN counts in long ticks against the same 24-tick rhythm. It deals damage, halves
        // speed and animates burnFrame.
        if (counters[BURN][0] != 0) {
            if (!GameScreen.fastMode) {
                counters[BURN][3] += 1;
                counters[BURN][4] += 1;
                burnTick++;
            } else {
                counters[BURN][3] += 2;
                counters[BURN][4] += 2;
                burnTick += 2;
            }
            if (burnTick >= 6) {
                burnFrame++;
                if (burnFrame > 2) {
                    burnFrame = 0;
                }
                burnTick = 0;
            }
            if (counters[BURN][4] >= 24L) {
                takeDamage(counters[BURN][1]);
                counters[BURN][4] = 0;
            }
            if (counters[BURN][3] >= counters[BURN][2] * 24L) {
                counters[BURN][0] = 0;
            }
        }
        // Timed HIT deals damage every 24 ticks and stops movement and weapon animation while it
        // runs.
        if (counters[HIT][0] != 0) {
            if (!GameScreen.fastMode) {
                counters[HIT][3] += 1;
                counters[HIT][4] += 1;
                hitTick++;
            } else {
                counters[HIT][3] += 2;
                counters[HIT][4] += 2;
                hitTick += 2;
            }

            if (hitTick >= 3) {
                hitFrame++;
                if (hitFrame > 2) {
                    hitFrame = 0;
                }
                hitTick = 0;
            }

            if (counters[HIT][4] >= 24L) {
                takeDamage(counters[HIT][1]);
                counters[HIT][4] = 0;
            }
            if (counters[HIT][3] >= counters[HIT][2] * 24L) {
                counters[HIT][0] = 0;
            }
        }
        if (counters[DOT][0] != 0) {
            if (!GameScreen.fastMode) {
                counters[DOT][3] += 1;
                counters[DOT][4] += 1;
            } else {
                counters[DOT][3] += 2;
                counters[DOT][4] += 2;
            }

            // This effect has no timeout; it ends when the magic ball animation completes. Damage
            // falls only on the first tick, which counts to 1, or to 2 when fast forwarding.
            if (effects[MAGIC_BALL] != null) {
                // reset rewinds the animation once it finishes, so the next timed DOT starts from
                // frame 0.
                if (effects[MAGIC_BALL].advance()) {
                    counters[DOT][0] = 0;
                    effects[MAGIC_BALL].reset();
                }
            }
            if (counters[DOT][4] == (GameScreen.fastMode ? 2 : 1)) {
                takeDamage(counters[DOT][1]);
            }
        }
        // Timed FREEZE deals no damage. It holds the enemy in place and plays the effects[HIT]
        // animation.
        if (counters[FREEZE][0] != 0) {
            if (!GameScreen.fastMode) {
                counters[FREEZE][3] += 1;
                counters[FREEZE][4] += 1;
            } else {
                counters[FREEZE][3] += 2;
                counters[FREEZE][4] += 2;
            }
            if (effects[HIT] != null) {
                effects[HIT].advance();
            }
            if (counters[FREEZE][3] >= counters[FREEZE][2] * 24L) {
                counters[FREEZE][0] = 0;
            }
        }

		//Logic for moving enemy
        if (pathIndex == path.length - 1) {return;}
        // An active HIT ends the update early, so weapons are not ticked either.
        if (statusEffects[HIT][0] == 1) {
            return;
        }
        // Any of these effects holds the enemy where it is.
        if (statusEffects[CHARGE][0] != 0
		|| counters[HIT][0] != 0
		|| counters[FREEZE][0] != 0
		|| statusEffects[HIT][0] != 0) {

        } else {
            // Walks along the segment to waypoint pathIndex + 1, choosing the axis by which
            // coordinate the two waypoints share. An overshoot is clamped onto the waypoint and
            // pathIndex advances: y 95, target 100 and speed 7 give 102, clamped to 100. A segment
            // sharing neither coordinate is never walked.
            if (pathIndex >= 0 && state != 2) {
                if (path[pathIndex][0] == path[pathIndex + 1][0]) {
                    if (y < path[pathIndex + 1][1]) {
                        y += speed;
                        direction = DOWN;
                        if (y >= path[pathIndex + 1][1]) {
                            y = path[pathIndex + 1][1];
                            pathIndex++;
                        }
                    } else if (y > path[pathIndex + 1][1]) {
                        y -= speed;
                        direction = UP;
                        if (y <= path[pathIndex + 1][1]) {
                            y = path[pathIndex + 1][1];
                            pathIndex++;
                        }
                    }
                } else if (path[pathIndex][1] == path[pathIndex + 1][1]) {
                    if (x < path[pathIndex + 1][0]) {
                        x += speed;
                        direction = RIGHT;
                        if (x >= path[pathIndex + 1][0]) {
                            x = path[pathIndex + 1][0];
                            pathIndex++;
                        }
                    } else if (x > path[pathIndex + 1][0]) {
                        x -= speed;
                        direction = LEFT;
                        if (x <= path[pathIndex + 1][0]) {
                            x = path[pathIndex + 1][0];
                            pathIndex++;
                        }
                    }
                }
            } else if (pathIndex == -1) {
                if (x == path[0][0]) {
                    if (y < path[0][1]) {
                        y += speed;
                        direction = DOWN;
                        if (y >= path[0][1]) {
                            y = path[0][1];
                            pathIndex = 0;
                        }
                    } else if (y > path[0][1]) {
                        y -= speed;
                        direction = UP;
                        if (y <= path[0][1]) {
                            y = path[0][1];
                            pathIndex = 0;
                        }
                    }
                } else {
                    if (y == path[0][1]) {
                        if (x < path[0][0]) {
                            x += speed;
                            direction = RIGHT;
                            if (x >= path[0][0]) {
                                x = path[0][0];
                                pathIndex = 0;
                            }
                        } else if (x > path[0][0]) {
                            x -= speed;
                            direction = LEFT;
                            if (x <= path[0][0]) {
                                x = path[0][0];
                                pathIndex = 0;
                            }
                        }
                    }
                }
            }
        }

        // Weapon animations freeze under the same holds as movement.
        if (statusEffects[CHARGE][0] != 0
            || counters[HIT][0] != 0
            || statusEffects[HIT][0] != 0
            || counters[FREEZE][0] != 0
	    ) {

        } else {
            // ARCHER_SAD shows weapons[0] in state 0 and weapons[1] in state 1, swapping after 192
            // ticks each. animFrame counts only once the enemy is beyond waypoint 0. During a
            // banner, state is 2 and neither weapon advances.
            if (type == ARCHER_SAD || type == BOSS1) {
                if (type == ARCHER_SAD) {
                    if (state == 0) {
                        if (weapons != null && weapons[0] != null) {
                            weapons[0].advance();
                        }
                        if (animFrame >= 192) {
                            state = 1;
                            animFrame = 0;
                        }
                    } else if (state == 1) {
                        if (weapons != null && weapons[1] != null) {
                            weapons[1].advance();
                        }
                        if (animFrame >= 192) {
                            animFrame = 0;
                            state = 0;
                        }
                    }
                    if (pathIndex > 0) {
                        if (!GameScreen.fastMode) {
                            animFrame++;
                        } else {
                            animFrame += 2;
                        }
                    }

                } else if (type == BOSS1) {
                    if (!GameScreen.fastMode) {
                        bonus += 1;
                    } else {
                        bonus += 2;
                    }
                    tickWeapon();
                }
            } else {
                tickWeapon();
            }
        }
    }

    /**
     * When false, weapons are drawn with drawFlipped, and boss weapons are shifted 5 pixels left.
     */
    public boolean mirrored;

    /**
     * Draws at the screen position x, y given by the caller; these parameters shadow the x and y
     * fields. The banner offset depends on direction and on whether the entry or exit banner is
     * playing.
     */
    public final void draw(
		       final Graphics g, final int x, final int y) {

        if (state == 2) {
            if (atStart) {
                if (this.direction == RIGHT) {
                    banner.draw(
			     x - 10,
			     y - 5,
			     g);
                } else if (this.direction == LEFT) {
                    banner.draw(
			     x - (width / 2),
			     y - 5,
			     g);
                } else if (this.direction == DOWN) {
                    banner.draw(
			     x + 10,
			     y + height,
			     g);

                } else {
                    banner.draw(
			     x + (width / 2) - 13,
			     y - height,
			     g);
                }
            } else if (atEnd) {
                if (this.direction == RIGHT) {
                    banner.draw(
			     x - (width / 2),
			     y - 5,
			     g);
                } else if (this.direction == LEFT) {
                    banner.draw(
			     x,
			     y - 5,
			     g);
                } else if (this.direction == DOWN) {
                    banner.draw(
			     x - 5,
			     y - (height / 2),
			     g);

                } else {
                    banner.draw(
			     x + (width / 2) - 13,
				 y,
				 g);
                }
            }
        }
        // A dead enemy can still show its banner but nothing else.
        if (dead) {return;}
        // Weapons and overlays appear only after waypoint 0, outside banner state, and until the
        // exit banner clears atStart.
        if (pathIndex < 0 || state == 2 || !atStart
	    ) {
        } else {
            if (type == ARCHER_SAD) {
                if (state == 0) {
                    if (weapons != null && weapons[0] != null) {
                        if (mirrored) {
                            weapons[0].draw(x, y, g);
                        } else {
                            weapons[0].drawFlipped(x, y, g);
                        }
                    }
                } else if (state == 1) {
                    if (weapons[1] != null) {
                        if (mirrored) {
                            weapons[1].draw(x, y, g);
                        } else {
                            weapons[1].drawFlipped(x, y, g);
                        }
                    }
                }
            } else if (weapons != null && weapons[0] != null) {
                if (mirrored) {
                    weapons[0].draw(x, y, g);
                } else {
                    if (this.type == BOSS1 || this.type == BOSS2) {
                        weapons[0].drawFlipped(x - 5, y, g);
                    } else {
                        weapons[0].drawFlipped(x, y, g);
                    }
                }
            }

            // Overlays anchor on the enemy's box, and for BOSS1 and BOSS2 every overlay is raised
            // 5 pixels. effects entries are drawn without null checks, so each must be set while
            // its effect is active.
            if (statusEffects[HIT][0] != 0) {
                if (this.type != BOSS1 && this.type != BOSS2) {
                    effects[HIT].draw(
			    (x + (width / 2)),
			    (y + (height)),
			    g);
                } else {
                    effects[HIT].draw(
			    (x + (width / 2)),
			    (y + (height) - 5),
			    g
			    );
                }
            }

            if (statusEffects[FREEZE][0] != 0) {
                if (this.type != BOSS1 && this.type != BOSS2) {
                    effects[FREEZE].draw(
			      (x + (width / 2)),
			      (y + (height)),
			      g
			      );
                } else {
                    effects[FREEZE].draw(
			      (x + (width / 2)),
			      (y + (height) - 5),
			      g
			      );
                }
            }

            if (statusEffects[CHARGE][0] != 0) {
                if (this.frames != null) {
                    if (frames[attackFrame] != null) {
                        if (this.type != BOSS1 && this.type != BOSS2) {
                            g.drawImage(
				    frames[attackFrame],
				    (x + (width / 2)),
				    (y + (height / 2)),
				    Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            g.drawImage(
				    frames[attackFrame],
				    (x + (width / 2)),
				    (y + (height / 2) - 5),
				    Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }
                }
            }
            if (statusEffects[PHYS_IMMUNE][0] != 0) {
                if (slowFrames != null) {
                    if (slowFrames[spinFrame] != null) {
                        if (this.type != BOSS1 && this.type != BOSS2) {
                            g.drawImage(
				    slowFrames[spinFrame],
				    (x), (y + (height / 2)),
				    Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            g.drawImage(
				    slowFrames[spinFrame],
				    (x),
				    (y + (height / 2) - 5),
				    Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }
                }
            }
            if (statusEffects[BLEED_1][0] != 0) {
                if (this.type != BOSS1 && this.type != BOSS2) {
                    effects[BLEED_1].draw((x - 10), (y), g);
                } else {
                    effects[BLEED_1].draw((x - 10), (y - 5), g);
                }

            }
            if (statusEffects[DOT][0] != 0) {
                if (poisonFrames != null) {
                    if (poisonFrames[stepFrame] != null) {
                        if (this.type != BOSS1 && this.type != BOSS2) {
                            g.drawImage(poisonFrames[stepFrame],
                                    (x + (width / 2)),
                                    (y + (height / 2)),
				     Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            g.drawImage(poisonFrames[stepFrame],
                                    (x + (width / 2)),
                                    (y + (height / 2) - 5),
                                    Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }
                }
            }
            if (counters[BURN][0] != 0) {
                if (slowFrames != null) {
                    if (slowFrames[burnFrame] != null) {
                        if (this.type != BOSS1 && this.type != BOSS2) {
                            g.drawImage(
				    slowFrames[burnFrame],
				    (x), (y + (height / 2)),
				    Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            g.drawImage(
				    slowFrames[burnFrame],
				    (x + 5),
				    (y + (height / 2) - 5),
				    Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }

                }
            }
            if (counters[HIT][0] != 0) {
                if (frames != null && frames[hitFrame] != null) {
                    if (this.type != BOSS1
                            && this.type != BOSS2) {
                        g.drawImage(frames[hitFrame],
                                (x + (width / 2)),
                                (y + (height / 2)),
                                Graphics.VCENTER | Graphics.HCENTER
				);
                    } else {
                        g.drawImage(frames[hitFrame],
                                (x + (width / 2)),
                                (y + (height / 2) - 5),
				     Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
            }
            // Timed FREEZE reuses the effects[HIT] animation, which update advances.
            if (counters[FREEZE][0] != 0) {
                if (this.type != BOSS1
			    && this.type != BOSS2) {
                    effects[HIT]
			.draw((x + (width / 2)),
			   (y + (height)),
			   g
			   );
                } else {
                    effects[HIT]
			.draw((x + (width / 2)),
			   (y + (height) - 5),
			   g
			   );
                }
            }
            // Four copies of the magic ball are drawn along the movement axis, at offsets 0, +15,
            // -25 and +45. With direction still -1, none are drawn.
            if (counters[DOT][0] != 0) {
                if (this.direction == UP
				|| this.direction == DOWN) {
                    effects[MAGIC_BALL].draw(
				  x,
									   y + height / 2,
									g);
                    effects[MAGIC_BALL].draw(
				  x,
									   y + height / 2 + 15,
									g);
                    effects[MAGIC_BALL].draw(
				  x,
									   y + height / 2 - 25,
									g);
                    effects[MAGIC_BALL].draw(
				  x,
									   y + height / 2 + 45,
									g);
                } else if (this.direction == RIGHT
					|| this.direction == LEFT) {
                    effects[MAGIC_BALL].draw(
				  x,						y + height / 2,
									g);
                    effects[MAGIC_BALL].draw(
				  x + 15,								y + height / 2,
									g);
                    effects[MAGIC_BALL].draw(
				  x - 25,								y + height / 2,
									g);
                    effects[MAGIC_BALL].draw(
				  x + 45,								y + height / 2,
									g);
                }
            }
        }
    }

    /**
     * Advances the first weapon animation if one is set.
     */
    private void tickWeapon() {
        if (weapons != null && weapons[0] != null) {
            weapons[0].advance();
        }
    }

    /**
     * Circle test: returns true when the point lies within width / 2 + distance / 2 of the centre,
     * which is offset by width / 2 on both axes. Both halves use integer division. Width 20,
     * distance 30 and the enemy at (0, 0) give range 25 around (10, 10); the point (30, 10) is 20
     * away, so the result is true.
     */
    public final boolean inRange(final int pointX, final int pointY, final int distance) {
        double collisionRange = (width
				 / 2) + (distance / 2);
        double distanceie = Math.abs(Math.sqrt(
					((this.x + this.width
					  / 2 - pointX)
					 * (this.x + this.width
					    / 2 - pointX))
					+ ((this.y + this.width
					    / 2 - pointY)
					    * (this.y + this.width
					       / 2 - pointY))));
        if (distanceie <= collisionRange) {
            return true;
        }
        return false;
    }

    /**
     * Lowers health and shrinks hp by the same fraction of HPBAR_WIDTH. A PEASANT (maxHealth 120)
     * taking 30 damage loses 30 / (120 / 22) = 5.5 pixels, leaving 16.5. health may go below zero,
     * and dead is not set here.
     */
    public final void takeDamage(final double damageAmount) {
        this.health -= damageAmount;
        this.hp -= (damageAmount / (maxHealth / HPBAR_WIDTH));
        if (hp < 0) {
            hp = 0;
        }
    }

}

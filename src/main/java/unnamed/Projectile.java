/*
 * Moves a shot toward a target once per frame and draws it with one of its two Animation parts.
 * The caller picks the movement method. In S_FLYING, updateState, updateDirection and
 * updateFalling count timer down and then switch to S_IMPACT, which lasts until parts[1].advance()
 * returns true and then drops to S_NONE. While velocityY is negative the shot rises and gains
 * accel each frame, and after that it steps toward the target and is clamped there.
 * GameScreen.fastMode doubles every per-frame step, and passing x 500 or y 340 ends the shot
 * without an impact.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A shot in flight. Its two Animation parts are:
 *   [0] = flight
 *   [1] = impact
 */
public final class Projectile {

    /**
     * S_IDLE is acted on only by renderIdle; no update method moves an idle shot.
     */
    static final int S_IDLE   = 0;
    static final int S_FLYING = 1;
    static final int S_IMPACT = 2;
    static final int S_NONE   = -1;

    /**
     * Position history: slots 0 to 4 hold y and slots 5 to 9 hold x, with the newest values at 0
     * and 5. init allocates 20 slots with 10 to 19 zeroed, while reset allocates only 10.
     */
    public int[]       trail;
    public double posX, posY, velocityY;
    /**
     * accel is added to velocityY on every moving frame, so a negative velocityY climbs toward
     * zero and the rise ends; updateTarget recomputes step each frame.
     */
    public double step, accel = 1.0;

    /**
     * Frames left in flight; init, reset and setPosition all set it to 25.
     */
    public int     timer;
    public boolean active;
    public int     state = S_NONE;
    public int     pendingState = S_NONE;
    public Animation[] parts = new Animation[2];

    public boolean facingLeft;
    /**
     * Read only by updateTarget; the other update methods take the target as arguments instead.
     */
    public double  targetX, targetY;

    /**
     * Set by updateTarget once x reaches targetX, after which only y moves; reset clears it.
     */
    public boolean arrivedX = false;

    /**
     * Fills all five history slots with the start point, so the trail begins collapsed onto one
     * spot.
     */
    public final void init(int startX, int startY) {
        posX = startX;
        posY = startY;
        trail = new int[20];
        for (int k = 0; k < 5; k++) {
            trail[k + 5]  = startX;
            trail[k]      = startY;
            trail[k + 10] = 0;
            trail[k + 15] = 0;
        }
        step  = 4.0;
        timer = 25;
    }

    /**
     * Restarts flight from the given point with a 10-slot trail, accel 1, arrivedX cleared and a
     * fresh 25-frame timer; velocityY and step keep their current values.
     */
    public final void reset(int arcX, int arcY, int unused) {
        trail = new int[10];
        for (int k = 0; k < 5; k++) {
            trail[k + 5] = arcX;
            trail[k]     = arcY;
        }
        posX  = arcX;
        posY  = arcY;
        accel = 1.0;
        arrivedX = false;
        timer = 25;
    }

    /**
     * Moves the shot without touching trail or velocity, and restarts the 25-frame timer.
     */
    public final void setPosition(int px, int py) {
        posX  = px;
        posY  = py;
        timer = 25;
    }
    
    public final void moveTrail(double targetX, double targetY, int speed) {
        // The old heads are saved before moving, because after the shift slots 1 and 6 need them.
        int oldY0 = trail[0];
        int oldX0 = trail[5];
        if (velocityY < 0.0) {
            // trail holds ints, so the compound assignment truncates: 100 plus -7.5 stores 92.
            // While rising, only y changes.
            trail[0] += !GameScreen.fastMode ? velocityY : velocityY * 2.0;
            velocityY += !GameScreen.fastMode ? accel : accel * 2.0;
        } else {
            // Descending phase: x moves by speed toward targetX and is clamped so it never
            // overshoots; for example x 95, target 100, speed 10 gives 105, which is clamped to
            // 100.
            if (trail[5] < targetX) {
                trail[5] += !GameScreen.fastMode ? speed : speed * 2;
                if (trail[5] > targetX) trail[5] = (int)targetX;
            } else if (trail[5] > targetX) {
                trail[5] -= !GameScreen.fastMode ? speed : speed * 2;
                if (trail[5] < targetX) trail[5] = (int)targetX;
            }
            if (trail[0] < targetY) {
                trail[0] += !GameScreen.fastMode ? velocityY : velocityY * 2.0;
                velocityY += !GameScreen.fastMode ? accel : accel * 2.0;
                if (trail[0] > targetY) trail[0] = (int)targetY;
            } else {
                // When y is at or past targetY it is moved back by speed and clamped, so a y
                // already equal to targetY stays put.
                trail[0] -= !GameScreen.fastMode ? speed : speed * 2;
                if (trail[0] < targetY) trail[0] = (int)targetY;
            }
        }
        // Shifts the history one slot older, walking down from 4 so each value is copied before it
        // is overwritten.
        for (int k = 4; k > 1; k--) {
            trail[k]     = trail[k - 1];
            trail[k + 5] = trail[k + 4];
        }
        trail[1] = oldY0;
        trail[6] = oldX0;
        posX = trail[5];
        posY = trail[0];
        // Passing these bounds ends the shot at once, without an impact phase.
        if (trail[5] > 500 || trail[0] > 340) {
            state        = S_NONE;
            pendingState = S_NONE;
        }
    }

    /**
     * Unlike moveTrail, the approach speed is fixed at 15 (30 in fast mode), and the position
     * fields lead while the trail heads are copied from them.
     */
    public final void moveWithDirection(double targetX, double targetY,
                              int step, boolean driftLeft) {
        if (velocityY < 0.0) {
            posY += !GameScreen.fastMode ? velocityY : velocityY * 2;
            velocityY += !GameScreen.fastMode ? accel : accel * 2;
            // The driftLeft flag picks the drift direction during the rising phase, 3 per frame (6
            // in fast mode).
            if (driftLeft)
                posX -= !GameScreen.fastMode ? 3.0 : 6.0;
            else
                posX += !GameScreen.fastMode ? 3.0 : 6.0;
        } else {
            if (posX < targetX) {
                posX += !GameScreen.fastMode ? 15.0 : 30.0;
                if (posX > targetX) posX = targetX;
            } else if (posX > targetX) {
                posX -= !GameScreen.fastMode ? 15.0 : 30.0;
                if (posX < targetX) posX = targetX;
            }
            if (posY < targetY) {
                posY += !GameScreen.fastMode ? velocityY : velocityY * 2;
                velocityY += !GameScreen.fastMode ? accel : accel * 2;
                if (posY > targetY) posY = targetY;
            } else {
                posY -= !GameScreen.fastMode ? 15 : 30;
                if (posY < targetY) posY = targetY;
            }
        }
        // Only the trail heads are refreshed here; the history is not shifted.
        trail[5] = (int)posX;
        trail[0] = (int)posY;
        if (posX > 500.0 || posY > 340.0) {
            state        = S_NONE;
            pendingState = S_NONE;
        }
    }

    // updates by state

    public final void updateState(double targetX, double targetY) {
        if (state == S_FLYING) {
            // timer is decremented before the test, so from 25 the shot moves on 24 calls and the
            // 25th call switches to impact without moving.
            timer--;
            if (timer > 0) {
                if (parts[0] != null) parts[0].advance();
                // Approach speed 10 per frame, doubled by moveTrail in fast mode.
                moveTrail(targetX, targetY, 10);
            } else {
                state = S_IMPACT;
            }
        } else if (state == S_IMPACT) {
            if (parts[1] != null)
                if (parts[1].advance()) {
                    state        = S_NONE;
                    pendingState = S_NONE;
                }
        }
    }

    public final void updateDirection(double targetX, double targetY) {
        if (state == S_FLYING) {
            timer--;
            if (timer > 0) {
                if (parts[0] != null) parts[0].advance();
                // drifts 5 sideways while rising, then closes in on the target by 10
                if (velocityY < 0.0) {
                    posY += !GameScreen.fastMode ? velocityY : velocityY * 2.0;
                    velocityY += !GameScreen.fastMode ? accel : accel * 2.0;
                    if (facingLeft)
                        posX -= !GameScreen.fastMode ? 5 : 10;
                    else
                        posX += !GameScreen.fastMode ? 5 : 10;
                } else {
                    if (posX < targetX) {
                        posX += !GameScreen.fastMode ? 10 : 20;
                        if (posX > targetX) posX = targetX;
                    } else if (posX > targetX) {
                        posX -= !GameScreen.fastMode ? 10 : 20;
                        if (posX < targetX) posX = targetX;
                    }
                    if (posY < targetY) {
                        posY += !GameScreen.fastMode ? velocityY : velocityY * 2.0;
                        velocityY += !GameScreen.fastMode ? accel : accel * 2.0;
                        if (posY > targetY) posY = targetY;
                    } else {
                        posY -= !GameScreen.fastMode ? 10 : 20;
                        if (posY < targetY) posY = targetY;
                    }
                }
                // Mirrors the position into the trail heads so readers of trail see the move; the
                // history is not shifted.
                trail[5] = (int)posX;
                trail[0] = (int)posY;
                if (posX > 500.0 || posY > 340.0) {
                    state        = S_NONE;
                    pendingState = S_NONE;
                }
            } else {
                state = S_IMPACT;
            }
        } else if (state == S_IMPACT) {
            if (parts[1] != null)
                if (parts[1].advance()) {
                    state        = S_NONE;
                    pendingState = S_NONE;
                }
        }
    }

    public final void updateFalling(double targetX, double targetY) {
        // An S_NONE shot returns here, and an S_IDLE shot falls through both checks and does
        // nothing.
        if (state == S_NONE) return;
        if (state == S_FLYING) {
            timer--;
            if (timer > 0) {
                if (parts[0] != null) parts[0].advance();
                // no sideways drift while rising, then closes in on the target by 15
                if (velocityY < 0.0) {
                    posY += !GameScreen.fastMode ? velocityY : velocityY * 2.0;
                    velocityY += !GameScreen.fastMode ? accel : accel * 2.0;
                } else {
                    if (posX < targetX) {
                        posX += !GameScreen.fastMode ? 15.0 : 30.0;
                        if (posX > targetX) posX = targetX;
                    } else if (posX > targetX) {
                        posX -= !GameScreen.fastMode ? 15.0 : 30.0;
                        if (posX < targetX) posX = targetX;
                    }
                    if (posY < targetY) {
                        posY += !GameScreen.fastMode ? velocityY : velocityY * 2.0;
                        velocityY += !GameScreen.fastMode ? accel : accel * 2.0;
                        if (posY > targetY) posY = targetY;
                    } else {
                        posY -= !GameScreen.fastMode ? 15 : 30;
                        if (posY < targetY) posY = targetY;
                    }
                }
                trail[5] = (int)posX;
                trail[0] = (int)posY;
                if (posX > 500.0 || posY > 340.0) {
                    state        = S_NONE;
                    pendingState = S_NONE;
                }
            } else {
                state = S_IMPACT;
            }
            // Returning here keeps a shot that has just switched to impact from advancing parts[1]
            // in the same call.
            return;
        }
        if (state == S_IMPACT && parts[1].advance()) {
            state        = S_NONE;
            pendingState = S_NONE;
        }
    }

    public final void updateTarget() {
        if (state == S_FLYING) {
            timer--;
            if (timer > 0) {

                // The horizontal approach slows as it nears: step is a tenth of the remaining
                // distance (a fifth in fast mode), integer-divided, with a floor of 3. For posX
                // 100 and targetX 200, step is 10, then 9 at a distance of 90, and so on down to
                // 3, until x reaches or passes the target and snaps to it.
                if (!arrivedX) {
                    int steps = (int)Math.abs(posX - targetX);
                    if (!GameScreen.fastMode) {
                        step = steps / 10;
                    } else {
						step = steps / 5;
                    }
                    if (step < 3.0) step = 3.0;
                    if (targetX < posX) {
                        posX -= step;
                        if (targetX >= posX) { arrivedX = true; posX = targetX; }
                    } else if (targetX > posX) {
                        posX += step;
                        if (targetX <= posX) { arrivedX = true; posX = targetX; }
                    }
                }
                // Vertical motion is a ballistic arc that runs every frame, whether or not x has
                // arrived.
                posY += !GameScreen.fastMode ? velocityY : velocityY * 2.0;
                velocityY += !GameScreen.fastMode ? accel : accel * 2.0;
                if (parts[0] != null) parts[0].advance();
                // Impact counts only on the way down, so a shot still rising past targetY does not
                // trigger it; on impact the shot snaps to the target and the impact animation
                // restarts.
                if (velocityY > 0.0 && posY >= targetY) {
                    posX  = targetX;
                    posY  = targetY;
                    state = S_IMPACT;
                    parts[1].reset();
                }
            } else {
                // Unlike the other update methods, running out of time here ends the shot without
                // an impact.
                state = S_NONE;
                pendingState = S_NONE;
            }
        } else if (state == S_IMPACT) {
            if (parts[1].advance()) {
                state        = S_NONE;
                pendingState = S_NONE;
            }
        }
    }

    public final void render(Graphics g) {
        if (state == S_FLYING) {
            // Screen position is world position minus scroll plus offset: posX 300, scrollX 100
            // and offsetX 10 draw at x 210.
            if (parts[0] != null)
                parts[0].draw((int)posX - GameScreen.scrollX + GameScreen.offsetX,
                              (int)posY - GameScreen.scrollY + GameScreen.offsetY, g);
        } else if (state == S_IMPACT &&  parts[1] != null) {
            parts[1].draw((int)posX - GameScreen.scrollX + GameScreen.offsetX,
                          (int)posY - GameScreen.scrollY + GameScreen.offsetY, g);
        }
    }

    /**
     * Draws parts[0] for an idle or flying shot; an impacting shot is ended here instead of drawn.
     */
    public final void renderIdle(Graphics g) {
        if (state == S_IDLE || state == S_FLYING) {
            if (parts[0] != null)
                parts[0].draw((int)posX - GameScreen.scrollX + GameScreen.offsetX,
                              (int)posY - GameScreen.scrollY + GameScreen.offsetY, g);
        } else if (state == S_IMPACT) {
            state        = S_NONE;
            pendingState = S_NONE;
        }
    }
}

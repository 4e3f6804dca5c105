package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Moves an image 12 px up then 12 px down repeatedly while state is 0.
 */
public final class Bobber {
	/**
	 * Image of this {@link Bobber}
	 */
	public Image image;

	/**
	 * X position
	 * 
	 * @see Bobber#setPosition(int, int)
	 */
	public int x;

	/**
	 * Y position
	 * 
	 * @see Bobber#setPosition(int, int)
	 */
	public int y;

	/**
	 * Distance left to move in the current bobbing direction
	 */
	public int timer = 12;

	/**
	 * Bobber state; it only bobs while this is 0
	 */
	public int state;

	private boolean rising = true;

	/**
	 * Pixels moved per call to {@link #bob()}
	 */
	private int step;

	public Bobber() {
		state = 0;
	}

	/**
	 * Sets the position of the Bobber
	 * 
	 * @param newX
	 *            New X position
	 * @param newY
	 *            New Y position
	 */
	public final void setPosition(int newX, int newY) {
		x = newX;
		y = newY;
	}

	/**
	 * Moves {@link #y} up and down, twice as fast in fast mode
	 */
	public final void bob() {
		if (state == 0) {
			// Step must divide 12 evenly, or timer goes below zero and the travel overshoots 12
			// px.
			step = 2;
			if (!GameScreen.fastMode) {
				step = 2;
			} else {
				step = 4;
			}
			if (rising) {
				if (timer > 0) {
					y -= step;
					timer -= step;
				} else if (timer <= 0) {
					// The turn uses a call of its own without moving, which gives a one-frame
					// pause at each end.
					rising = false;
					timer = 12;
				}
			} else {
				if (timer > 0) {
					y += step;
					timer -= step;
				} else if (timer <= 0) {
					rising = true;
					timer = 12;
				}
			}
		}
	}
}

/*
 * Callback that passes the held screen's noValue to GameOverScreen.pressKey.
 */
package unnamed;

final class ShopNoAction implements Core.Callback {
	private final GameOverScreen screen;

	ShopNoAction(final GameOverScreen scr) {
		screen = scr;
	}

	public final void execute() {
		GameOverScreen.pressKey(screen, screen.noValue);
	}
}

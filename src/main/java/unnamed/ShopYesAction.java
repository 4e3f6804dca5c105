/*
 * Callback that passes the held screen's yesValue to GameOverScreen.pressKey.
 */
package unnamed;

final class ShopYesAction implements Core.Callback {
	
	private final GameOverScreen screen;

	ShopYesAction(final GameOverScreen scr) {
		screen = scr;
	}

	public final void execute() {
		GameOverScreen.pressKey(screen, screen.yesValue);
	}
}

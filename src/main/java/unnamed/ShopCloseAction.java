/*
 * Callback that saves through the held GameOverScreen, presses key value 1 on it, then
 * reinitialises the current screen as a MainMenu at state 2 and resets the screen's menu.
 */
package unnamed;

final class ShopCloseAction implements Core.Callback {
	
	private final GameOverScreen screen;

	ShopCloseAction(final GameOverScreen scr) {
		screen = scr;
	}

	public final void execute() {
		GameOverScreen.triggerSave(screen);
		GameOverScreen.pressKey(screen, (short) 1);
		((MainMenu) Core.GameMain.owner.currentScreen).initMainMenu();
		MainMenu.screenState = 2;
		GameOverScreen.getMenu(screen).reset();
		return;
	}
}

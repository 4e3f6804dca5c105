package unnamed;

final class ShopCloseAction implements Core.Callback {
	
	private final ConfirmScreen screen;

	ShopCloseAction(final ConfirmScreen scr) {
		screen = scr;
	}

	public final void execute() {
		// The main menu must already be current, since the cast below assumes it.
		ConfirmScreen.dismiss(screen);
		ConfirmScreen.setResult(screen, (short) 1);
		((MainMenu) Core.gameMain.gameState.currentScreen).initMainMenu();
		MainMenu.screenState = 2;
		ConfirmScreen.getPanel(screen).reset();
		return;
	}
}

package unnamed;

final class ShopYesAction implements Core.Callback {
	
	private final ConfirmScreen screen;

	ShopYesAction(final ConfirmScreen scr) {
		screen = scr;
	}

	public final void execute() {
		// Stores the screen's yes value as its result.
		ConfirmScreen.setResult(screen, screen.yesValue);
	}
}

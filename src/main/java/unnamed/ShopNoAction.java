package unnamed;

final class ShopNoAction implements Core.Callback {
	private final ConfirmScreen screen;

	ShopNoAction(final ConfirmScreen scr) {
		screen = scr;
	}

	public final void execute() {
		// Stores the screen's no value as its result.
		ConfirmScreen.setResult(screen, screen.noValue);
	}
}

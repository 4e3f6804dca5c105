package unnamed;

/**
 * The score SMS could not be sent: shows the failure message, then the main menu follows.
 */
final class SmsFailedCallback implements Core.Callback {

    private final GameOverScreen screen;

    SmsFailedCallback(GameOverScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        // Failure reuses the screen's emptyNameMessage field as its text, and the tests compare
        // against that field.
        GameOverScreen.applyMessage(screen, screen.emptyNameMessage);
    }
}

package unnamed;

/**
 * The score SMS was sent: shows the screen's title message, then the main menu follows.
 */
final class SmsSentCallback implements Core.Callback {

    private final GameOverScreen screen;

    SmsSentCallback(GameOverScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        // Success shows the screen's title field as its message.
        GameOverScreen.applyMessage(screen, screen.title);
    }
}

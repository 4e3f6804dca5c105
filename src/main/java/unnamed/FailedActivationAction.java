/*
 * Callback that passes a fixed failure text to Owner.displayPrompt, which shows it, then changes
 * screen.
 */
package unnamed;

import Core.Callback;

/** ACTIVATION FAILED */
final class FailedActivationAction implements Callback {
    private final Owner screen;

    FailedActivationAction(Owner screen) {
        this.screen = screen;
    }

    @Override
    public final void execute() {
        Owner.displayPrompt(screen, "You failed to activate");
    }
}

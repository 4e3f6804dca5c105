/*
 * Clears the canvas busy flag, which SendCodeAction sets before a load.
 */
package unnamed;

import Core.Callback;

final class SlotResetAction implements Callback {
    private final GameCanvas owner;

    SlotResetAction(GameCanvas screen) {
        owner = screen;
    }

    public final void execute() {
        GameCanvas.setBusy(owner, false);
    }
}

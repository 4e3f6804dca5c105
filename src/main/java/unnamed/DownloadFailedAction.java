/*
 * Callback whose execute shows a fixed download-failure message in the GameCanvas message box.
 */
package unnamed;

import Core.Callback;

final class DownloadFailedAction implements Callback {
    private final GameCanvas owner;

    DownloadFailedAction(GameCanvas screen) {
        owner = screen;
    }

    public final void execute() {
        owner.messageBox.showMessage("Failed send a message to download the game.");
    }
}

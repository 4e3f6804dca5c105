/*
 * Starts a new load when the input field has non-blank text: marks the canvas busy, empties the
 * items, resets the list to the top and restarts the loader on a new thread.
 */
package unnamed;

import Core.Callback;

final class SendCodeAction implements Callback {
    private final GameCanvas owner;

    SendCodeAction(GameCanvas screen) {
        owner = screen;
    }

    public final void execute() {
        // Whitespace-only input counts as empty and changes nothing.
        if (owner.inputField.getText().trim().length() == 0) {
            return;
        }
        GameCanvas.setBusy(owner, true);
        GameCanvas.getItems(owner).removeAllElements();
        owner.scrollList.selected = 0;
        owner.scrollList.scrollTo(0, 0);
        owner.resourceLoader.restart();
        owner.refreshLayout();
        owner.loadingMessage = "... please wait loading ...";
        GameCanvas.scheduleSwitch(owner, (short) 0, 1);
        owner.state = 2;
        owner.textY = (((GameCanvas) owner).height >> 1) - 5;
    }
}

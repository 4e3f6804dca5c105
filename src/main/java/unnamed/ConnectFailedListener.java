/*
 * Callback that, when executed, shows a fixed retry message in the host canvas's message box.
 */
package unnamed;

final class ConnectFailedListener implements Core.Callback {

    private final GameCanvas host;

    ConnectFailedListener(GameCanvas host) {
        this.host = host;
    }

    public final void execute() {
        this.host.messageBox.showMessage("You not connect,please try again.");
    }
}

/*
 * Callback whose execute shows a message in the host canvas's message box, built from fixed text,
 * the host's subscription code, and a non-breaking space before Success.
 */
package unnamed;

final class ApplicationSentListener implements Core.Callback {

    private final GameCanvas host;

    ApplicationSentListener(GameCanvas host) {
        this.host = host;
    }

    public final void execute() {
        this.host.messageBox.showMessage(
            new StringBuffer()
                .append("Send applications to subscripts")
                .append(this.host.subscription.code)
                .append("\u00a0Success.").toString()
        );
    }
}

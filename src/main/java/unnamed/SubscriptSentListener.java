/*
 * Callback whose execute shows a message in the host's message box, putting the trimmed text of
 * the host's subscriberInput between fixed text and a non-breaking space followed by Success.
 */
package unnamed;

final class SubscriptSentListener implements Core.Callback {

    private final GameCanvas host;

    SubscriptSentListener(GameCanvas host) {
        this.host = host;
    }

    public final void execute() {
        this.host.messageBox.showMessage(
            new StringBuffer()
                .append("Send applications to subscripts")
                .append(this.host.subscriberInput.getText().trim())
                .append("\u00a0Success.").toString()
        );
    }
}

package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text SMS through WMA on its own thread, then runs exactly one of the two callbacks on
 * the game's lock.
 */
public final class SmsSender {

    /** True while a send is in progress. */
    public static boolean sending;

    public static void send(final String body, final String number, final Callback onSuccess, final Callback onFailure) {
        // Set on the caller's thread before the send thread starts, so a check right after send()
        // already sees true.
        sending = true;
        new Thread() {
            public void run() {
                boolean sent = false;
                try {
                    // The send runs off the caller's thread, so the frame loop keeps running while
                    // it blocks.
                    MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
                    TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(body);
                    connection.send(message);
                    connection.close();
                    sent = true;
                } catch (Throwable e) {
                    System.out.println("SMS not sent: " + e);
                }
                // Cleared before the callback runs, so a callback may start another send.
                sending = false;
                // Runs on the frame loop's lock, so a callback never interleaves with a frame.
                synchronized (GameMain.owner) {
                    if (sent) {
                        onSuccess.execute();
                    } else {
                        onFailure.execute();
                    }
                }
            }
        }.start();
    }
}

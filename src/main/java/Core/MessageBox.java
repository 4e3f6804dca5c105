package Core;

/**
 * A message shown over a screen for a while.
 */
public final class MessageBox {

    public void showMessage(String text) {
    }
}

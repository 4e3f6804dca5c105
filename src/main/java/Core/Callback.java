package Core;

/**
 * An action run later: a touch button, a dialog answer, or the end of an SMS send.
 */
public interface Callback {
    /**
     * SmsSender runs it while holding the GameMain lock.
     */
    void execute();
}

package unnamed;

import java.util.Vector;

/**
 * Other games (screen 9).
 */
public final class GameCanvas extends Core.BaseScreen {

    Vector messages = new Vector();

    ResourceBank[] responseSlots = new ResourceBank[2];

    ResourceBank[] responseCounts = new ResourceBank[5];

    Core.TextInput inputField;

    Core.TextInput subscriberInput;

    Core.ScrollList scrollList;

    ResourceLoaderThread resourceLoader;

    Core.MessageBox messageBox;

    GameItem subscription;

    String loadingMessage;

    int state;

    int textY;

    boolean useAltSlots;

    void showScore(short level, String extra) {
    }

    void refreshLayout() {
    }

    static void setBusy(GameCanvas canvas, boolean busy) {
    }

    static Vector getItems(GameCanvas canvas) {
        return null;
    }

    static Vector getSlots(GameCanvas canvas) {
        return null;
    }

    static int getSlotLimit(GameCanvas canvas) {
        return 0;
    }

    static int getItemLimit(GameCanvas canvas) {
        return 0;
    }

    static void scheduleSwitch(GameCanvas canvas, short kind, int delay) {
    }

    static void setRunning(GameCanvas canvas, boolean running) {
    }
}

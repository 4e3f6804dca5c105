package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainMenu;

/**
 * The MIDlet: starts the canvas and its frame loop.
 */
public final class GMain extends MIDlet {

    public static GMain gMidlet;

    private boolean destroyed;

    public GMain() {
        // Set before startApp, so GameMain's constructor can read the app properties through it.
        gMidlet = this;
        // The main menu offers "Other games".
        MainMenu.hasSavedGame = true;
    }

    protected void startApp() {
        if (GameMain.owner == null) {
            // Only the first startApp builds the canvas; later calls show the same one again.
            new GameMain().start();
        }
        Display.getDisplay(this).setCurrent(GameMain.owner);
    }

    protected void pauseApp() {
    }

    /** Saves the sound setting, stops the loop and the sounds, and ends the MIDlet. */
    public void destroyApp(boolean unconditional) {
        // A second call returns at once, so stop, save and notifyDestroyed run only once.
        if (destroyed) {
            return;
        }
        destroyed = true;
        GameMain.owner.stop();
        // The setting is saved before the players are closed.
        BaseScreen.sound.save();
        BaseScreen.sound.reset();
        notifyDestroyed();
    }
}

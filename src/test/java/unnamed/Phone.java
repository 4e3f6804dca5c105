package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import Core.DataReader;
import Core.GameMain;

/**
 * Starts the game in MicroEmulator with no window, as the README does, then stops its frame loop
 * so that a test steps the frames itself and presses keys and touches like a player.
 */
final class Phone {

    /**
     * The negative codes the emulator sends for these keys, which translateKey maps.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CLEAR = -8;

    /** True when the loading screen was current before the menu. */
    static boolean loadingSeen;

    static void start() throws Exception {
        Thread emulator = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--device",
                    "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "Core.GMain",
                    "--propertiesjad", "MushroomDefence.jad" });
            }
        };
        // Daemon, so the emulator thread does not keep the test JVM alive.
        emulator.setDaemon(true);
        emulator.start();
        // Waits up to 30 s for the main menu and notes a loading screen on the way.
        long end = System.currentTimeMillis() + 30000;
        while (GameMain.owner == null || !(GameMain.owner.currentScreen instanceof MainMenu)) {
            if (GameMain.owner != null && GameMain.owner.currentScreen instanceof LoadingScreen) {
                loadingSeen = true;
            }
            assertTrue("the menu did not open", System.currentTimeMillis() < end);
            Thread.sleep(1);
        }
        // Stops the game's own frame loop. The 200 ms sleep lets a running frame end before the
        // tests call tick.
        GameMain.owner.stop();
        Thread.sleep(200);
    }

    /** Runs n frames, painting each. */
    static void frames(int n) {
        Image screen = Image.createImage(GameMain.width, GameMain.height);
        for (int i = 0; i < n; i++) {
            GameMain.owner.tick();
            // Drawing is part of each frame: some states change while drawing, such as a drop's
            // impact state.
            GameMain.owner.draw(screen.getGraphics());
        }
    }

    static void key(int keyCode) {
        GameMain.owner.keyPressed(keyCode);
        // One frame after each input, so the screen handles it.
        frames(1);
    }

    static void touch(int x, int y) {
        GameMain.owner.pointerPressed(x, y);
        GameMain.owner.pointerReleased(x, y);
        frames(1);
    }

    /** From the main menu: new game, the first level on the world map, the loading screen. */
    static GameScreen newGame() throws Exception {
        // Screen id 1 is the main menu.
        GameMain.owner.switchScreen((short) 1, false, 0);
        ((MainMenu) screen()).initMainMenu();
        // below Continue when it is offered
        if (getInt(screen(), "itemCount") == 6) {
            key(DOWN);
        }
        key(FIRE);
        // Fire on new game, fire on the map's first level, then 30 frames through loading.
        key(FIRE);
        frames(30);
        return (GameScreen) screen();
    }

    /**
     * Writes a save record as the game lays it out (no scores, no level cleared, the default
     * skills) and opens the main menu on it.
     */
    static void saveRecord(int activation, int reached, int unlocked, int gold) {
        DataReader record = GameMain.owner.reader;
        record.open(true);
        // Layout: a boolean and 33 ints (20 at -1, 13 at 0). Then at offset 133 activation, 137
        // reached, 141 unlocked, 145 gold, then -1 and 0.
        record.writeBoolean(false);
        for (int i = 0; i < 20 + 13; i++) {
            record.writeInt(i < 20 ? -1 : 0);
        }
        record.writeInt(activation);
        record.writeInt(reached);
        record.writeInt(unlocked);
        record.writeInt(gold);
        record.writeInt(-1);
        record.writeInt(0);
        record.close();
        GameMain.owner.switchScreen((short) 1, false, 0);
        ((MainMenu) screen()).initMainMenu();
    }

    /** From the main menu: Continue, the level the world map offers, the shop. */
    static ShopScreen2 continueToShop() {
        key(FIRE);
        key(FIRE);
        frames(24);
        return (ShopScreen2) screen();
    }

    static Object screen() {
        return GameMain.owner.currentScreen;
    }

    /** Waits for a callback that another thread (an SMS send, an HTTP load) delivers. */
    static void waitFor(String what, Condition condition) throws Exception {
        // Gives up after 10 s. Frames keep running so the other thread's result is handled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            frames(1);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** A private field of the program, read as the screen would. */
    static Object get(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field field = null;
        // Searches up the superclasses and rethrows NoSuchFieldException only at the root class.
        for (; field == null; type = type.getSuperclass()) {
            try {
                field = type.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
        field.setAccessible(true);
        // A Class argument reads a static field.
        return field.get(owner instanceof Class ? null : owner);
    }

    static int getInt(Object owner, String name) throws Exception {
        // Throws ClassCastException when the field is not an int.
        return ((Integer) get(owner, name)).intValue();
    }

    static void set(Object owner, String name, Object value) throws Exception {
        // Searches only the object's own class, unlike get.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}

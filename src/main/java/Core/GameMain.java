package Core;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CreditsScreen;
import unnamed.GameCanvas;
import unnamed.GameOverScreen;
import unnamed.GameScreen;
import unnamed.GameUtil;
import unnamed.ImageFont;
import unnamed.LoadingScreen;
import unnamed.MainMenu;
import unnamed.ShopScreen;
import unnamed.ShopScreen2;
import unnamed.WorldMapScreen;
import unnamed.YellowFont;

/**
 * The canvas: runs the frame loop, makes the screens by id, holds the popup open over the current
 * screen, and turns the phone's keys and touches into the codes the screens read.
 */
public final class GameMain extends javax.microedition.lcdui.game.GameCanvas implements Runnable {

    /** Screen id of the game-over screen. */
    public static final short GAME_OVER = 3;

    /**
     * 50 ms a frame is about 20 frames a second.
     */
    private static final int FRAME_MILLIS = 50;

    public static int width;

    public static int height;

    public static boolean touchMode;

    /** The running instance. */
    public static GameMain owner;

    public BaseScreen currentScreen;

    /** The main menu, kept for the whole run. */
    public BaseScreen menuScreen;

    /** The level screen, kept after leaving it. */
    public BaseScreen levelScreen;

    public DataReader reader;

    public ImageFont font;

    public ImageFont dialogFont;

    public String version;

    /** A screen open over currentScreen, which gets the input and the frames while it is open. */
    private BaseScreen popup;

    private boolean running;

    private boolean suspended;

    private int pressedRegion = -1;

    public GameMain() {
        // false: key events still reach keyPressed instead of being suppressed.
        super(false);
        owner = this;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        touchMode = hasPointerEvents();
        font = new ImageFont();
        try {
            font.setImage(Image.createImage("/img_font/white.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        dialogFont = new YellowFont();
        reader = new DataReader();
        BaseScreen.sound = new SoundPlayer();
        BaseScreen.controller = this;
        // Needs GMain.gMidlet, which GMain's constructor sets before startApp makes this canvas.
        version = GMain.gMidlet.getAppProperty("MIDlet-Version");
        GameOverScreen.gameName = GMain.gMidlet.getAppProperty("MIDlet-Name");
        GameUtil.loadImages();
        // The loading text shows first, then the menu opens on its sound prompt.
        switchScreen((short) 14, false, 0);
        ((LoadingScreen) currentScreen).scheduleSwitch((short) 1, 0);
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

    public void stop() {
        running = false;
    }

    public void run() {
        Graphics g = getGraphics();
        while (running) {
            long start = System.currentTimeMillis();
            // Key and pointer handlers take the same lock, so input never lands in the middle of a
            // frame.
            synchronized (this) {
                tick();
                draw(g);
            }
            flushGraphics();
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
            try {
                // The sleep is at least 5 ms even after an overlong frame. A 30 ms frame sleeps 20
                // ms.
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                // An interrupt ends the frame loop.
                running = false;
            }
        }
    }

    /** One frame: the popup, or else the current screen unless it is suspended. */
    public synchronized void tick() {
        // While a popup is open, the screen under it gets no updates.
        if (popup != null) {
            popup.update();
        } else if (!suspended) {
            currentScreen.update();
        }
    }

    /** Paints the current screen and the popup over it. */
    public synchronized void draw(Graphics g) {
        // The current screen is always painted first, so a popup needs no background of its own.
        currentScreen.paint(g);
        if (popup != null) {
            popup.paint(g);
        }
        // Resets the clip so the next frame starts unclipped.
        g.setClip(0, 0, width, height);
    }

    /**
     * Makes the screen for id current at once: 1 main menu, 2 and 24 world map, 3 game over, 5 a
     * new game's level and 6 a continued one (arg = level), 8 high scores, 9 other games, 10
     * about, 14 loading, 26 skill shop. flag is not used.
     */
    public synchronized void switchScreen(short id, boolean flag, int arg) {
        // The popup is dropped before the switch, so input goes to the new screen.
        if (popup != null) {
            BaseScreen closing = popup;
            popup = null;
            closing.release();
        }
        // A switch always lifts a suspension.
        suspended = false;
        pressedRegion = -1;
        if (currentScreen != null) {
            currentScreen.release();
        }
        BaseScreen screen;
        switch (id) {
            case 1:
                // The menu and level screens are made once and reused; release and initScreen run
                // on them at every switch.
                if (menuScreen == null) {
                    menuScreen = new MainMenu();
                }
                screen = menuScreen;
                break;
            case 2:
            case 24:
                screen = new WorldMapScreen();
                break;
            case GAME_OVER:
                screen = new GameOverScreen();
                break;
            case 5:
            case 6:
                // The level is set before the screen is made or reused, so initScreen sees it.
                GameScreen.level = arg;
                if (levelScreen == null) {
                    levelScreen = new GameScreen();
                }
                screen = levelScreen;
                break;
            case 8:
                screen = new ShopScreen();
                break;
            case 9:
                screen = new GameCanvas();
                break;
            case 10:
                screen = new CreditsScreen();
                break;
            case 26:
                screen = new ShopScreen2();
                break;
            default:
                screen = new LoadingScreen();
                break;
        }
        screen.screenId = id;
        currentScreen = screen;
        // Regions are cleared after the screen becomes current and are registered only after
        // initScreen.
        TouchRegions.clear();
        screen.initScreen();
        screen.setSoftKeys();
    }

    /** Opens a screen over the current one (the pause menu, the item panel, the activation prompt). */
    public synchronized void openPopup(BaseScreen screen) {
        // A popup already open is replaced without release. The current screen keeps its state but
        // gets no updates meanwhile.
        popup = screen;
        TouchRegions.clear();
        screen.initScreen();
        screen.setSoftKeys();
    }

    public synchronized void closePopup() {
        popup = null;
        TouchRegions.clear();
        currentScreen.setSoftKeys();
    }

    /** Frees memory and drops a key press that is still pending. */
    public void clearCache() {
        // A release after this cannot select the region that was pressed.
        pressedRegion = -1;
        System.gc();
    }

    /** Stops updating the current screen under a popup. */
    public void suspend() {
        // This only matters with no popup open, since tick skips the current screen under a popup
        // anyway.
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    /** The engine code of a device key: digits 0-9, * 10, # 11, directions 12-15, clear 17, fire 18, soft keys 19/20, else -1. */
    public int translateKey(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        switch (keyCode) {
            case KEY_STAR:
                return 10;
            case KEY_POUND:
                return 11;
            // Both codes in each pair map to the same soft key.
            case -6:
            case -21:
                return 19;
            case -7:
            case -22:
                return 20;
            case -8:
            case -11:
                return 17;
            case -5:
                return 18;
        }
        int action = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code that is no key; that gives
            // -1.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        switch (action) {
            case UP:
                return 12;
            case DOWN:
                return 13;
            case LEFT:
                return 14;
            case RIGHT:
                return 15;
            case FIRE:
                return 18;
        }
        return -1;
    }

    public void keyPressed(int keyCode) {
        int key = translateKey(keyCode);
        if (key >= 0) {
            synchronized (this) {
                target().handleKey(key);
            }
        }
    }

    public synchronized void pointerPressed(int px, int py) {
        TouchRegions.pressX = TouchRegions.pointerX = px;
        TouchRegions.pressY = TouchRegions.pointerY = py;
        // Kept so the release can tell whether it lands on the same region.
        pressedRegion = TouchRegions.find(px, py);
        target().onPointerPressed(pressedRegion, px, py);
    }

    public synchronized void pointerDragged(int px, int py) {
        TouchRegions.pointerX = px;
        TouchRegions.pointerY = py;
        target().onPointerDragged(px, py);
    }

    /** A region pressed and released under the pointer is selected. */
    public synchronized void pointerReleased(int px, int py) {
        TouchRegions.pointerX = px;
        TouchRegions.pointerY = py;
        int region = TouchRegions.find(px, py);
        target().onPointerReleased(region, px, py);
        // Press and release must hit the same region; sliding off cancels the selection.
        if (region != -1 && region == pressedRegion) {
            target().onRegionSelected(region, px, py);
        }
        pressedRegion = -1;
    }

    protected synchronized void sizeChanged(int w, int h) {
        // The static sizes are updated first, so screens made later get the new size.
        width = w;
        height = h;
        // Before the first screen exists, only the sizes are kept.
        if (currentScreen == null) {
            return;
        }
        currentScreen.width = w;
        currentScreen.height = h;
        currentScreen.relayout();
        if (popup != null) {
            popup.width = w;
            popup.height = h;
            popup.relayout();
        }
        TouchRegions.clear();
        // Only the screen holding the input registers regions again.
        target().setSoftKeys();
    }

    private BaseScreen target() {
        // An open popup takes all key and touch input.
        return popup != null ? popup : currentScreen;
    }
}

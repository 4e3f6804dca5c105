/*
 * Drives the running game only through Phone key presses, touches and frames, and checks the sound
 * prompt, the high-score screen with and without a saved record, and the scrolling about screen.
 * The tests run in name order and share one game, so each starts where the one before left off: a
 * leaves the main menu in state 2, and the record written by c makes the menu offer continue in d.
 * A recording font installed once collects the drawn strings, which openHighScores clears before
 * drawing one frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.BaseScreen;
import Core.DataReader;
import Core.GameMain;

/** Sound off at the prompt, the high scores and the about screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {

    /** Every string the yellow font draws. */
    static final Vector drawn = new Vector();

    /**
     * Runs once for the class, so the font set here is shared by all four tests.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        // Records each string and then still draws it normally, so the screens behave as they
        // would without the recorder.
        ImageFont recording = new ImageFont() {
            public void drawString(Graphics g, String s, int x, int y, int anchor) {
                drawn.addElement(s);
                super.drawString(g, s, x, y, anchor);
            }
        };
        recording.setImage(Image.createImage("/img_font/yellow.png"));
        // Only text drawn through owner.dialogFont reaches drawn, so the assertions see just that
        // text.
        GameMain.owner.dialogFont = recording;
    }

    @Test
    public void a_leftSoftKeyTurnsSoundOff() throws Exception {
        // Answering no at the sound prompt brings up the main menu (state 2) with sound off, and
        // no clip is ever started, so SilentMixer.starts stays 0.
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(2, MainMenu.screenState);
        assertFalse(BaseScreen.sound.isSoundOn());
        assertEquals(0, SilentMixer.starts);
    }

    @Test
    public void b_highScoresWithoutARecordAreNotRated() {
        openHighScores();
        assertTrue(drawn.contains("Not Rated!"));
        // CLEAR leaves the high scores for the main menu.
        Phone.key(Phone.CLEAR);
        assertTrue(Phone.screen() instanceof MainMenu);
    }

    @Test
    public void c_highScoresListThePositiveRows() {
        DataReader record = GameMain.owner.reader;
        // Writes a record of one boolean and three ints; the high scores then number only the
        // positive values, 900 and 300, as rows "1" and "2", and the -1 gets no row "3".
        record.open(true);
        record.writeBoolean(false);
        record.writeInt(900);
        record.writeInt(300);
        record.writeInt(-1);
        record.close();
        openHighScores();
        assertTrue(drawn.contains("1"));
        assertTrue(drawn.contains("2"));
        assertFalse(drawn.contains("3"));
        assertFalse(drawn.contains("Not Rated!"));
        // A touch near the bottom-left corner also returns to the main menu.
        Phone.touch(20, GameMain.height - 20);
        assertTrue(Phone.screen() instanceof MainMenu);
    }

    @Test
    public void d_aboutScrollsPausesOnFireAndGoesBack() throws Exception {
        // continue is offered now, so "about" is the fifth row
        for (int i = 0; i < 4; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Object about = Phone.screen();
        assertTrue(about instanceof CreditsScreen);
        // the descriptor names the version and the game that begins every SMS body
        assertEquals("Version1.0", ((String[][]) Phone.get(about, "wrappedLines"))[0][0]);
        assertEquals("MushroomDefence", GameOverScreen.gameName);
        // The credits scroll up one pixel per frame: from creditsY 100, ten frames give 90.
        int start = Phone.getInt(about, "creditsY");
        Phone.frames(10);
        assertEquals(start - 10, Phone.getInt(about, "creditsY"));
        // FIRE pauses the scroll, so ten more frames leave creditsY where it was.
        Phone.key(Phone.FIRE);
        int paused = Phone.getInt(about, "creditsY");
        Phone.frames(10);
        assertEquals(paused, Phone.getInt(about, "creditsY"));
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.screen() instanceof MainMenu);
    }

    /** Main menu, options, high scores. */
    private static void openHighScores() {
        ((MainMenu) Phone.screen()).initMainMenu();
        // open(false) returning true means a record exists and the menu shows an extra continue
        // row, so the options row moves down one: one DOWN press without a record, two with one.
        int continueShown = GameMain.owner.reader.open(false) ? 1 : 0;
        for (int i = 0; i < 1 + continueShown; i++) {
            Phone.key(Phone.DOWN);
        }
        // FIRE opens options, and DOWN then FIRE picks high scores, which appear as a ShopScreen.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.screen() instanceof ShopScreen);
        // Cleared just before one frame, so drawn holds only what the high-score screen draws.
        drawn.removeAllElements();
        Phone.frames(1);
    }
}

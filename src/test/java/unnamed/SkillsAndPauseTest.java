/*
 * Plays level 1 through Phone: the tutorial steps, items from the chest hitting the first enemy,
 * an item refused with no uses left, the pause menu toggling sound, quitting and continuing into
 * level 2, and music resuming after a pause. The tests run in name order and share one game. a, b,
 * f and g start a fresh level with Phone.newGame, while c, d and e keep working on the screen left
 * by the test before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.BaseScreen;
import Core.GameMain;
import Core.SoundPlayer;

/** The items of the chest, the tutorial of level 1 and the pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SkillsAndPauseTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        // Answers no at the sound prompt, so these tests start with sound off until h turns it on.
        Phone.key(Phone.SOFT_LEFT);
    }

    @Test
    public void a_theTutorialAdvancesStepByStep() throws Exception {
        // Each FIRE moves the tutorial on one step; the third starts wave 1 and sets the state to
        // PLAY.
        GameScreen level = Phone.newGame();
        assertEquals(0, level.tutorial);
        Phone.key(Phone.FIRE);
        assertEquals(1, level.tutorial);
        Phone.key(Phone.FIRE);
        assertEquals(2, level.tutorial);
        assertEquals(0, level.wave);
        // the hint says 9, 5 or fire call the next wave
        Phone.key(Phone.FIRE);
        assertEquals(GameScreen.PLAY, level.state);
        assertEquals(3, level.tutorial);
        assertEquals(1, level.wave);
        assertTrue(GameScreen.inGame);
    }

    @Test
    public void b_fireBurnsAGroupAndHalvesItsSpeed() throws Exception {
        GameScreen level = Phone.newGame();
        Enemy enemy = LevelTest.firstEnemy(level);
        // The left soft key opens the chest, FIRE picks the first item, and 12 frames let the
        // chest close into AIM; its count drops to 0, which c relies on.
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.FIRE);
        Phone.frames(12);
        assertEquals(GameScreen.AIM, level.state);
        assertEquals(0, GameScreen.skillCounts[0]);
        // The touch at 120, 50 is made only once the enemy has walked to x 40.
        while (enemy.x < 40) {
            Phone.frames(1);
        }
        Phone.touch(120, 50);
        // Waits up to 80 frames for the thrown item to land, and stops early once nothing is
        // flying.
        for (int i = 0; i < 80 && level.flying.size() > 0; i++) {
            Phone.frames(1);
        }
        assertEquals(0, level.flying.size());
        double health = enemy.health;
        Phone.frames(25);
        assertEquals(enemy.baseSpeed / 2, enemy.speed, 0.001);
        // After 25 burning frames the enemy moves at half its base speed and has lost 35 health.
        assertEquals(health - 35, enemy.health, 0.001);
    }

    @Test
    public void c_anItemWithNoUseLeftIsRefused() throws Exception {
        GameScreen level = (GameScreen) Phone.screen();
        Phone.key(Phone.SOFT_LEFT);
        Object panel = Phone.get(GameMain.owner, "popup");
        // With no use left, FIRE on that item shows the message and selects nothing.
        Phone.key(Phone.FIRE);
        assertEquals("Failure Paracel items!", Phone.get(panel, "messageText"));
        assertNull(GameScreen.selectedSkill);
        Phone.frames(12);
        // the panel stays open until it is closed
        assertTrue(Phone.get(GameMain.owner, "popup") == panel);
        // The left soft key closes the panel on the next frame and play resumes.
        Phone.key(Phone.SOFT_LEFT);
        Phone.frames(1);
        assertNull(Phone.get(GameMain.owner, "popup"));
        assertEquals(GameScreen.PLAY, level.state);
    }

    @Test
    public void d_pauseTogglesSoundAndContinues() throws Exception {
        GameScreen level = (GameScreen) Phone.screen();
        boolean soundOn = BaseScreen.sound.isSoundOn();
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.get(GameMain.owner, "popup") instanceof InGameMenu);
        int wave = level.wave;
        // The second pause row toggles sound.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(!soundOn, BaseScreen.sound.isSoundOn());
        // The first row continues the game and closes the popup.
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        assertNull(Phone.get(GameMain.owner, "popup"));
        // A fresh SoundPlayer reports the toggled value too, so the setting outlives the instance
        // that changed it.
        assertEquals(!soundOn, new SoundPlayer().isSoundOn());
        assertTrue(Phone.screen() == level);
        // Key '9' calls the next wave.
        Phone.key('9');
        assertEquals(wave + 1, level.wave);
    }

    @Test
    public void e_quitToTheMenuThenContinue() throws Exception {
        GameScreen level = (GameScreen) Phone.screen();
        // win level 1, then leave the shop for level 2
        level.wave = 3;
        level.queued.removeAllElements();
        level.enemies.removeAllElements();
        Phone.frames(1);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.frames(5);
        assertEquals(2, GameScreen.level);
        // Opens the pause menu, and the third row quits to the main menu.
        Phone.key(Phone.SOFT_RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.screen() instanceof MainMenu);
        assertEquals(2, MainMenu.screenState);
        // continue: the world map on level 2, the shop, then the level
        Phone.key(Phone.FIRE);
        assertFalse(MainMenu.startNewGame);
        Phone.key(Phone.FIRE);
        Phone.frames(24);
        assertTrue(Phone.screen() instanceof ShopScreen2);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.frames(5);
        assertTrue(Phone.screen() instanceof GameScreen);
        assertEquals(2, GameScreen.level);
    }

    @Test
    public void f_earthQuakeHitsAtX2() throws Exception {
        GameScreen level = Phone.newGame();
        Enemy enemy = LevelTest.firstEnemy(level);
        Phone.key('7');
        // Key '3' picks the earthquake from the chest; one frame after it lands, the enemy has
        // lost 80 health.
        aimAtTheEnemy(enemy, '3', 120, 50);
        for (int i = 0; i < 80 && level.flying.size() > 0; i++) {
            Phone.frames(1);
        }
        double health = enemy.health;
        Phone.frames(1);
        assertEquals(health - 80, enemy.health, 0.001);
    }

    @Test
    public void g_aSkillInFlightLandsWhereItWasAimed() throws Exception {
        GameScreen level = Phone.newGame();
        Enemy enemy = LevelTest.firstEnemy(level);
        // Vines at the enemy, then Freeze far from it while Vines still flies
        aimAtTheEnemy(enemy, '4', 120, 50);
        aimAtTheEnemy(enemy, '2', GameMain.width - 10, GameMain.height - 50);
        // Both items are in the air at once.
        assertEquals(2, level.flying.size());
        for (int i = 0; i < 80 && level.flying.size() > 0; i++) {
            Phone.frames(1);
        }
        // Row 3 counts 1 and row 1 counts 0: only the item aimed at the enemy reached it.
        long[][] counters = (long[][]) Phone.get(enemy, "counters");
        assertEquals(1, counters[3][0]);
        assertEquals(0, counters[1][0]);
    }

    @Test
    public void h_thePauseMenuShowsItsFocusAndTheMusicComesBack() throws Exception {
        // Turns sound on and starts track 0, so the pause has music to stop.
        BaseScreen.sound.setSoundOn(true);
        BaseScreen.sound.play(0, -1);
        int starts = SilentMixer.starts;
        Phone.key(Phone.SOFT_RIGHT);
        // The pause popup has a focus frame for its second entry, and player 0 has been released.
        assertTrue(((Object[]) Phone.get(Phone.get(GameMain.owner, "popup"), "focusFrames"))[1] != null);
        assertNull(((Object[]) Phone.get(BaseScreen.sound, "players"))[0]);
        // CLEAR closes the pause, and exactly one more clip start shows the music came back.
        Phone.key(Phone.CLEAR);
        assertNull(Phone.get(GameMain.owner, "popup"));
        assertEquals(starts + 1, SilentMixer.starts);
    }

    /** Chooses item key in the chest and aims it at x, y once the enemy walks near there. */
    private static void aimAtTheEnemy(Enemy enemy, char key, int x, int y) {
        // Opens the chest, picks the item by its key, confirms with FIRE and waits 12 frames, then
        // waits for the enemy to reach x 40 before touching the target.
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(key);
        Phone.key(Phone.FIRE);
        Phone.frames(12);
        while (enemy.x < 40) {
            Phone.frames(1);
        }
        Phone.touch(x, y);
    }
}

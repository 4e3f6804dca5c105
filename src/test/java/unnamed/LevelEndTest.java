/*
 * Plays the end of a level on one shared phone: a won level unlocks the next on the map, and a
 * lost level's score is saved under a name. Continue resumes from a saved record, and a level past
 * the free ones asks for activation. Tests run in name order, so the letter prefixes fix their
 * order. Each test starts from the screen the one before it left.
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

import Core.DataReader;
import Core.GameMain;
import Core.TextInput;

/** Saved progress, the game-over screen, Continue and the activation of the levels past the free ones. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelEndTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Phone.key(Phone.SOFT_LEFT);
    }

    /** Plays until an enemy is killed, so the run has a score, then loses the level. */
    static GameOverScreen loseWithAScore() throws Exception {
        GameScreen level = Phone.newGame();
        LevelTest.chooseCard(10);
        LevelTest.firstEnemy(level);
        // Runs at most 300 frames. If no enemy dies by then, the score stays 0 and the score
        // assertion in b fails.
        for (int i = 0; i < 300 && level.score == 0; i++) {
            Phone.frames(1);
        }
        // With no diamonds left, the next frame ends the run, and the cast below expects the
        // game-over screen.
        level.diamonds = 0;
        Phone.frames(1);
        return (GameOverScreen) Phone.screen();
    }

    @Test
    public void a_aWonLevelUnlocksTheNextOnTheWorldMap() throws Exception {
        GameScreen level = Phone.newGame();
        // Setting wave 3 and running one frame ends the level and opens ShopScreen2.
        level.wave = 3;
        Phone.frames(1);
        assertTrue(Phone.screen() instanceof ShopScreen2);
        GameMain.owner.switchScreen((short) 2, false, 0);
        assertEquals(2, Phone.getInt(Phone.screen(), "unlockedCount"));
        int[] cleared = (int[]) Phone.get(Phone.screen(), "clearedLevels");
        // Slot 1 of clearedLevels records the level just won.
        assertEquals(1, cleared[1]);
    }

    @Test
    public void b_aLostLevelsScoreIsSavedUnderAnEmptyNameAsUnknow() throws Exception {
        GameOverScreen over = loseWithAScore();
        int score = Phone.getInt(over, "score");
        assertTrue(score > 0);
        // The name field is still empty when the left soft key saves, so "Unknow" is stored in its
        // place.
        Phone.key(Phone.SOFT_LEFT);
        assertEquals("Unknow", ((TextInput) Phone.get(over, "nameField")).getText());
        assertTrue(Phone.screen() instanceof MainMenu);
        // the run is over: no continue; the score heads the high-score list
        assertEquals(5, Phone.getInt(Phone.screen(), "itemCount"));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        // Two DOWN and FIRE steps lead to the list whose first count must equal the lost run's
        // score.
        assertEquals(score, ((int[]) Phone.get(Phone.screen(), "itemCounts"))[0]);
    }

    @Test
    public void c_aTypedNameIsKeptAndTheScoreSmsFails() throws Exception {
        final GameOverScreen over = loseWithAScore();
        // Multi-tap entry: one press of 6 gives 'm', and two presses of 4 give 'h'.
        Phone.key('6');
        Phone.key('4');
        Phone.key('4');
        assertEquals("mh", ((TextInput) Phone.get(over, "nameField")).getText());
        Phone.key(Phone.FIRE);
        Phone.waitFor("the score SMS answered", new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt(over, "state") == 2;
            }
        });
        // emptyNameMessage is the message SmsFailedCallback applies when the score SMS could not
        // be sent.
        assertEquals(over.emptyNameMessage, Phone.get(over, "message"));
        // The failure message stays up for a span of frames, after which the main menu follows.
        Phone.frames(51);
        assertTrue(Phone.screen() instanceof MainMenu);
    }

    @Test
    public void d_continueResumesAtTheUnlockedLevel() throws Exception {
        Phone.saveRecord(0, 3, 3, 0);
        Phone.continueToShop();
        Phone.key(Phone.SOFT_RIGHT);
        Phone.frames(5);
        assertTrue(Phone.screen() instanceof GameScreen);
        assertEquals(3, GameScreen.level);
        assertFalse(((GameScreen) Phone.screen()).locked);
    }

    @Test
    public void e_aGatedLevelAsksForActivationAndARefusalReturnsToTheMap() throws Exception {
        // Unlike d, this record leads to level 4, which the test expects to be locked.
        Phone.saveRecord(1, 4, 4, 0);
        Phone.continueToShop();
        Phone.key(Phone.SOFT_RIGHT);
        Phone.frames(5);
        GameScreen level = (GameScreen) Phone.screen();
        assertEquals(4, GameScreen.level);
        assertTrue(level.locked);
        Phone.frames(100);
        // After 100 frames, the locked level opens an Owner popup asking for activation.
        assertTrue(Phone.get(GameMain.owner, "popup") instanceof Owner);
        // cancel: back to the level, which still has no wave
        Phone.key(Phone.SOFT_LEFT);
        assertNull(Phone.get(GameMain.owner, "popup"));
        assertEquals(0, level.wave);
        // Key '9' brings the activation prompt back after the refusal.
        Phone.key('9');
        final Object prompt = Phone.get(GameMain.owner, "popup");
        assertTrue(prompt instanceof Owner);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the activation answered", new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt(prompt, "state") == 2;
            }
        });
        Phone.frames(50);
        assertTrue(Phone.screen() instanceof WorldMapScreen);
        DataReader record = GameMain.owner.reader;
        record.open(false);
        record.seek(133, (byte) 7);
        // Accepting writes 1 into the activation int at offset 133, the offset CoreTest writes on
        // its own.
        assertEquals(1, record.readInt());
    }
}

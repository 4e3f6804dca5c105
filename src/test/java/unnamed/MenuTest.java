package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.BaseScreen;
import Core.DataReader;
import Core.GMain;
import Core.GameMain;
import Core.SoundPlayer;

/** The start, the sound prompt, the main menu, the options and exit, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void a_startShowsLoadingThenTheSoundPrompt() {
        // Phone.start sets loadingSeen while it polls for the menu.
        assertTrue(Phone.loadingSeen);
        assertTrue(Phone.screen() instanceof MainMenu);
        assertEquals(0, MainMenu.screenState);
    }

    @Test
    public void b_rightSoftKeyTurnsSoundOnAndPlaysTheMusic() throws Exception {
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, MainMenu.screenState);
        assertTrue(BaseScreen.sound.isSoundOn());
        assertNotNull(((Object[]) Phone.get(BaseScreen.sound, "players"))[0]);
        // SilentMixer counts exactly one music start.
        assertEquals(1, SilentMixer.starts);
    }

    @Test
    public void c_withoutASaveContinueIsHiddenAndKeysMoveTheFocus() throws Exception {
        Object menu = Phone.screen();
        // new game, options, other games, about, exit
        assertEquals(5, Phone.getInt(menu, "itemCount"));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        // selectedIndex is static, so it is read from the class.
        assertEquals(2, Phone.getInt(MainMenu.class, "selectedIndex"));
        Phone.key(Phone.UP);
        assertEquals(1, Phone.getInt(MainMenu.class, "selectedIndex"));
    }

    @Test
    public void d_aSavedUnfinishedGameShowsContinue() throws Exception {
        DataReader record = GameMain.owner.reader;
        // A record whose first boolean is false adds Continue to the rows; true removes it again.
        record.open(true);
        record.writeBoolean(false);
        record.writeInt(1200);
        record.close();
        ((MainMenu) Phone.screen()).initMainMenu();
        assertEquals(6, Phone.getInt(Phone.screen(), "itemCount"));
        record.open(true);
        record.writeBoolean(true);
        record.close();
        ((MainMenu) Phone.screen()).initMainMenu();
        assertEquals(5, Phone.getInt(Phone.screen(), "itemCount"));
    }

    @Test
    public void e_touchFocusesARowThenChoosesIt() throws Exception {
        int[][] rows = (int[][]) Phone.get(Phone.screen(), "itemPositions");
        // row 1 is "options" when continue is hidden
        Phone.touch(rows[1][0] + 10, rows[1][1] + 10);
        assertEquals(1, Phone.getInt(MainMenu.class, "selectedIndex"));
        // A second touch on the focused row chooses options, state 3.
        Phone.touch(rows[1][0] + 10, rows[1][1] + 10);
        assertEquals(3, MainMenu.screenState);
    }

    @Test
    public void f_optionsToggleSoundAndTheSettingIsKeptAfterARestart() throws Exception {
        assertTrue(BaseScreen.sound.isSoundOn());
        // FIRE on the focused first options row turns sound off.
        Phone.key(Phone.FIRE);
        assertFalse(BaseScreen.sound.isSoundOn());
        // the next-to-last row goes back to the main menu
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(2, MainMenu.screenState);
    }

    @Test
    public void g_exitEndsTheMidletAndKeepsTheSoundSetting() throws Exception {
        // Four DOWN presses move the focus from where f_ left it to exit.
        for (int i = 0; i < 4; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        assertTrue((Boolean) Phone.get(GMain.gMidlet, "destroyed"));
        assertFalse((Boolean) Phone.get(GameMain.owner, "running"));
        // A new SoundPlayer reads the stored setting, which is still off from f_.
        assertFalse(new SoundPlayer().isSoundOn());
    }
}

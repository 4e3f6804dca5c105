package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.DataReader;
import Core.GameMain;

/** The world map, the skill shop with its purchase, and the sprite descriptions they draw. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapAndShopTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Phone.key(Phone.SOFT_LEFT);
    }

    @Test
    public void a_aLockedLevelShowsTheMessageAndAnUnlockedOneStarts() {
        ((MainMenu) Phone.screen()).initMainMenu();
        // initMainMenu rebuilds the rows, and FIRE on the focused one starts a new game on the
        // world map.
        Phone.key(Phone.FIRE);
        assertTrue(MainMenu.startNewGame);
        Object map = Phone.screen();
        assertTrue(map instanceof WorldMapScreen);
        int[][] nodes = (int[][]) getQuietly(map, "nodePositions");
        // Node 3 is locked on a new game: touching it shows the first alert message, and 30 frames
        // later the map is still current.
        Phone.touch(nodes[3][0], nodes[3][1]);
        assertEquals(GameUtil.alertMessages[0], getQuietly(map, "message"));
        Phone.frames(30);
        assertTrue(Phone.screen() == map);
        // Node 0 leads through 24 frames to the loading screen, then five more to the level 1 game
        // with screen id 5.
        Phone.touch(nodes[0][0], nodes[0][1]);
        Phone.frames(24);
        assertTrue(Phone.screen() instanceof LoadingScreen);
        Phone.frames(5);
        assertTrue(Phone.screen() instanceof GameScreen);
        assertEquals(5, GameMain.owner.currentScreen.screenId);
        assertEquals(1, GameScreen.level);
    }

    @Test
    public void ab_aRecordWithNoLevelUnlockedOpensTheMapOnTheFirst() {
        // Activation 1, reached 1, unlocked 0 and no gold; with nothing unlocked, the map still
        // focuses index 0.
        Phone.saveRecord(1, 1, 0, 0);
        // FIRE on the first row of a menu built on an unfinished record continues to the map.
        Phone.key(Phone.FIRE);
        assertTrue(Phone.screen() instanceof WorldMapScreen);
        assertEquals(0, getQuietly(Phone.screen(), "selectedIndex"));
    }

    @Test
    public void b_theMapsBackKeyReturnsToTheMenu() {
        // Screen id 2 is opened directly; the left soft key then leaves it for the menu in state
        // 2.
        GameMain.owner.switchScreen((short) 2, false, 0);
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.screen() instanceof MainMenu);
        assertEquals(2, MainMenu.screenState);
    }

    @Test
    public void c_anUpgradeTakesItsPriceAndIsSavedWhenLeaving() {
        // Two levels unlocked and 5000 gold make Continue end in the shop.
        Phone.saveRecord(1, 1, 2, 5000);
        openShopByContinue();
        // The first FIRE picks the focused skill and the second buys it: level 2 for 400 gold.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Object shop = Phone.screen();
        assertEquals(5000 - 400, getQuietly(shop, "gold"));
        assertEquals(2, ((Skill[]) getQuietly(shop, "items"))[0].level);
        Phone.frames(31);
        // After 31 frames the right soft key leaves through the loading screen to screen id 6.
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.screen() instanceof LoadingScreen);
        Phone.frames(5);
        assertEquals(6, GameMain.owner.currentScreen.screenId);
        DataReader record = GameMain.owner.reader;
        // The record is reread to check what leaving stored: 4600 gold, then 0, then the skill
        // level 2.
        record.open(false);
        record.seek(145, (byte) 7);
        assertEquals(4600, record.readInt());
        assertEquals(0, record.readInt());
        assertEquals(2, record.readInt());
    }

    @Test
    public void d_withTooLittleGoldThePurchaseIsOfferedAndAnswersUnpaid() throws Exception {
        // 100 gold is short of the 400 that the first upgrade costs in c_.
        Phone.saveRecord(1, 1, 2, 100);
        openShopByContinue();
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        final Object shop = Phone.screen();
        // Instead of the upgrade, state 3 offers a purchase; the left soft key accepts it.
        assertEquals(3, Phone.getInt(shop, "state"));
        Phone.key(Phone.SOFT_LEFT);
        // The answer comes from another thread, so waitFor steps frames until dialogLines is set.
        Phone.waitFor("the purchase answered", new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.get(shop, "dialogLines") != null;
            }
        });
        assertEquals("Buying failure!!!", ((String[]) Phone.get(shop, "dialogLines"))[0]);
        // A failed purchase changes neither gold nor extraGold.
        assertEquals(100, Phone.getInt(shop, "gold"));
        assertEquals(0, Phone.getInt(shop, "extraGold"));
    }

    @Test
    public void da_theFailureLeftEarlyDoesNotCloseTheNextDialog() throws Exception {
        Object shop = Phone.screen();
        // The right soft key closes the failure dialog before it ends and returns to state 0.
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(0, Phone.getInt(shop, "state"));
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        // The new offer must still be open 31 frames later, in state 3 with its not-enough text.
        Phone.frames(31);
        assertEquals(3, Phone.getInt(shop, "state"));
        // indexOf > 0 also requires the phrase to follow some other text.
        assertTrue(confirmText(shop).indexOf("not enough to level,") > 0);
    }

    @Test
    public void db_rebornWithTooLittleGoldSaysCollect() throws Exception {
        Object shop = Phone.screen();
        Phone.key(Phone.SOFT_RIGHT);
        // Five DOWN presses move the focus to the reborn skill.
        for (int i = 0; i < 5; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertEquals(3, Phone.getInt(shop, "state"));
        assertTrue(confirmText(shop).indexOf("not enough to collect,") > 0);
    }

    @Test
    public void e_aSpriteAnimationAdvancesWrapsAndReportsItsEnd() {
        ResourceParser parser = new ResourceParser();
        // The file is read from the test classpath.
        parser.load("/two_frames.sprite");
        assertEquals(1, parser.animations.length);
        Animation animation = parser.animations[0];
        assertEquals(2, animation.frames.length);
        // advance first stays on frame 0, then moves to 1, and only the call that wraps back to 0
        // returns true and adds one to loops.
        assertFalse(animation.advance());
        assertEquals(0, animation.frameIndex);
        assertFalse(animation.advance());
        assertEquals(1, animation.frameIndex);
        assertTrue(animation.advance());
        assertEquals(0, animation.frameIndex);
        assertEquals(1, animation.loops);
        // Drawing on a 40 by 40 image only has to run without throwing.
        Image canvas = Image.createImage(40, 40);
        animation.draw(20, 20, canvas.getGraphics());
        animation.drawFlipped(20, 20, canvas.getGraphics());
        animation.reset();
        // reset clears the loop count.
        assertEquals(0, animation.loops);
    }

    /** Continue: the map opens on the unlocked level 2, then the shop. */
    private static void openShopByContinue() {
        // continueToShop presses FIRE twice and steps 24 frames before casting the screen.
        assertTrue(Phone.continueToShop() != null);
        assertFalse(MainMenu.startNewGame);
        assertEquals(2, ShopScreen2.lastSent);
    }

    /** The not-enough dialog's lines, joined where they were wrapped. */
    private static String confirmText(Object shop) throws Exception {
        // The lines are joined with spaces so that a phrase wrapped across two lines still
        // matches; the result keeps a trailing space.
        String[] lines = (String[]) Phone.get(shop, "confirmLines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]).append(' ');
        }
        return text.toString();
    }

    private static Object getQuietly(Object owner, String name) {
        try {
            return Phone.get(owner, name);
        } catch (Exception e) {
            // Reflection failures become an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}

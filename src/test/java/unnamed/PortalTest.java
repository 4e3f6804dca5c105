package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.GameMain;

/** Other games against the stand-in portal server of stubs/. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PortalTest {

    /**
     * The server process, kept so it can be destroyed after the class or earlier in e_.
     */
    static Process server;

    /**
     * The portal screen that openPortal stores, read by the wait conditions and the checks.
     */
    static GameCanvas portal;

    @BeforeClass
    public static void startServerAndPhone() throws Exception {
        // The java launcher runs the single source file directly, and inheritIO shows the server's
        // output in the test log.
        server = new ProcessBuilder("java", "stubs/PortalServer.java").inheritIO().start();
        long end = System.currentTimeMillis() + 30000;
        // Polls every 100 ms for up to 30 seconds.
        while (!listening()) {
            assertTrue("the stand-in server did not start", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        Phone.start();
        Phone.key(Phone.SOFT_LEFT);
    }

    @AfterClass
    public static void stopServer() {
        // Also runs after e_ has already stopped the server.
        server.destroy();
    }

    static boolean listening() {
        try {
            // Any failure to connect, such as a refused connection, counts as not listening.
            new Socket("localhost", 8765).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Frames until the portal has left its loading state. */
    static void loaded() throws Exception {
        Phone.waitFor("the portal answered", new Phone.Condition() {
            public boolean holds() {
                // Checked on the test thread between frames, so the portal field is already set by
                // openPortal.
                return portal.state != GameCanvas.LOADING;
            }
        });
    }

    static String message() throws Exception {
        String[] lines = (String[]) Phone.get(portal.messageBox, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(i > 0 ? " " : "").append(lines[i]);
        }
        return text.toString();
    }

    /** Main menu, Other games, its first page. */
    static void openPortal() throws Exception {
        // Without a Continue row, the third menu row is Other games.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        portal = (GameCanvas) Phone.screen();
        loaded();
    }

    @Test
    public void a_otherGamesListsTheServersGames() throws Exception {
        openPortal();
        assertEquals(GameCanvas.LIST, portal.state);
        // The first page holds 5 games against a limit of 7.
        assertEquals(5, GameCanvas.getItems(portal).size());
        assertEquals(7, GameCanvas.getItemLimit(portal));
        assertEquals("Mushroom Defence", ((GameItem) GameCanvas.getItems(portal).elementAt(0)).name);
        // past the last row the next page comes
        for (int i = 0; i < 5; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.waitFor("the next page", new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.getItems(portal).size() == 7;
            }
        });
    }

    @Test
    public void aa_theNextPagesGamesGetTheirIcons() throws Exception {
        // Icons of the added games load in the background, so this waits for the seventh game's
        // icon.
        Phone.waitFor("the icon of a game on the second page", new Phone.Condition() {
            public boolean holds() {
                return ((GameItem) GameCanvas.getItems(portal).elementAt(6)).icon != null;
            }
        });
    }

    @Test
    public void b_aCodeReloadsTheListForIt() throws Exception {
        // The left soft key opens code entry, state CODE.
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(GameCanvas.CODE, portal.state);
        // FIRE on an empty code stays in CODE and keeps the 7 items.
        Phone.key(Phone.FIRE);
        // a blank code does nothing
        assertEquals(GameCanvas.CODE, portal.state);
        assertEquals(7, GameCanvas.getItems(portal).size());
        // Three presses of key 2 enter a code; the server answers with two games, the first with
        // code CHESS.
        Phone.key('2');
        Phone.key('2');
        Phone.key('2');
        Phone.key(Phone.FIRE);
        loaded();
        assertEquals(2, GameCanvas.getItems(portal).size());
        assertEquals("CHESS", ((GameItem) GameCanvas.getItems(portal).elementAt(0)).code);
    }

    @Test
    public void ba_afterACodeFoundNothingTheScreenCanBeLeft() throws Exception {
        Phone.key(Phone.SOFT_LEFT);
        // CLEAR removes the last code before one press of key 2 enters a new one that finds no
        // game.
        Phone.key(Phone.CLEAR);
        Phone.key('2');
        Phone.key(Phone.FIRE);
        loaded();
        assertEquals(0, GameCanvas.getItems(portal).size());
        // the icon loaders of the earlier list end meanwhile
        Thread.sleep(500);
        // CLEAR on the empty list leaves the portal for the main menu, and reopening loads the
        // first page of 5 again.
        Phone.key(Phone.CLEAR);
        assertTrue(Phone.screen() instanceof MainMenu);
        openPortal();
        assertEquals(5, GameCanvas.getItems(portal).size());
    }

    @Test
    public void c_aLevelsScoreTableShowsWhatTheServerHolds() throws Exception {
        // A score for level 1 is stored on the server over HTTP before the table is read.
        InputStream answer = new URL("http://localhost:8765/highscore?level=1&name=Ann&score=500").openStream();
        answer.close();
        // '#' opens the score table, state SCORES.
        Phone.key('#');
        loaded();
        assertEquals(GameCanvas.SCORES, portal.state);
        // a tap right of the title shows the next level, left of it the one before
        Phone.touch(GameMain.width - 80, 10);
        // The loading message names the level being fetched.
        loaded();
        assertEquals("Level 2", portal.loadingMessage);
        Phone.touch(80, 10);
        loaded();
        ListItem row = (ListItem) GameCanvas.getSlots(portal).elementAt(0);
        assertEquals("Ann", row.label);
        assertEquals("500", row.text);
        // CLEAR returns from the scores to the list.
        Phone.key(Phone.CLEAR);
        loaded();
        assertEquals(GameCanvas.LIST, portal.state);
    }

    @Test
    public void d_downloadAndSubscribeEndInTheirFailureMessages() throws Exception {
        // FIRE opens the focused game's details.
        Phone.key(Phone.FIRE);
        assertEquals(GameCanvas.DETAILS, portal.state);
        // the options are tapped like rows: Back, then Download
        Phone.touch(GameMain.width - 40, GameMain.height - 65);
        Phone.touch(GameMain.width - 40, GameMain.height - 65);
        assertEquals(GameCanvas.LIST, portal.state);
        Phone.key(Phone.FIRE);
        // The left option at the same height is Download, and the request ends in its failure
        // message.
        Phone.touch(40, GameMain.height - 65);
        Phone.waitFor("the download answered", new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.get(portal.messageBox, "lines") != null;
            }
        });
        assertEquals("Failed send a message to download the game.", message());
        // RIGHT then FIRE opens the subscription screen.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(GameCanvas.SUBSCRIBE, portal.state);
        Phone.key('9');
        // 60 frames pass before FIRE sends the subscription, whose answer also comes from another
        // thread.
        Phone.frames(60);
        Phone.key(Phone.FIRE);
        Phone.waitFor("the subscription answered", new Phone.Condition() {
            public boolean holds() throws Exception {
                return message().startsWith("You not connect");
            }
        });
    }

    @Test
    public void e_withTheServerStoppedTheConnectionFailureShows() throws Exception {
        // waitFor makes sure the process has ended, so the port refuses the next request.
        server.destroy();
        server.waitFor();
        Phone.frames(60);
        Phone.key(Phone.CLEAR);
        // CLEAR leaves the message, and '#' asks for scores with no server running.
        Phone.key('#');
        loaded();
        assertEquals("You not connect,please try again.", message());
        assertEquals(0, GameCanvas.getSlots(portal).size());
        // The failure leaves the portal current with no rows.
        assertTrue(GameMain.owner.currentScreen == portal);
    }

    @Test
    public void f_aKeyPressedAgainAfterAPauseTypesTheSameLetterAgain() throws Exception {
        Phone.key(Phone.CLEAR);
        loaded();
        Phone.key(Phone.SOFT_LEFT);
        // The second press comes one second after the first, so it types a new letter instead of
        // changing the first one.
        typeTwiceWithAPause();
        assertEquals("aa", portal.inputField.getText());
        // The same check runs on the game over screen's name field, after setResult gives that
        // screen a result.
        GameMain.owner.switchScreen(GameMain.GAME_OVER, false, 0);
        GameOverScreen over = (GameOverScreen) Phone.screen();
        over.setResult(0, 100);
        typeTwiceWithAPause();
        assertEquals("aa", ((Core.TextInput) Phone.get(over, "nameField")).getText());
    }

    private static void typeTwiceWithAPause() throws Exception {
        Phone.key('2');
        Thread.sleep(1000);
        Phone.key('2');
    }
}

/*
 * Plays level 1 of a new game on the emulator that Phone starts once. It presses keys, steps
 * frames and reads the game's fields directly. Each test calls Phone.newGame, which returns to the
 * main menu and starts over, so tests share the emulator but not a level. chooseCard buys or
 * changes what stands on the cursor's slot, and firstEnemy calls a wave and steps frames until its
 * first enemy walks; most tests combine the two. Frames advance only when a test asks, so every
 * waiting loop is bounded by a frame count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.GameMain;

/** Level 1 played as a new game: towers, enemies, gold, diamonds and x2. */
public class LevelTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // Phone.start stops the game's own frame loop once the menu shows, so every frame from
        // here on is one that a test steps.
        Phone.start();
        // The left soft key answers the sound prompt, so the main menu is current before the first
        // newGame.
        Phone.key(Phone.SOFT_LEFT);
    }

    /** Opens the cards of the cursor's slot and chooses card n. */
    static void chooseCard(int n) {
        // FIRE opens the cards, each RIGHT moves one card on, and the second FIRE picks it;
        // chooseCard(10) is thus twelve key presses, each running one frame.
        Phone.key(Phone.FIRE);
        for (int i = 0; i < n; i++) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
    }

    /** Calls the next wave, runs frames until its first enemy walks the path past its start banner, and returns it. */
    static Enemy firstEnemy(GameScreen level) {
        Phone.key('9');
        // The 400-frame bound ends the wait if no enemy walks; elementAt(0) then throws on an
        // empty vector and fails the test.
        for (int i = 0; i < 400 && !walking(level); i++) {
            Phone.frames(1);
        }
        return (Enemy) level.enemies.elementAt(0);
    }

    private static boolean walking(GameScreen level) {
        // The size check runs first, so the element reads never reach an empty vector.
        return level.enemies.size() > 0 && ((Enemy) level.enemies.elementAt(0)).atStart && ((Enemy) level.enemies.elementAt(0)).state == 0;
    }

    @Test
    public void aTowerBoughtOnASlotCostsItsPrice() throws Exception {
        GameScreen level = Phone.newGame();
        assertEquals(1, GameScreen.level);
        assertEquals(300, level.gold);
        chooseCard(0);
        assertEquals(0, level.towers[0].kind);
        // Card 0 costs 80, so 300 gold falls to 220 and the card list closes back to PLAY.
        assertEquals(300 - 80, level.gold);
        assertEquals(GameScreen.PLAY, level.state);
    }

    @Test
    public void anEnemyInRangeIsHitAndDiesPayingGold() throws Exception {
        GameScreen level = Phone.newGame();
        // Critical Shock on the slot beside the first lane
        chooseCard(10);
        // Card 10 costs 140 here: 300 - 140 = 160.
        assertEquals(160, level.gold);
        Enemy enemy = firstEnemy(level);
        int gold = level.gold;
        int score = level.score;
        // Stops once the enemy leaves the enemies vector; if 200 frames pass first, the dead
        // assertion fails.
        for (int i = 0; i < 200 && level.enemies.contains(enemy); i++) {
            Phone.frames(1);
        }
        assertTrue(enemy.dead);
        assertTrue(enemy.health <= 0);
        // The kill pays 10 gold and 200 score.
        assertEquals(gold + 10, level.gold);
        assertEquals(score + 200, level.score);
    }

    @Test
    public void aTowerIsUpgradedThenSold() throws Exception {
        GameScreen level = Phone.newGame();
        chooseCard(10);
        // past the tutorial's next-wave step, where fire calls the wave
        Phone.key('9');
        Tower tower = level.towers[0];
        // Gold is set outright so the 195 upgrade is affordable whatever the earlier steps left.
        level.gold = 400;
        // With a tower on the slot, card 0 upgrades it and card 1 sells it.
        chooseCard(0);
        assertEquals(2, tower.level);
        assertEquals(400 - 195, level.gold);
        // the upgraded interval holds through the frames
        Phone.frames(1);
        assertEquals(1.6, tower.speed, 0.001);
        chooseCard(1);
        assertEquals(-1, tower.kind);
        assertEquals(-1, tower.phase);
        // After the upgrade 400 - 195 = 205 gold is left, and the sale adds 210, giving 415.
        assertEquals(205 + 210, level.gold);
    }

    @Test
    public void anEnemyReachingTheEndTakesADiamond() throws Exception {
        GameScreen level = Phone.newGame();
        Enemy enemy = firstEnemy(level);
        for (int i = 0; i < 1000 && level.enemies.contains(enemy); i++) {
            Phone.frames(1);
        }
        assertEquals(-1, enemy.state);
        // An enemy that escapes ends in state -1 and leaves 6 diamonds.
        assertEquals(6, level.diamonds);
    }

    @Test
    public void x2DoublesThePace() throws Exception {
        GameScreen level = Phone.newGame();
        Enemy enemy = firstEnemy(level);
        double x = enemy.x;
        // Pressing '7' runs one frame of its own, which falls between the two five-frame windows
        // and is not measured.
        Phone.frames(5);
        double normal = enemy.x - x;
        Phone.key('7');
        assertTrue(GameScreen.fastMode);
        x = enemy.x;
        Phone.frames(5);
        // For example, 4.0 covered in five normal frames must become 8.0 in five fast ones.
        assertEquals(2 * normal, enemy.x - x, 0.001);
        Phone.key('7');
        assertNotNull(GameMain.owner.currentScreen);
    }

    @Test
    public void aShotHurtsOnlyWhenItLands() throws Exception {
        GameScreen level = Phone.newGame();
        chooseCard(0);
        Tower sun = level.towers[0];
        Enemy enemy = firstEnemy(level);
        int landed = 0;
        // Only the frame in which the projectile goes from state 1 to state 2 may lower the
        // enemy's health, and by exactly the tower's range field; every other frame must leave
        // health unchanged.
        for (int i = 0; i < 150 && landed == 0; i++) {
            int before = sun.projectile.state;
            double health = enemy.health;
            Phone.frames(1);
            if (before == 1 && sun.projectile.state == 2) {
                assertEquals(health - sun.range, enemy.health, 0.001);
                landed++;
            } else {
                assertEquals(health, enemy.health, 0.001);
            }
        }
        // The loop stops after the first landing, so this proves one landing happened within 150
        // frames.
        assertEquals(1, landed);
    }

    @Test
    public void aSprinklerDropHurtsTheEnemyItTouches() throws Exception {
        GameScreen level = Phone.newGame();
        chooseCard(5);
        Tower sprinkler = level.towers[0];
        Enemy enemy = firstEnemy(level);
        sprinkler.idleTicks = 0;
        Projectile near = sprinkler.projectiles[1];
        // The near drop is placed 10 pixels right of and below the enemy and the far one at (200,
        // 260), both set flying in state 1, so one frame shows that only the touching drop hurts.
        near.reset((int) enemy.x + 10, (int) enemy.y + 10, 1);
        near.state = 1;
        Projectile far = sprinkler.projectiles[0];
        far.reset(200, 260, 0);
        far.state = 1;
        double health = enemy.health;
        Phone.frames(1);
        assertEquals(health - sprinkler.range, enemy.health, 0.001);
        // the touch ended the drop (impact state 2, which drawing clears at once)
        assertEquals(-1, near.state);
        assertEquals(1, far.state);
    }

    @Test
    public void buyingIsRefusedWhenGoldIsShort() throws Exception {
        GameScreen level = Phone.newGame();
        // One gold short of card 0's price of 80.
        level.gold = 79;
        chooseCard(0);
        assertEquals(-1, level.towers[0].kind);
        assertEquals(79, level.gold);
        // The refused purchase leaves the card list open.
        assertEquals(GameScreen.CARDS, level.state);
    }

    @Test
    public void theLastWaveClearedWinsAndNoDiamondsLeftLoses() throws Exception {
        GameScreen level = Phone.newGame();
        // Raising wave to 3 makes the next frame treat level 1 as won, which opens the shop.
        level.wave = 3;
        Phone.frames(1);
        assertTrue(Phone.screen() instanceof ShopScreen2);
        assertEquals(2, ShopScreen2.lastSent);
        // A second new game checks the losing side: with no diamonds, one frame ends on the game
        // over screen.
        level = Phone.newGame();
        level.diamonds = 0;
        Phone.frames(1);
        assertTrue(Phone.screen() instanceof GameOverScreen);
        assertTrue(Phone.get(Phone.screen(), "resultImage") != null);
    }
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.DataReader;
import Core.GameMain;
import Core.SoundPlayer;
import Core.TouchRegions;

/**
 * The level screen (ids 5 and 6, argument = level 1-12): towers built on the slots along the
 * enemies' path, waves of enemies walking it, gold, diamonds, score, the skills and x2 speed.
 * GameMain keeps the one instance as levelScreen, so the run's score goes from level to level.
 */
public final class GameScreen extends Core.BaseScreen {

    public static final int maxLevel = 12;

    /** x2 speed: every class doubles its per-tick steps. */
    public static boolean fastMode;

    /** Camera and screen offset of the field; the field is the screen, so both stay 0. */
    public static int scrollX, scrollY, offsetX, offsetY;

    /** The level being played. */
    public static int level;

    /** The tutorial of level 1 is running. */
    public static boolean inGame;

    /** Skill (type, level) pairs 0-4, then (5, Reborn count), as the save record holds them. */
    public static int[] skillLevels = new int[12];

    /** Uses left this level, per skill slot. */
    public static int[] skillCounts = new int[6];

    /** The skills in the bottom bar. */
    public static Skill[] skillSlots = new Skill[6];

    /** The skill chosen in the item panel, to be aimed. */
    public static Skill selectedSkill;

    /** State entered when the timed popup (state 13) ends. */
    public static int nextState;

    /** States: playing, the cards of a slot open, aiming a skill, a timed popup. */
    static final int PLAY = 0, CARDS = 1, AIM = 5, POPUP = 13;

    private static final int DIAMONDS = 7;

    /** Ticks between two enemies of a wave, before the first wave, and before each next one. */
    private static final int SPAWN_TICKS = 24, FIRST_WAVE_TICKS = 100, WAVE_TICKS = 300;

    /** Highest level of each tower kind. */
    private static final int[] MAX_LEVEL = { 3, 4, 4, 4, 3, 4, 4, 4, 3, 4, 4, 4 };

    /**
     * The Enemy.applyEffect row a hit of each tower kind starts, or -1: Poison poisons, Water and
     * Freezer slow, Big Bubble and Critical Shock hold, Chain Lighting sparks, Volcano burns.
     */
    private static final int[] EFFECT_ROW = { -1, -1, -1, 2, 5, -1, 3, 4, -1, 6, 1, 0 };

    /** Enemy.inRange distances of a landing shot and of a skill. */
    private static final int SHOT_REACH = 30, SKILL_REACH = 100;

    public int popupX, popupY, popupDelay;

    int state;

    int gold, diamonds, score, wave;

    Tower[] towers;

    Vector enemies = new Vector();

    PlantSlot[] cards;

    int cursor, card;

    /** The skills in flight, each landing where it was aimed at its launch. */
    Vector flying = new Vector();

    /** Where the skill being aimed points. */
    int aimX, aimY;

    /** Levels past GameConfig.freeLevels wait for activation before their first wave. */
    boolean locked;

    /**
     * The tutorial step of a new game's level 1, -1 when none: choose a slot, choose a tower,
     * call the next wave, open the item chest and use an item, speed up.
     */
    int tutorial;

    /** The hint of each tutorial step, with keys and with touch. */
    private static final int[][] TUTORIAL_HINTS = { { 0, 8 }, { 1, 9 }, { 2, 2 }, { 3, 11 }, { 7, 13 } };

    private int startGold;

    /**
     * The spawn point; path does not include it.
     */
    private int[] spawn;

    private int[][] path, slots, aims;

    private int[][][] waves;

    /**
     * Enemy types still to spawn this wave, in order.
     */
    Vector queued = new Vector();

    private int spawnTimer, waveTimer;

    private Random random = new Random();

    private Bobber pointer = new Bobber();

    private Animation[] towerAnims, enemyAnims;

    private Animation shotAnim, impactAnim, chargeAnim, bannerAnim, effectAnim;

    private Image mapImage, coinImage, diamondImage, frameImage, backImage, chestImage;

    private Image[] slotImages, markImages, boostImages, cardImages, holdImages, poisonImages, slowImages, icons;

    public final void initScreen() {
        try {
            // Images load once per instance, and again after release clears mapImage; the sprites
            // load on every entry.
            if (mapImage == null) {
                mapImage = Image.createImage("/map.png");
                coinImage = Image.createImage("/coin1.png");
                diamondImage = Image.createImage("/diamond.png");
                frameImage = Image.createImage("/khung_icon.png");
                backImage = Image.createImage("/back.png");
                chestImage = Image.createImage("/iconSMS.png");
                pointer.image = Image.createImage("/pointer.png");
                slotImages = new Image[] { Image.createImage("/slot.png"), Image.createImage("/slot_focus.png") };
                Image mark = Image.createImage("/level_mark.png");
                markImages = new Image[] { mark, mark };
                Image boost = Image.createImage("/boost.png");
                boostImages = new Image[] { boost, boost };
                cardImages = new Image[10];
                cardImages[0] = Image.createImage("/card.png");
                cardImages[1] = Image.createImage("/card_title.png");
                cardImages[2] = Image.createImage("/arrow_up.png");
                cardImages[3] = Image.createImage("/arrow_up2.png");
                cardImages[4] = Image.createImage("/card_focus.png");
                cardImages[6] = coinImage;
                Image hold = Image.createImage("/effect_hold.png");
                holdImages = new Image[] { hold, hold, hold };
                Image poison = Image.createImage("/effect_poison.png");
                poisonImages = new Image[] { poison, poison, poison, poison };
                Image slow = Image.createImage("/effect_slow.png");
                slowImages = new Image[] { slow, slow, slow };
                String[] iconNames = { "fire_on", "freeze_on", "power_on", "earth_on", "vines_on", "reborn_on", "fire_off", "freeze_off", "power_off", "earth_off", "vines_off", "reborn_off", "on", "off" };
                icons = new Image[iconNames.length];
                for (int i = 0; i < icons.length; i++) {
                    icons[i] = Image.createImage("/icon_" + iconNames[i] + ".png");
                }
            }
        } catch (IOException e) {
            // One missing image ends the block, so the images after it stay null.
            e.printStackTrace();
        }
        towerAnims = sprite("/towers.sprite");
        enemyAnims = sprite("/enemies.sprite");
        shotAnim = sprite("/shots.sprite")[0];
        impactAnim = sprite("/impact.sprite")[0];
        chargeAnim = sprite("/charge.sprite")[0];
        bannerAnim = sprite("/banner.sprite")[0];
        effectAnim = sprite("/effect.sprite")[0];
        // A new game starts its score at 0; after the shop the run goes on.
        if (screenId == 5) {
            score = 0;
        }
        // Order matters: loadLevel gives the slots and start gold resetLevel needs, readRecord
        // gives the skill pairs rebuildSkills reads, and resetLevel sets the use counts of skills
        // 0-4 and the towers setTutorial points at.
        loadLevel();
        readRecord();
        resetLevel();
        rebuildSkills();
        setTutorial(screenId == 5 && level == 1 ? 0 : -1);
    }

    /** The tutorial moves to step, and the pointer to what that step asks for. */
    private void setTutorial(int step) {
        // A step past the last hint ends the tutorial: step 5 sets -1.
        tutorial = step < TUTORIAL_HINTS.length ? step : -1;
        // inGame is true only at step 3, the item chest.
        inGame = tutorial == 3;
        if (tutorial == 0) {
            // 15 is half the 30 px slot, centring the pointer on it.
            pointer.setPosition(towers[cursor].tileX + 15, towers[cursor].baseY);
        } else if (tutorial == 1) {
            pointer.setPosition(cards[0].positionX + 18, cards[0].positionY);
        } else if (tutorial > 1) {
            // the next-wave button, the item chest, the x2 button
            pointer.setPosition(tutorial == 3 ? 20 : width - (tutorial == 2 ? 60 : 20), tutorial == 3 ? height - 40 : 42);
        }
    }

    public final void release() {
        mapImage = null;
        slotImages = null;
        cardImages = null;
        icons = null;
        towerAnims = null;
        enemyAnims = null;
    }

    /** Back to a level not started: towers, enemies, waves, gold and diamonds as at its start. */
    public void resetLevel() {
        VectorRegistry.clear();
        state = PLAY;
        fastMode = false;
        gold = startGold;
        diamonds = DIAMONDS;
        wave = 0;
        waveTimer = FIRST_WAVE_TICKS;
        enemies.removeAllElements();
        queued.removeAllElements();
        cards = null;
        cursor = 0;
        flying.removeAllElements();
        selectedSkill = null;
        towers = new Tower[slots.length];
        aims = new int[slots.length][2];
        for (int i = 0; i < slots.length; i++) {
            Tower t = new Tower();
            t.setPosition(slots[i][0], slots[i][1]);
            // An empty slot has kind -1 and phase -1; a tower fires only in phase 0, set when it
            // is bought.
            t.phase = -1;
            t.overlayImages = slotImages;
            t.effectFrames = markImages;
            t.flashFrames = boostImages;
            t.chargeEffect = copy(chargeAnim);
            t.randomOffset = random.nextInt(48);
            towers[i] = t;
        }
        // Skills 0-4 get one use each per level; the Reborn count of slot 5 comes from
        // skillLevels[11].
        for (int i = 0; i < 5; i++) {
            skillCounts[i] = 1;
        }
    }

    /** The bottom bar's skills from skillLevels and skillCounts. */
    public void rebuildSkills() {
        skillCounts[5] = skillLevels[11];
        for (int i = 0; i < 6; i++) {
            Skill skill = new Skill();
            // skillLevels holds (type, level) at 2i and 2i + 1; slot 5 is always type 5 at level
            // 1.
            skill.type = i < 5 ? skillLevels[2 * i] : 5;
            skill.setLevel(i < 5 ? skillLevels[2 * i + 1] : 1);
            skill.images = icons;
            skill.count = skillCounts[i];
            // Slots sit 26 px apart from x = 45: 45, 71, up to 175.
            skill.setPosition(45 + i * 26, height - 30);
            skillSlots[i] = skill;
        }
    }

    /** Leaving from the world map: the level (released when it was left) is let go, and the next one starts afresh. */
    public void exitLevel() {
        GameMain.owner.levelScreen = null;
    }

    public void setState(int newState) {
        state = newState;
        if (newState == POPUP) {
            pointer.setPosition(popupX, popupY - 20);
        } else if (newState == AIM) {
            aimX = width / 2;
            aimY = height / 2;
        }
    }

    public final void update() {
        // Every timer here drops by ticks, so at x2 the 300-tick wave pause passes in 150 updates.
        int ticks = fastMode ? 2 : 1;
        // A popup freezes the level until its delay runs out.
        if (state == POPUP) {
            pointer.bob();
            if ((popupDelay -= ticks) <= 0) {
                setState(nextState);
            }
            return;
        }
        // The item panel sets selectedSkill; aiming starts on the next update.
        if (selectedSkill != null && state == PLAY) {
            setState(AIM);
        }
        // While enemies are queued the wave timer stands still, so the pause to the next wave
        // starts after the last spawn.
        if (queued.size() > 0) {
            if ((spawnTimer -= ticks) <= 0) {
                spawnEnemy(((Integer) queued.elementAt(0)).intValue());
                queued.removeElementAt(0);
                spawnTimer = SPAWN_TICKS;
            }
        } else if (wave < waves.length && (tutorial < 0 || tutorial > 2) && (waveTimer -= ticks) <= 0) {
            // Tutorial steps 0 to 2 hold the automatic waves back.
            nextWave();
        }
        pointer.bob();
        // Walks backwards so removing an enemy does not skip the next one.
        for (int i = enemies.size() - 1; i >= 0; i--) {
            Enemy e = (Enemy) enemies.elementAt(i);
            e.update(path);
            e.mirrored = e.direction != Enemy.LEFT;
            if (e.health <= 0) {
                e.dead = true;
                enemies.removeElementAt(i);
                // A kill of tier 2 gives 15 gold and 300 score.
                gold += 5 + 5 * e.tier;
                score += 100 * (e.tier + 1);
                SoundPlayer.playSound((short) 2);
            } else if (e.state == -1) {
                enemies.removeElementAt(i);
                diamonds--;
            }
        }
        // Backwards for the same reason; a skill in state -1 has landed and takes effect now.
        for (int i = flying.size() - 1; i >= 0; i--) {
            Skill skill = (Skill) flying.elementAt(i);
            skill.update();
            if (skill.state == -1) {
                flying.removeElementAt(i);
                useSkill(skill);
            }
        }
        for (int i = 0; i < towers.length; i++) {
            updateTower(i);
        }
        if (cards != null) {
            for (int i = 0; i < cards.length; i++) {
                cards[i].tick();
            }
        }
        // A loss is checked first, so losing the last diamond on the final tick still ends in
        // defeat.
        if (diamonds <= 0) {
            endLevel(false);
        } else if (wave == waves.length && queued.size() == 0 && enemies.size() == 0) {
            // Won only when every wave is out and no enemy is queued or alive.
            endLevel(true);
        }
    }

    /** The next wave's enemies start coming. */
    private void nextWave() {
        // The timer restarts even while locked, so the popup reopens every WAVE_TICKS and the wave
        // does not advance while locked stays true.
        waveTimer = WAVE_TICKS;
        if (locked) {
            GameMain.owner.openPopup(new Owner());
            return;
        }
        for (int g = 0; g < waves[wave].length; g++) {
            // Each group is (type, count): "3x5" queues five enemies of type 3.
            for (int n = 0; n < waves[wave][g][1]; n++) {
                queued.addElement(new Integer(waves[wave][g][0]));
            }
        }
        wave++;
        // The first enemy of the wave spawns on the next update.
        spawnTimer = 0;
    }

    private void spawnEnemy(int type) {
        Enemy e = new Enemy();
        e.setType(type, 0);
        e.setPosition(spawn[0], spawn[1]);
        e.pathLength = path.length;
        e.banner = copy(bannerAnim);
        for (int i = 0; i < e.weapons.length; i++) {
            e.weapons[i] = copy(enemyAnims[type]);
        }
        // Only these effect rows get an animation; the others stay as Enemy leaves them.
        int[] rows = { 0, 1, 3, 6, 7 };
        for (int i = 0; i < rows.length; i++) {
            e.effects[rows[i]] = copy(effectAnim);
        }
        e.frames = holdImages;
        e.poisonFrames = poisonImages;
        e.slowFrames = slowImages;
        enemies.addElement(e);
    }

    /**
     * One tick of a slot: aim at the first enemy in range, fire when the tower is idle and its
     * interval (speed seconds) has passed, move its shots, and hurt what a shot lands on.
     */
    private void updateTower(int i) {
        Tower t = towers[i];
        t.hovering = i == cursor;
        if (t.kind == -1) {
            t.update();
            t.tickCharge();
            return;
        }
        Enemy target = null;
        // Targets the first enemy in range in spawn order; enemies not yet on the path (pathIndex
        // below 0) are skipped.
        for (int j = 0; j < enemies.size() && target == null; j++) {
            Enemy e = (Enemy) enemies.elementAt(j);
            if (e.pathIndex >= 0 && e.inRange(t.tileX + t.width / 2, t.tileY + t.height / 2, t.rate)) {
                target = e;
            }
        }
        if (target != null) {
            aims[i][0] = (int) target.x + target.width / 2;
            aims[i][1] = (int) target.y + target.width / 2;
        }
        // Kind 1 has a pair of shots, kind 5 an array of drops, every other kind one projectile.
        Projectile[] shots = t.kind == 1 ? t.projectileGroup : t.kind == 5 ? t.projectiles : new Projectile[] { t.projectile };
        int[] before = new int[shots.length];
        boolean idle = true;
        for (int j = 0; j < shots.length; j++) {
            // Shot states before this tick, to see which ones change during it.
            before[j] = shots[j].state;
            idle = idle && before[j] == -1;
        }
        // Cooldown of speed * 24 ticks, counted once per update.
        if (t.idleTicks < t.speed * 24) {
            t.idleTicks++;
        } else if (t.phase == 0 && target != null && idle) {
            // Fires only in phase 0, with a target and every shot idle (state -1).
            fire(t, target, aims[i]);
        }
        t.update();
        for (int j = 0; j < shots.length; j++) {
            if (t.kind == 1) {
                shots[j].updateDirection(aims[i][0], aims[i][1]);
            } else if (t.kind == 5) {
                t.updateProjectile(aims[i][0], aims[i][1], j);
            } else {
                t.updateState(aims[i][0], aims[i][1]);
            }
        }
        if (t.fired) {
            t.fired = false;
            SoundPlayer.playSound((short) 1);
        }
        for (int j = 0; j < shots.length; j++) {
            Projectile s = shots[j];
            // A landing is a shot going from state 1 to 2 within this tick.
            if (before[j] == 1 && s.state == 2) {
                // A shot lands: kinds 6, 7, 8 and 11 fly by position, the others by their trail.
                boolean byPosition = t.kind >= 6 && t.kind != 9;
                hitAround(t, byPosition ? (int) s.posX : s.trail[5], byPosition ? (int) s.posY : s.trail[0]);
            } else if (t.kind == 5 && s.state == 1) {
                // The sprinkler's drops hurt the first enemy they touch.
                for (int k = 0; k < enemies.size() && s.state == 1; k++) {
                    Enemy e = (Enemy) enemies.elementAt(k);
                    if (e.inRange((int) s.posX, (int) s.posY, SHOT_REACH)) {
                        hit(e, t);
                        // State 2 ends the loop, so a drop hurts one enemy only.
                        s.state = 2;
                    }
                }
            }
        }
    }

    /** Starts the fire animation; the shot leaves when it ends. Critical Shock hits at once. */
    private void fire(Tower t, Enemy target, int[] aim) {
        t.phase = 1;
        t.parts[1].reset();
        t.idleTicks = 0;
        int x = t.tileX + t.width / 2;
        if (t.kind == 1) {
            t.projectileGroup[0].init(x, t.tileY);
            t.projectileGroup[1].init(x, t.tileY);
        } else if (t.kind == 10) {
            // Critical Shock does its damage when it fires and needs no shot.
            hit(target, t);
        } else if (t.kind >= 6) {
            // Kinds 6, 7, 8 and 11 only take the target point here; of these kinds only 9 starts
            // its shot from the tower.
            t.projectile.targetX = aim[0];
            t.projectile.targetY = aim[1];
            if (t.kind == 9) {
                t.projectile.init(x, t.tileY);
            }
        } else if (t.kind != 5) {
            // Kind 5 starts no shot here.
            t.projectile.init(x, t.tileY);
        }
    }

    private void hitAround(Tower t, int x, int y) {
        for (int k = 0; k < enemies.size(); k++) {
            Enemy e = (Enemy) enemies.elementAt(k);
            // A landing hurts every enemy within SHOT_REACH, not only the target.
            if (e.inRange(x, y, SHOT_REACH)) {
                hit(e, t);
            }
        }
    }

    /** A hit takes the tower's attack (range) and starts its kind's effect for 3 seconds. */
    private void hit(Enemy e, Tower t) {
        e.takeDamage(t.range);
        // EFFECT_ROW is indexed by kind 0 to 11; -1 means no effect.
        if (EFFECT_ROW[t.kind] >= 0) {
            e.applyEffect(EFFECT_ROW[t.kind], (int) t.damage, 3);
        }
    }

    /** A skill arrives at the point it was aimed at. */
    private void useSkill(Skill skill) {
        SoundPlayer.playSound((short) 4);
        if (skill.type == 2) {
            for (int i = 0; i < towers.length; i++) {
                if (towers[i].kind != -1) {
                    // Power up boosts built towers only.
                    towers[i].boost(skill.duration);
                }
            }
        } else if (skill.type == 5) {
            // Reborn gives back 3 diamonds, never above DIAMONDS: 5 becomes 7.
            diamonds = Math.min(DIAMONDS, diamonds + 3);
        } else {
            // Fire burns and halves speed, Freeze holds and hurts, EarthQuake hits once, Vines hold.
            int[] effect = { 0, 1, -1, 2, 3 };
            // Type 2 is handled above, so its -1 entry is never read.
            for (int k = 0; k < enemies.size(); k++) {
                Enemy e = (Enemy) enemies.elementAt(k);
                if (e.inRange((int) skill.targetX, (int) skill.targetY, SKILL_REACH)) {
                    // Vines hold with strength 0; the other skills pass their radius.
                    e.applyTimedEffect(effect[skill.type], skill.type == 4 ? 0 : skill.radius, skill.duration);
                }
            }
        }
    }

    private void launchSkill() {
        Skill skill = selectedSkill;
        // Cleared before setState(PLAY), otherwise the next update would enter AIM again.
        selectedSkill = null;
        skill.images = icons;
        // The skill flies from the bottom centre to the aimed point.
        skill.launch(width / 2, height - 40, aimX, aimY);
        skill.state = 0;
        flying.addElement(skill);
        setState(PLAY);
        if (tutorial == 3) {
            setTutorial(4);
        }
    }

    /**
     * A won level saves and goes on to the shop before the next one; a lost level, or the last
     * one won, ends the run on the game-over screen.
     */
    private void endLevel(boolean won) {
        if (won) {
            saveProgress();
            SoundPlayer.playSound((short) 5);
        }
        // Winning the last level also goes to game over, with result 1.
        if (won && level < maxLevel) {
            // Tells the shop screen (26) which level comes next.
            ShopScreen2.lastSent = level + 1;
            changeScreen((short) 26);
        } else {
            changeScreen(GameMain.GAME_OVER);
            ((GameOverScreen) GameMain.owner.currentScreen).setResult(won ? 1 : 0, score);
        }
    }

    public final void handleKey(int key) {
        if (state == CARDS) {
            if (key == 12 || key == 14) {
                // Adding length - 1 steps back without a negative remainder: from card 0 of 12 it
                // gives 11.
                selectCard((card + cards.length - 1) % cards.length);
            } else if (key == 13 || key == 15) {
                selectCard((card + 1) % cards.length);
            } else if (key == 18 || key == 5) {
                chooseCard();
            } else if (key == 17 || key == 19) {
                closeCards();
            }
        } else if (state == AIM) {
            if (key == 12 || key == 13) {
                // The aim moves 10 px a step and stays on screen.
                aimY = Math.max(0, Math.min(height, aimY + (key == 12 ? -10 : 10)));
            } else if (key == 14 || key == 15) {
                aimX = Math.max(0, Math.min(width, aimX + (key == 14 ? -10 : 10)));
            } else if (key == 18 || key == 5) {
                launchSkill();
            }
        } else if (state == PLAY) {
            if (key == 12 || key == 14) {
                cursor = (cursor + towers.length - 1) % towers.length;
            } else if (key == 13 || key == 15) {
                cursor = (cursor + 1) % towers.length;
            } else if ((key == 18 || key == 5) && tutorial != 2) {
                openCards();
            } else if (key == 7) {
                fastMode = !fastMode;
                if (tutorial == 4) {
                    setTutorial(-1);
                }
            } else if (key == 9 || key == 18 || key == 5) {
                // 9, and at the tutorial's next-wave step also 5 and fire, call the next wave.
                if (wave < waves.length && queued.size() == 0) {
                    nextWave();
                }
                if (tutorial == 2) {
                    setTutorial(3);
                }
            } else if (key == 19) {
                LevelUpScreen panel = new LevelUpScreen();
                GameMain.owner.openPopup(panel);
                // The panel's effectImages must hold at least icons.length (14) entries.
                System.arraycopy(icons, 0, panel.effectImages, 0, icons.length);
            } else if (key == 20 || key == 17) {
                GameMain.owner.openPopup(new InGameMenu());
            }
        }
    }

    /**
     * Regions 7, 9, 19 and 20 are the keys they stand for; 100 + i is slot i, 200 + j card j, and
     * 50 the field, where a tap aims a skill or closes the cards.
     */
    public final void setSoftKeys() {
        TouchRegions.add(19, 0, height - 40, 40, 40);
        TouchRegions.add(20, width - 40, height - 40, 40, 40);
        TouchRegions.add(7, width - 40, 0, 40, 22);
        TouchRegions.add(9, width - 80, 0, 40, 22);
        for (int j = 0; cards != null && j < cards.length; j++) {
            TouchRegions.add(200 + j, cards[j].positionX, cards[j].positionY, 36, 52);
        }
        for (int i = 0; i < towers.length; i++) {
            TouchRegions.add(100 + i, towers[i].tileX, towers[i].baseY, 30, 30);
        }
        // The field lies between the 22 px top bar and the 40 px bottom bar.
        TouchRegions.add(50, 0, 22, width, height - 62);
    }

    /** A first tap on a slot or card selects it, a second one chooses it. */
    public final void onRegionSelected(int region, int x, int y) {
        // While aiming, a tap on the field, a slot or a card aims at the tap point.
        if (state == AIM && region >= 50) {
            aimX = x;
            aimY = y;
            launchSkill();
        } else if (region >= 200) {
            if (card == region - 200) {
                chooseCard();
            } else {
                selectCard(region - 200);
            }
        } else if (region >= 100) {
            // Tapping any slot while the cards are open closes them.
            if (state == CARDS) {
                closeCards();
            } else if (cursor == region - 100) {
                openCards();
            } else {
                cursor = region - 100;
            }
        } else if (region == 50) {
            if (state == CARDS) {
                closeCards();
            }
        } else {
            handleKey(region);
        }
    }

    /** The buy cards of the 12 kinds for an empty slot; upgrade, sell and exit for a tower. */
    private void openCards() {
        Tower t = towers[cursor];
        // Cards open in the half away from the slot: a slot in the upper half gets them at height
        // - 150.
        boolean below = t.baseY < height / 2;
        int top = below ? height - 150 : 26;
        int labelY = below ? top - 76 : top + 110;
        if (t.kind == -1) {
            cards = new PlantSlot[12];
            for (int k = 0; k < 12; k++) {
                // Two rows of six, 39 px apart: card 7 sits at x 42, y top + 54.
                cards[k] = card(k, 1, 0, 3 + (k % 6) * 39, top + (k / 6) * 54, labelY);
                cards[k].animation = copy(towerAnims[k]);
            }
        } else {
            // Keeps all three cards (x to x + 117) on screen, at least 3 px from the left.
            int x = Math.max(3, Math.min(width - 120, t.tileX - 39));
            // Upgrade (state 2) shows the next level, capped at the kind's maximum; then sell (3)
            // and exit (1).
            cards = new PlantSlot[] { card(t.kind, Math.min(t.level + 1, MAX_LEVEL[t.kind]), 2, x, top, labelY),
                card(t.kind, t.level, 3, x + 39, top, labelY), card(t.kind, t.level, 1, x + 78, top, labelY) };
        }
        state = CARDS;
        card = 0;
        selectCard(0);
        TouchRegions.clear();
        setSoftKeys();
        if (tutorial == 0) {
            setTutorial(1);
        }
    }

    private PlantSlot card(int kind, int towerLevel, int cardState, int x, int y, int labelY) {
        PlantSlot c = new PlantSlot();
        c.type = kind;
        c.configure(towerLevel);
        c.state = cardState;
        c.images = cardImages;
        c.setPosition(x, y);
        c.labelX = (width - 150) / 2;
        c.labelY = labelY;
        return c;
    }

    private void selectCard(int index) {
        // card must already be a valid index of cards; openCards sets it to 0 first.
        cards[card].selected = 0;
        card = index;
        cards[card].selected = 1;
    }

    /** Buys, upgrades or sells as the card says, gold permitting. */
    private void chooseCard() {
        PlantSlot c = cards[card];
        Tower t = towers[cursor];
        // Buying costs values[0], upgrading values[1], selling refunds values[2]; too little gold,
        // or an upgrade at the top level, returns without sound and leaves the cards open.
        if (c.state == 0 && gold >= c.values[0]) {
            gold -= c.values[0];
            t.setup(cursor, c.type, copy(shotAnim), copy(impactAnim));
            // Each part gets its own copy, so their playback stays independent.
            t.parts[0] = copy(towerAnims[c.type]);
            t.parts[1] = copy(towerAnims[c.type]);
            t.phase = 0;
            t.idleTicks = 0;
            if (tutorial == 1) {
                setTutorial(2);
            }
        } else if (c.state == 2 && t.level < MAX_LEVEL[t.kind] && gold >= c.values[1]) {
            gold -= c.values[1];
            t.configure(t.level + 1, t.kind);
        } else if (c.state == 3) {
            gold += c.values[2];
            // Selling returns the slot to empty at level 1.
            t.reset();
            t.kind = -1;
            t.phase = -1;
            t.level = 1;
        } else if (c.state != 1) {
            return;
        }
        SoundPlayer.playSound((short) 3);
        closeCards();
    }

    private void closeCards() {
        cards = null;
        state = PLAY;
        TouchRegions.clear();
        setSoftKeys();
    }

    public final void paint(Graphics g) {
        g.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x8b5a2b);
        for (int i = 0; i < path.length - 1; i++) {
            int x = Math.min(path[i][0], path[i + 1][0]);
            int y = Math.min(path[i][1], path[i + 1][1]);
            // Each segment is filled 22 px wide from its upper-left point.
            g.fillRect(x, y, Math.abs(path[i][0] - path[i + 1][0]) + 22, Math.abs(path[i][1] - path[i + 1][1]) + 22);
        }
        for (int i = 0; i < towers.length; i++) {
            towers[i].render(g, towers[i].tileX - scrollX + offsetX, towers[i].tileY - scrollY + offsetY);
        }
        if (state != AIM) {
            g.drawImage(slotImages[1], towers[cursor].tileX + 15, towers[cursor].baseY + 15, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0xff0000);
        for (int i = 0; i < enemies.size(); i++) {
            Enemy e = (Enemy) enemies.elementAt(i);
            int x = (int) e.x - scrollX + offsetX;
            int y = (int) e.y - scrollY + offsetY;
            e.draw(g, x, y);
            if (e.pathIndex >= 0) {
                // The health bar is hp pixels wide, shown only on the path.
                g.fillRect(x, y - 4, (int) e.hp, 2);
            }
        }
        for (int i = 0; i < flying.size(); i++) {
            Skill skill = (Skill) flying.elementAt(i);
            skill.paintProjectile(g, skill.posX, skill.posY);
        }
        if (state == AIM) {
            g.drawImage(slotImages[1], aimX, aimY, Graphics.HCENTER | Graphics.VCENTER);
            GameUtil.drawText(g, GameUtil.hintStrings[GameMain.touchMode ? 10 : 0], width / 2, 30, 2);
        }
        // Top bar: gold, diamonds, wave, score, then the next-wave and x2 buttons.
        g.setColor(0);
        g.fillRect(0, 0, width, 22);
        g.drawImage(coinImage, 2, 5, Graphics.TOP | Graphics.LEFT);
        GameUtil.drawNumber(g, gold, 16, 6, Graphics.TOP | Graphics.LEFT);
        g.drawImage(diamondImage, 56, 6, Graphics.TOP | Graphics.LEFT);
        GameUtil.drawNumber(g, diamonds, 68, 6, Graphics.TOP | Graphics.LEFT);
        GameUtil.drawText(g, "W" + wave + "/" + waves.length, 84, 4, 0);
        GameUtil.drawNumber(g, score, width - 84, 6, Graphics.TOP | Graphics.RIGHT);
        GameUtil.drawText(g, ">>", width - 60, 4, 2);
        // The label names the speed a tap switches to.
        GameUtil.drawTextRight(g, fastMode ? "X1" : "X2", width - 20, 4, 2);
        // Bottom bar: the item chest, the skills, the pause button.
        g.fillRect(0, height - 40, width, 40);
        g.drawImage(frameImage, 0, height - 40, Graphics.TOP | Graphics.LEFT);
        g.drawImage(chestImage, 20, height - 20, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(frameImage, width - 40, height - 40, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backImage, width - 20, height - 20, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < skillSlots.length; i++) {
            skillSlots[i].paintSkill(g);
        }
        if (cards != null) {
            for (int i = 0; i < cards.length; i++) {
                cards[i].paint(g);
            }
            cards[card].paintLabels(g);
        }
        // && binds tighter: the pointer shows in a popup, or in the tutorial outside aiming.
        if (state == POPUP || tutorial >= 0 && state != AIM) {
            g.drawImage(pointer.image, pointer.x, pointer.y, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (tutorial >= 0 && state != AIM) {
            GameUtil.drawText(g, GameUtil.hintStrings[TUTORIAL_HINTS[tutorial][GameMain.touchMode ? 1 : 0]], width / 2, height / 2, 2);
        }
    }

    /** Adds a score to the record's 20 best, highest first. */
    public void addScore(int newScore) {
        // The 20 best scores follow the record's first boolean, from offset 1.
        int[] best = new int[20];
        DataReader record = openRecord();
        record.seek(1, (byte) 7);
        for (int i = 0; i < best.length; i++) {
            best[i] = record.readInt();
        }
        int at = best.length;
        // Ties go after the scores already held; a score not above the 20th is dropped.
        while (at > 0 && newScore > best[at - 1]) {
            at--;
        }
        if (at == best.length) {
            return;
        }
        // Shifts the lower scores down one place, dropping the 20th.
        System.arraycopy(best, at, best, at + 1, best.length - at - 1);
        best[at] = newScore;
        record.open(true);
        record.seek(1, (byte) 7);
        for (int i = 0; i < best.length; i++) {
            record.writeInt(best[i]);
        }
        record.close();
    }

    /** The run is over: Continue is no longer offered. */
    public void finish() {
        DataReader record = openRecord();
        record.open(true);
        record.writeBoolean(true);
        record.close();
    }

    /**
     * A won level: the level is cleared, the next one reached and unlocked, the gold left is
     * added to the saved gold, and the skill pairs are kept.
     */
    private void saveProgress() {
        DataReader record = openRecord();
        // Record layout: a boolean at 0, 20 scores from 1, 13 cleared flags from 81, activation at
        // 133, current level 137, highest unlocked 141, gold 145, 12 skill ints from 149.
        record.seek(141, (byte) 7);
        int unlocked = record.readInt();
        int savedGold = record.readInt();
        record.open(true);
        record.writeBoolean(false);
        // The flag of level n is at 81 + 4n: level 3 at 93.
        record.seek(81 + 4 * level, (byte) 7);
        record.writeInt(1);
        record.seek(137, (byte) 7);
        // The current level moves on but stops at maxLevel; the unlocked level never goes down.
        record.writeInt(Math.min(level + 1, maxLevel));
        record.writeInt(Math.max(unlocked, Math.min(level + 1, maxLevel)));
        // The gold left in this level is added to the saved gold.
        record.writeInt(savedGold + gold);
        for (int i = 0; i < skillLevels.length; i++) {
            record.writeInt(skillLevels[i]);
        }
        record.close();
    }

    /**
     * The record opened for reading; a new game's first save writes the whole of it first: no
     * scores (-1), no level cleared, not activated, level 1, no gold, the first skill pairs.
     */
    private DataReader openRecord() {
        DataReader record = GameMain.owner.reader;
        if (!record.open(false)) {
            record.open(true);
            record.writeBoolean(false);
            // 20 scores of -1, then 13 cleared flags of 0: 33 ints.
            for (int i = 0; i < 20 + maxLevel + 1; i++) {
                record.writeInt(i < 20 ? -1 : 0);
            }
            // Activation 1, which locks the levels past the free ones, then current level 1,
            // unlocked 1, gold 0.
            record.writeInt(1);
            record.writeInt(1);
            record.writeInt(1);
            record.writeInt(0);
            for (int i = 0; i < skillLevels.length; i++) {
                record.writeInt(skillLevels[i]);
            }
            record.writeInt(0);
            record.close();
            record.open(false);
        }
        return record;
    }

    /** The skill pairs and the activation state from the record (the shop's defaults without one). */
    private void readRecord() {
        // Defaults: types 0, 1, 3, 4, 2 at level 1, and no Reborn.
        int[] pairs = { 0, 1, 1, 1, 3, 1, 4, 1, 2, 1, 5, 0 };
        DataReader record = GameMain.owner.reader;
        int activation = 1;
        if (record.open(false)) {
            record.seek(133, (byte) 7);
            activation = record.readInt();
            record.seek(149, (byte) 7);
            // -1 at the skill offset means no pairs are saved yet, so the defaults stay.
            if (record.readInt() != -1) {
                record.seek(149, (byte) 7);
                for (int i = 0; i < pairs.length; i++) {
                    pairs[i] = record.readInt();
                }
            }
        }
        skillLevels = pairs;
        // Activation 0 unlocks every level.
        locked = level > GameConfig.freeLevels && activation != 0;
    }

    /** This level's gold, path, slots and waves from levels.dat. */
    private void loadLevel() {
        StringBuffer text = new StringBuffer();
        try {
            InputStream in = getClass().getResourceAsStream("/levels.dat");
            // Each byte becomes one char, so levels.dat must be single-byte text.
            for (int b = in.read(); b != -1; b = in.read()) {
                text.append((char) b);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] lines = GameUtil.splitString(text.toString(), "\n");
        Vector waveList = new Vector();
        boolean found = false;
        for (int i = 0; i < lines.length; i++) {
            String[] words = GameUtil.splitString(lines[i].trim(), " ");
            if (words[0].equals("level")) {
                // A "level N" line opens a block; the lines that follow count only while N is this
                // level.
                found = Integer.parseInt(words[1]) == level;
            } else if (found && words[0].equals("gold")) {
                startGold = Integer.parseInt(words[1]);
            } else if (found && words[0].equals("path")) {
                int[][] points = points(words, ",");
                // The path's first point is the spawn point; the rest are the waypoints enemies
                // walk.
                spawn = points[0];
                path = new int[points.length - 1][];
                System.arraycopy(points, 1, path, 0, path.length);
            } else if (found && words[0].equals("slots")) {
                slots = points(words, ",");
            } else if (found && words[0].equals("wave")) {
                // "wave 3x5 1x2" becomes {{3, 5}, {1, 2}}; waves keep file order.
                waveList.addElement(points(words, "x"));
            }
        }
        waves = new int[waveList.size()][][];
        waveList.copyInto(waves);
    }

    /** The pairs "a,b" (or "axb") after a line's keyword. */
    private static int[][] points(String[] words, String separator) {
        int[][] result = new int[words.length - 1][];
        for (int i = 1; i < words.length; i++) {
            String[] pair = GameUtil.splitString(words[i], separator);
            // Each pair must hold two integers, or parsing throws.
            result[i - 1] = new int[] { Integer.parseInt(pair[0]), Integer.parseInt(pair[1]) };
        }
        return result;
    }

    private static Animation[] sprite(String file) {
        ResourceParser parser = new ResourceParser();
        parser.load(file);
        return parser.animations;
    }

    /** An animation of its own over shared frames. */
    private static Animation copy(Animation template) {
        // Only the frames are shared with the template; the animation object is new.
        return new Animation(null, template.frames);
    }
}

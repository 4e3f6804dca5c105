package unnamed;

/**
 * The level screen (ids 5 and 6, argument = level).
 */
public final class GameScreen extends Core.BaseScreen {

    public static final int maxLevel = 12;

    public static boolean fastMode;

    public static int scrollX, scrollY, offsetX, offsetY;

    public static int level;

    public static boolean inGame;

    public static int[] skillLevels = new int[12];

    public static int[] skillCounts = new int[6];

    public static Skill[] skillSlots = new Skill[6];

    public static Skill selectedSkill;

    public static int nextState;

    public int popupX, popupY, popupDelay;

    public void setState(int state) {
    }

    public void resetLevel() {
    }

    public void rebuildSkills() {
    }

    public void exitLevel() {
    }

    public void addScore(int score) {
    }

    public void finish() {
    }
}

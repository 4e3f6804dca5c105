package unnamed;

/**
 * The game's settings: prices, the SMS purchase, the score server and the free levels.
 */
public final class GameConfig {

    /** Skill upgrade prices from levels 1-4; rows EarthQuake, Vines, Fire, Freeze, Power up. */
    public static String[][] configValues = {
        { "600", "1200", "2400", "4800" },
        { "500", "1000", "2000", "4000" },
        { "400", "800", "1600", "3200" },
        { "500", "1000", "2000", "4000" },
        { "700", "1400", "2800", "5600" } };

    /** Price of one Reborn. */
    public static String rebornCost = "1000";

    /** What the purchase SMS costs, as the dialogs print it. */
    public static String payAmount = " 1 SMS ";

    /** Gold credited by one purchase SMS. */
    public static String buyAmount = "5000";

    /** Short number the purchase SMS goes to. */
    public static String confirmTitle = "8577";

    /** Score and portal server: the stand-in in stubs/ on this machine. */
    public static String host = "localhost:8765";

    /** Key of the score record's encoding (KeyProvider). */
    public static String scoreKey = "mushroom";

    /** Levels playable without activation. */
    public static int freeLevels = 3;
}

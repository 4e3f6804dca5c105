package Core;

import java.util.Vector;

/**
 * The touch areas the current screen has registered, and where the pointer went down and is now.
 */
public final class TouchRegions {

    /**
     * pressX/pressY stay at the press point while pointerX/pointerY follow drags.
     */
    public static int pressX, pressY, pointerX, pointerY;

    /** Each entry is {id, x, y, w, h}. */
    private static Vector regions = new Vector();

    public static void add(int id, int x, int y, int w, int h) {
        // find returns the first match, so a region added earlier wins where regions overlap.
        regions.addElement(new int[] { id, x, y, w, h });
    }

    public static void clear() {
        regions.removeAllElements();
    }

    /**
     * Returns the id of the first region holding (x, y), or -1 when the point is outside all of
     * them.
     */
    public static int find(int x, int y) {
        for (int i = 0; i < regions.size(); i++) {
            int[] r = (int[]) regions.elementAt(i);
            // Right and bottom edges are excluded: x 0 and width 10 cover pixels 0 to 9.
            if (x >= r[1] && x < r[1] + r[3] && y >= r[2] && y < r[2] + r[4]) {
                return r[0];
            }
        }
        return -1;
    }
}

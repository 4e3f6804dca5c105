/*
 * Keeps one shared static Vector, which clear() empties completely.
 */
package unnamed;

public  final class VectorRegistry {

    private static java.util.Vector items = new java.util.Vector();
    public static void clear() {
            items.removeAllElements();
        }
}

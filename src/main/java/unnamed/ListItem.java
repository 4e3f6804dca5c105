/*
 * Holds an index, starting at -1, plus a label and text.
 */
package unnamed;

final class ListItem {
    int index = -1;
    String label;
    String text;
    ListItem(GameCanvas canvas) {}
}

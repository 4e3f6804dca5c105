package Core;

/**
 * A scrolled list: the selected row and the scroll offset.
 */
public final class ScrollList {

    public int selected;

    public int scrollY;

    /**
     * x is not used; only the vertical offset is kept.
     */
    public void scrollTo(int x, int y) {
        scrollY = y;
    }
}

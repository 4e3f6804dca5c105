/*
 * Holds one item's text, level, index and icon, plus two counters, delay and frame, that callers
 * read and change only through static methods taking the item. Each setter or reset returns the
 * value it stored, while the decrement methods return the value from before the step.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class GameItem {
     int level;
     int index;
     private String[] options;
     private int counter;
     String label;
     String name;
     String description;
     String code;
     private String caption;
     String hint;
     Image icon = null;
     /**
      * Starts at 10, but resetDelay sets it to 24 rather than back to 10.
      */
     private int delay = 10;
     private int frame;

     static int getCounter(final GameItem item) {
        return item.counter;
    }

     static int getDelay(final GameItem item) {
        return item.delay;
    }

     static int decrementDelay(final GameItem item) {
        // Post-decrement: with delay 10 this returns 10 and leaves 9, so a caller testing the
        // result sees the old value.
        return item.delay--;
    }

     static int resetFrame(final GameItem item, final int frame) {
        return item.frame = 0;
    }

     static int getFrame(final GameItem item) {
        return item.frame;
    }

     static int decrementFrame(final GameItem item) {
        // Same post-decrement rule as decrementDelay: frame 3 returns 3 and leaves 2.
        return item.frame--;
    }

     static int resetDelay(final GameItem item, final int delay) {
        return item.delay = 24;
    }

     static String[] getOptions(final GameItem loading) {
        return loading.options;
    }

     static String[] setOptions(final GameItem loading, final String[] options) {
        return loading.options = options;
    }

     static String getCaption(final GameItem loading) {
        return loading.caption;
    }

     static int setCounter(final GameItem loading, final int counter) {
        return loading.counter = counter;
    }

     static String setCaption(final GameItem loading, final String caption) {
        return loading.caption = caption;
    }

     GameItem(final GameCanvas gameCanvas) {}
}

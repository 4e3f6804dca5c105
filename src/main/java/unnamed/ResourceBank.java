package unnamed;

import javax.microedition.lcdui.Image;

/**
 * This holds the paths, labels and names of one set of loaded images, with a title, subtitle and
 * status text.
 */
final class ResourceBank {
    int selected = -1;
    String title, subtitle, status;
    private String[] paths;
    private int count;
    private String[] labels;
    private String[] names;
    Image[] images = null;
    GameItem info;

     /**
      * Clearing assumes paths is at least as long as images, because both are walked with the same
      * index.
      */
     public final void clear() {
        status = "";
        if (images == null)
            return;
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
            this.paths[i] = "";
        }
        // The array is dropped and a collection is requested so the image memory can be reclaimed
        // quickly.
        this.images = null;
        System.gc();
    }

     /**
      * These static accessors reach private fields from outside the class.
      */
     static String[] getLabels(final ResourceBank loading) {
        return loading.labels;
    }

     static int getCount(final ResourceBank loading) {
        return loading.count;
    }

     static String[] getNames(final ResourceBank loading) {
        return loading.names;
    }

     static String[] setLabels(final ResourceBank loading, final String[] labels) {
        return loading.labels = labels;
    }

     static String[] setNames(final ResourceBank loading, final String[] names) {
        return loading.names = names;
    }

     static int setCount(final ResourceBank loading, final int count) {
        return loading.count = count;
    }

     static String[] getPaths(final ResourceBank loading) {
        return loading.paths;
    }

     static String[] setPaths(final ResourceBank loading, final String[] paths) {
        return loading.paths = paths;
    }

     void load() {
     }

     /**
      * The canvas argument is not used.
      */
     ResourceBank(final GameCanvas gameCanvas) {}
}

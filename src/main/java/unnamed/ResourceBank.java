package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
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
      * Clearing walks paths with the index of images, so it assumes paths is at least as long; a
      * bank with no paths only drops its images.
      */
     public final void clear() {
        status = "";
        if (images == null)
            return;
        for (int i = 0; paths != null && i < images.length; i++) {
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

     /**
      * Loads the images at paths over HTTP; the first becomes the icon of info. A path that
      * cannot be loaded leaves its image null and says so in status.
      */
     void load() {
        String[] urls = paths;
        if (urls == null) {
            return;
        }
        Image[] loaded = new Image[urls.length];
        status = "";
        // clear() leaves "" in place of the paths it drops.
        for (int i = 0; i < urls.length && urls[i].length() > 0; i++) {
            try {
                HttpConnection connection = (HttpConnection) Connector.open(urls[i]);
                InputStream in = connection.openInputStream();
                loaded[i] = Image.createImage(in);
                in.close();
                connection.close();
            } catch (IOException e) {
                status = e.toString();
            }
        }
        synchronized (Core.GameMain.owner) {
            // A bank given other paths since (a new list arrived) keeps what it holds now.
            if (urls != paths) {
                return;
            }
            images = loaded;
            count = loaded.length;
            if (info != null) {
                info.icon = loaded[0];
            }
        }
     }

     /**
      * The canvas argument is not used.
      */
     ResourceBank(final GameCanvas gameCanvas) {}
}

/*
 * Loads resource images by path once and keeps them in a singleton Hashtable, so later requests
 * for the same path return the cached Image. A failed load prints its trace, returns null and
 * caches nothing, so the next call retries.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();
    private Hashtable cache = new Hashtable();

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public final Image getImage(String path) {
        if (cache.containsKey(path)) {
            return (Image) cache.get(path);
        }

        try {
            Image img = Image.createImage(path);
            cache.put(path, img);
            return img;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void clearCache() {
        cache.clear();
    }
}

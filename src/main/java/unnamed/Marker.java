/*
 * Reports facts about the running copy of the game: MIDP system properties, properties of the
 * application descriptor, and the partner and user ids given at construction. It also lazily
 * builds and caches bitmap fonts by name until reset() empties the cache.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.JBMIDlet;

/**
 * The session: what the device and the descriptor tell about this copy of the game, and the
 * fonts loaded for it.
 */
public final class Marker {

    private String partnerId;
    private String userId;
    /**
     * Font name to ImageLoader, filled on first request.
     */
    private Hashtable loaders = new Hashtable();

    public Marker(String p, String u) {
        this.partnerId = p;
        this.userId = u;
    }

    public final String getVersionJava() {
        // System properties and getAppProperty return null when the value isn't set.
        return System.getProperty("microedition.profiles");
    }

    public final String getVersionCode() {
        return System.getProperty("microedition.configuration");
    }

    public final String getVersionGame() {
        return GameManager.getInstance().getMidlet().getAppProperty("MIDlet-Version");
    }

    public final String getDeviceId() {
        return GameManager.getInstance().getMidlet().getAppProperty("id");
    }

    public final String getPartnerId() {
        return partnerId;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getPlatform() {
        return JBMIDlet.platform;
    }

    public final String getModel() {
        return System.getProperty("microedition.platform");
    }

    public final String getVendor() {
        return GameManager.getInstance().getMidlet().getAppProperty("MIDlet-Vendor");
    }

    public final String getLocale() {
        return System.getProperty("microedition.locale");
    }

    /**
     * @return "WxH" of a full-screen canvas
     */
    public final String getScreenSize() {
        // A throwaway canvas is built only to measure the screen; full-screen mode is set first so
        // its size includes the title and command areas, e.g. 176 by 220 gives "176x220".
        Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        canvas.setFullScreenMode(true);
        return canvas.getWidth() + "x" + canvas.getHeight();
    }

    /**
     * @return the font that renders text in font, kept until reset()
     */
    public final ImageLoader getLoader(String font) {
        // The first request for a name builds a BitmapFont from "/res/fonts/<name>.png" and
        // ".txt", and later requests return that same instance.
        ImageLoader loader = (ImageLoader) loaders.get(font);
        if (loader == null) {
            loader = new BitmapFont("/res/fonts/" + font + ".png", "/res/fonts/" + font + ".txt");
            loaders.put(font, loader);
        }
        return loader;
    }

    public final void reset() {
        // The next getLoader() call for any name builds a new font.
        loaders.clear();
    }
}

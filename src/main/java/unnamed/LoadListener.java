package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Receives fetch results; an attached AdParser is used by TextFetcher on permission refusal.
 */
public abstract class LoadListener {

    private AdParser fallback;

    public final void setFallback(AdParser fallback) {
        this.fallback = fallback;
    }

    public abstract void onTextLoaded(String text);

    public abstract void onImageLoaded(Image image);

    /**
     * Static accessor so package classes can read the private fallback.
     */
    static AdParser getFallback(LoadListener loadListener) {
        return loadListener.fallback;
    }
}

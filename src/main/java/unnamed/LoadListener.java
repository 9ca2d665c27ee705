package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Receives fetch results; an attached AdParser is used by TextFetcher on permission refusal.
 */
public abstract class LoadListener {

    private AdParser listener;

    public final void setListener(AdParser listener) {
        this.listener = listener;
    }

    public abstract void onTextLoaded(String text);

    public abstract void onImageLoaded(Image image);

    /**
     * Static accessor so package classes can read the private listener.
     */
    static AdParser getListener(LoadListener loadListener) {
        return loadListener.listener;
    }
}

package unnamed;

import javax.microedition.lcdui.Canvas;

import com.rennolix.jbf.JBMIDlet;

/**
 * Maps the device's key codes to the game's: digit keys 200 + digit, UP/DOWN/LEFT/RIGHT/FIRE
 * 221..225, left/right soft keys -201/-202; 0 for any other key.
 */
public final class KeyInput {

    private static final KeyInput instance = new KeyInput();

    private KeyInput() {}

    public static KeyInput getInstance() {
        return instance;
    }

    /** The canvas is named by its callers but not kept: the mapping is the same for all. */
    public final void setListener(Canvas canvas) {
    }

    public final String getPlatform() {
        // A null platform counts as an empty one, so the equals() below never runs on null.
        return JBMIDlet.platform == null ? "" : JBMIDlet.platform;
    }

    public final int mapKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // KEY_NUM5 (53) gives 205.
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        // Checked after the digits, so only non-digit keys reach the BlackBerry letters.
        if (getPlatform().equals("blackberry")) {
            if (keyCode == 'q') {
                return 201;
            } else if (keyCode == 'p') {
                return 203;
            }
        }
        switch (keyCode) {
            // Only these raw codes give arrows, fire and soft keys; other codes map to 0.
            case -1: return 221;
            case -2: return 222;
            case -3: return 223;
            case -4: return 224;
            case -5: return 225;
            case -6: return -201;
            case -7: return -202;
            default: return 0;
        }
    }
}

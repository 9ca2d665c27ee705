/*
 * Turns integers into one-character digit strings for the digit-image renderers, loads the ten
 * digit images into a shared array indexed by digit value, and replaces substrings in text.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

public final class DigitUtils {

    /**
     * Index equals the digit, so digitImages[7] is the image named "7"; each slot stays null until
     * loadDigitImages fills it.
     */
    public static final Image[] digitImages = new Image[10];

    public static void loadDigitImages() {
        for (int i = 0; i < 10; ++i) {
            digitImages[i] = GameManager.getInstance().loadTempImage("" + i, "digital");
        }
    }

    public static String[] splitDigits(int i) {
        String s = Integer.toString(i);
        String[] r = new String[s.length()];
        for (int j = 0; j < s.length(); j++) {
            r[j] = s.substring(j, j + 1);
        }
        return r;
    }

    /**
     * Left-pads with zeros to at least two characters: 5 gives {"0", "5"} and 123 gives {"1", "2",
     * "3"}.
     */
    public static String[] splitPadded(int i, int digits) {
        String s = Integer.toString(i);
        while (s.length() < 2) {
            s = "0" + s;
        }
        String[] r = new String[s.length()];
        for (int j = 0; j < s.length(); j++) {
            r[j] = s.substring(j, j + 1);
        }
        return r;
    }

    /**
     * Scans left to right without overlap: "[OPP] v [OPP]" with "X" gives "X v X", and a null line
     * yields "".
     */
    public static String replaceAll(String line, String oldString, String newString) {
        if (line != null) {
            int oLength = oldString.length();
            StringBuffer buf = new StringBuffer();
            int i;
            int found;
            for (i = 0; (found = line.indexOf(oldString, i)) != -1; i = found + oLength) {
                buf.append(line.substring(i, found));
                buf.append(newString);
            }
            buf.append(line.substring(i));
            return buf.toString();
        }
        return "";
    }
}

/*
 * Shows up to three recent one-line messages as sprites centred on x 88, after replacing [OPP] and
 * [HOME] with the short team names from DataStore. Each new line is placed at baseY + 36, and then
 * every sprite, the new one included, moves up 18 pixels. With baseY 87 the lines sit at 105, 87
 * and 69, newest lowest. sprites and messages stay parallel, one entry per line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.rennolix.jbf.GameManager;

public final class MessageLog {

    private Vector sprites = new Vector();
    private Vector messages = new Vector();
    private int baseY = 87;
    private boolean visible = true;

    public MessageLog(int x, int y, int width, int maxHeight) {
    }

    public final void paint(Graphics g) {
        if (sprites.size() == 0) {
            return;
        }
        if (visible) {
            for (int i = 0; i < sprites.size(); ++i) {
                ((Sprite) sprites.elementAt(i)).paint(g);
            }
        }
    }

    public final void addMessage(String message) {

        message = DigitUtils.replaceAll(message, "[OPP]", (String) DataStore.getInstance().opponent.get("nameShort"));
        message = DigitUtils.replaceAll(message, "[HOME]", (String) DataStore.getInstance().homeTeam.get("nameShort"));

        // keep at most three lines
        if (sprites.size() == 3) {
            // Dropping the oldest line first leaves three lines after the add.
            sprites.removeElementAt(0);
            messages.removeElementAt(0);
            System.gc();
        }

        Image m = GameManager.getInstance().loadTempImage(message, "10x10-beyaz");

        final Sprite s = new Sprite(m);

        // Centres the rendered text: an image 40 pixels wide starts at x 68.
        s.setPosition(88 - m.getWidth() / 2, baseY + 36);

        sprites.addElement(s);
        messages.addElement(message);

        // scroll every line up by one row
        for (int i = sprites.size() - 1; i >= 0; --i) {
            ((Sprite) sprites.elementAt(i)).setPosition(((Sprite) sprites.elementAt(i)).getX(), ((Sprite) sprites.elementAt(i)).getY() - 18);
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Removing index 0 once per element empties each vector from front to back.
     */
    public final void clear() {
        for (int i = sprites.size() - 1; i >= 0; --i) {
            sprites.removeElementAt(0);
        }
        for (int j = messages.size() - 1; j >= 0; --j) {
            messages.removeElementAt(0);
        }
        System.gc();
    }
}

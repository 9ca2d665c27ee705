/*
 * A full-screen result screen that shows a victory or defeat banner with a stack of text lines
 * over it. Callers add lines with addMessage, which tags each one with the current state value,
 * and then call start. start shows the canvas and repaints every 250 ms on a new thread until a
 * key press sets state to 2. The loop then restores the screen that was current at construction,
 * and waitForExit blocks until that happens.
 */
package unnamed;

import com.rennolix.basket.game.BasketMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

public final class ResultMessageCanvas extends Canvas implements Runnable {
    /**
     * Rendered line images; messageTypes holds the matching tag at the same index.
     */
    private Vector messages;
    private Thread thread;
    private BasketMidlet midlet;
    private Displayable previousDisplayable;
    private Image banner;
    private Vector messageTypes;
    private int centerX;
    private int centerY;
    /**
     * Values 0 and 1 serve as tags for new lines and decide whether keys are accepted; 2 ends the
     * run loop.
     */
    private int state = 0;
    private boolean showAll = true;

    public ResultMessageCanvas(BasketMidlet midlet, boolean success) {
        this.setFullScreenMode(true);

        this.midlet = midlet;
        this.previousDisplayable = Display.getDisplay(midlet).getCurrent();
        if (success) {
            try {
                banner = Image.createImage("/res/img/endGame-victory.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                banner = Image.createImage("/res/img/endGame-defeated.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        messages = new Vector();
        messageTypes = new Vector();
        // Worked out once, after full-screen mode is set, and used only to place the message
        // lines.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }
    
    public final void resetState(int messageType) {
        state = 0;
    }
    
    public final void addMessage(String message) {
        // The tag and the image are added together, so both vectors keep the same indexes.
        messageTypes.addElement(new Integer(state));
        messages.addElement(GameManager.getInstance().loadTempImage(message, "10x10-beyaz"));
    }

    public final void start() {
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    protected final void paint(Graphics g) {
        g.setColor(0, 27, 62);
        g.fillRect(0, 0, getWidth(), getHeight());        
        // The banner is centred and then moved 30 pixels down.
        g.drawImage(banner, getWidth() / 2 - banner.getWidth() / 2, getHeight() / 2 - banner.getHeight() / 2 + 30, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameManager.getInstance().loadTempImage("Press any key", "10x10-beyaz"), 0, getHeight() - 10, Graphics.TOP | Graphics.LEFT);
        
        // Lines are 10 pixels apart and centred as a block. Example: three lines with centerY 160
        // land at 152, 162 and 172.
        for (int i = messages.size() - 1; i >= 0; i--) {
            switch(((Integer) messageTypes.elementAt(i)).intValue()) {
        	case 0:
        	    g.drawImage((Image) messages.elementAt(i), centerX, centerY - (messages.size() * 5) + i * 10 + 7, Graphics.VCENTER  | Graphics.HCENTER);
        	    break;
        	case 1:
        	    // Lines tagged 1 are drawn only while showAll is false.
        	    if (!showAll) {
        	        g.drawImage((Image) messages.elementAt(i), centerX, centerY - (messages.size() * 5) + i * 10 + 7, Graphics.VCENTER  | Graphics.HCENTER);
        	    }
        	    break;
            }
        }
    }

    public final void waitForExit() {
        try {
            // start must have run first, because it creates the thread.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected final void keyPressed(int keyCode) {
        // While state is 1, key presses are ignored; otherwise any key ends the screen.
        if (state != 1) {
            state = 2;    
        }        
    }

    public final void run() {
        while (true) {
            if (state == 2) {
                break;
            }
            // do UI here
            repaint();
            // sleep a while, lets not eat up all resources
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // once finished, set previous displayable
        Display.getDisplay(midlet).setCurrent(previousDisplayable);
    }
}

/*
 * A full-screen end-of-match screen that runs on its own thread. start shows the canvas and begins
 * a loop that repaints every 250 ms until any key is pressed. paint compares the two ScoreBoard
 * scores and draws a win, loss or tie message. On a tie, the first paint also sets up overtime in
 * shared static state: 90 more seconds, a fresh shot clock and the opp-inbounds case on the HUD.
 * After the key press, the loop restores the screen that was showing at construction, clears the
 * image cache, refreshes the session and queues a clearti command; waitForExit lets a caller block
 * until all of that is done.
 */
package unnamed;

import com.rennolix.basket.game.BasketMidlet;
import com.rennolix.basket.game.GameHud;
import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchResultCanvas extends Canvas implements Runnable {
    private Thread thread;
    private BasketMidlet midlet;
    /**
     * keyPressed writes this on the UI thread and the loop thread reads it, so it is volatile.
     */
    private volatile boolean finished;
    private Displayable previousDisplayable;
    /**
     * Makes the overtime setup run only once, since paint is called again and again while the
     * screen is up.
     */
    private boolean tieBreakStarted = false;

    public MatchResultCanvas(BasketMidlet midlet) {
        this.setFullScreenMode(true);

        this.midlet = midlet;
        // Captured here, so the canvas must be built while the screen to return to is still
        // current.
        this.previousDisplayable = Display.getDisplay(midlet).getCurrent();
        this.finished = false;
    }


    public final void start() {
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    protected final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (ScoreBoard.scoreA == ScoreBoard.scoreB) {
            Image image = GameManager.getInstance().loadTempImage("Game is tied. 1.5 dak daha.", "10x10-beyaz");
            g.drawImage(image, getWidth() / 2 - image.getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            // the second line goes below the first
            int below = getHeight() / 2 + image.getHeight() + 2;
            image = GameManager.getInstance().loadTempImage("An extra 1.30 min will be played.", "10x10-beyaz");
            g.drawImage(image, getWidth() / 2 - image.getWidth() / 2, below, Graphics.TOP | Graphics.LEFT);
            if (!tieBreakStarted) {
                // The overtime setup sits inside paint, so it runs on the first repaint that sees
                // a tied score.
                ScoreBoard.gameTime += 90;
                ScoreBoard.shotClock = 24;           
                GameHud.caseLabel.clear();
                SharedState.getInstance().state = (CaseItem) DataStore.getInstance().cases.get("opp-inbounds");
                GameHud.caseLabel.addMessage(SharedState.getInstance().state.getText());
                try {
                    // If the case image cannot be read, the HUD gets no image and the screen
                    // carries on.
                    GameHud.caseImage = Image.createImage(SharedState.getInstance().state.getImagePath());
                } catch (IOException e) {
                    GameHud.caseImage = null;
                }
                GameHud.caseRoll = SharedState.getInstance().state.getRoll();
                tieBreakStarted = true;
            }
        } else if (ScoreBoard.scoreA > ScoreBoard.scoreB) {
            Image image = GameManager.getInstance().loadTempImage("You Win!", "10x10-beyaz");
            g.drawImage(image, getWidth() / 2 - image.getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            Image image = GameManager.getInstance().loadTempImage("You Lose", "10x10-beyaz");
            g.drawImage(image, getWidth() / 2 - image.getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }
        // The hint is drawn at the left edge, 10 pixels above the bottom.
        g.drawImage(GameManager.getInstance().loadTempImage("Press any key", "10x10-beyaz"), 0, getHeight() - 10, Graphics.TOP | Graphics.LEFT);

    }

    public final void waitForExit() {
        try {
            // start must have run first, because thread is only created there; join returns once
            // run has restored the previous screen and finished its cleanup.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected final void keyPressed(int keyCode) {
        if (!finished) {
            // Any key ends the loop, and later presses change nothing.
            finished = true;
        }
    }

    public final void run() {
        while (!finished) {
            // do UI here
            repaint();
            // sleep a while, lets not eat up all resources
            try {
                // The loop checks finished at this rate, so a key press can take up to 250 ms to
                // take effect.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // once finished, set previous displayable
        Display.getDisplay(midlet).setCurrent(previousDisplayable);
        midlet = null;
        ImageCache.getInstance().clearCache();
        GameManager.getInstance().refreshSession();
        GameManager.getInstance().queueCommand(new GameCommand(this, "clearti"));
        System.gc();
    }
}

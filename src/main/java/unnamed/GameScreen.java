/*
 * Full-screen canvas that shows the court background, the score board and a shot picker while a
 * worker thread repaints it every 250 ms. Key presses either set the shared ShotPicker.selection
 * or end the screen. The loop also ends when the score board's shot clock or game time reaches
 * zero. It then restores the displayable that was current at construction and releases the picker
 * images. Callers run start and may then block in waitForExit until that happens.
 */
package unnamed;

import com.rennolix.basket.game.BasketMidlet;
import com.rennolix.basket.game.GameHud;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas implements Runnable {
    private ShotPicker picker;
    private Thread thread;
    private BasketMidlet midlet;
    /**
     * Written from key events and read by the worker thread, which is why it is volatile.
     */
    private volatile boolean finished;
    private Displayable previousDisplayable;
    private GameHud game;

    public GameScreen(BasketMidlet midlet, GameHud game) {

        setFullScreenMode(true);
        picker = new ShotPicker();
        picker.setPosition(15, 75);
        picker.setVisible(true);

        this.midlet = midlet;
        this.game = game;

        // Captured before start makes this canvas current, so it records the screen to return to.
        previousDisplayable = Display.getDisplay(midlet).getCurrent();
        finished = false;
    }

    public final void start() {
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    protected final void paint(Graphics graphics) {

        graphics.setColor(0, 0, 0);
        // Clears to black first, so any area the background image does not cover stays black.
        // Later draws land on top.
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.drawImage(game.backgroundImage, 0, 0, 0);

        game.scoreBoard.paint(graphics);
        picker.paint(graphics);
    }

    /**
     * The thread is only created in start, so this must be called after start.
     */
    public final void waitForExit() {
        try {
            thread.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    protected final void keyPressed(int keyCode) {

        // translated key codes: left, right and fire, each with its numeric-pad twin
        switch (KeyInput.getInstance().mapKey(keyCode)) {
            case 201:
            case 223: {
                ShotPicker.selection = 0;
                break;
            }
            case 203:
            case 224: {
                ShotPicker.selection = 1;
                break;
            }
            case 205:
            case 225: {
                finished = true;
                break;
            }
        }
    }

    public final void run() {

        while (!finished) {

            if (ScoreBoard.shotClock <= 0 || ScoreBoard.gameTime <= 0) {
                if (!finished) {
                    finished = true;
                }
            }

            repaint();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Display.getDisplay(midlet).setCurrent(previousDisplayable);

        picker.releaseImages();
        midlet = null;
    }
}

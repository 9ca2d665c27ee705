/*
 * Draws the match clock and owns the Timer that drives it. From construction, ClockTask runs at
 * once and then every second, calling tick, which counts the static countdown down to zero and on
 * the following run marks the clock finished and stopped. While the clock is not stopped,
 * ClockTask also decrements the static gameTime. paint reads both statics each frame, showing
 * countdown as two digits at x 34 and gameTime as mm:ss below it, with a red frame when countdown
 * is zero. Both values are static, so they are set from outside and shared by every instance;
 * dispose cancels the timer.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

/**
 * Match clock with a once-per-second countdown and a static game time that ClockTask
 * decrements.
 */
public final class GameClock {

    private Image background;
    private int originX;
    private int originY;
    /**
     * Seconds left on the upper display; because it is static, a new clock continues from whatever
     * value was last set.
     */
    public static int countdown;
    private boolean countdownFinished = false;
    private boolean stopped = false;
    private Timer timer;
    public static int gameTime;

    public GameClock() {
        background = ImageCache.getInstance().getImage("/res/img/timeZone_inGame.png");
        timer = new Timer();
        // A delay of 0 means the first tick happens immediately, on the Timer's own thread rather
        // than the painting thread.
        timer.schedule(new ClockTask(this), 0, 1000);
        originX = 0;
        originY = 174;
    }

    /**
     * Once countdown reaches zero, the next tick marks it finished and the clock stopped, which
     * stops the game time.
     */
    public final void tick() {
        if (countdown > 0) {
            --countdown;
        } else {
            countdownFinished = true;
            stopped = true;
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(background, originX, originY, 0);
        String[] countdownString = DigitUtils.splitPadded(countdown, 2);
        int countdownX = originX + 34;
        for (int i = 0; i < countdownString.length; ++i) {
            // Each one-character string is parsed back to its digit to index digitImages, and x
            // then advances by that digit's width.
            g.drawImage(DigitUtils.digitImages[Integer.parseInt(countdownString[i])], countdownX, originY + 4, 0);
            countdownX += DigitUtils.digitImages[Integer.parseInt(countdownString[i])].getWidth();
        }

        g.drawImage(GameManager.getInstance().loadTempImage(":", "tombique-tam"), originX + 59, originY + 22, 0);

        // The game time is in seconds, 125 shows as 02:05.
        String[] gameTimeMinutesString = DigitUtils.splitPadded(gameTime / 60, 2);
        int gameTimeMinutesX = originX + 35;
        for (int i = 0; i < gameTimeMinutesString.length; ++i) {
            g.drawImage(GameManager.getInstance().loadTempImage(gameTimeMinutesString[i], "tombique-tam"), gameTimeMinutesX, originY + 22, 0);
            gameTimeMinutesX += GameManager.getInstance().loadTempImage(gameTimeMinutesString[i], "tombique-tam").getWidth();
        }
        String[] gameTimeSecondsString = DigitUtils.splitPadded(gameTime % 60, 2);
        int gameTimeSecondsX = originX + 64;
        for (int i = 0; i < gameTimeSecondsString.length; ++i) {
            g.drawImage(GameManager.getInstance().loadTempImage(gameTimeSecondsString[i], "tombique-tam"), gameTimeSecondsX, originY + 22, 0);
            gameTimeSecondsX += GameManager.getInstance().loadTempImage(gameTimeSecondsString[i], "tombique-tam").getWidth();
        }
        if (countdown == 0) {
            g.setColor(16711680);
            g.drawRect(originX + 32, originY + 1, 30, 20);
            g.drawRect(originX + 31, originY + 0, 32, 22);
        }
    }

    public final void dispose() {
        timer.cancel();
        timer = null;
        background = null;
    }

    static boolean isCountdownFinished(GameClock clock) {
        return clock.countdownFinished;
    }

    static boolean isStopped(GameClock clock) {
        return clock.stopped;
    }
}

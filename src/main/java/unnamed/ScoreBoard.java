/*
 * Draws the match scoreboard (team logos, names, shot clock, game clock and both scores) and owns
 * the one-second timer that drives CountdownTask. Clock, score and game-over values are static, so
 * the countdown task and other classes share them. The constructor clears the two flags and starts
 * the ticks, and dispose stops them.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

public final class ScoreBoard {

    private int x;
    private int y;
    public static int shotClock;
    public static int gameTime;
    public static boolean shotClockExpired;
    public static boolean gameOver;
    public static int scoreA;
    public static int scoreB;
    private Timer timer;
    public String nameA;
    public String nameB;
    public Image logoA;
    public Image logoB;

    /**
     * Only the flags are reset here. shotClock, gameTime and the scores keep whatever values were
     * set before.
     */
    public ScoreBoard() {
        this.nameA = (String) DataStore.getInstance().homeTeam.get("nameShort");
        this.nameB = (String) DataStore.getInstance().opponent.get("nameShort");
        shotClockExpired = false;
        gameOver = false;
        this.timer = new Timer();
        // With an initial delay of zero, the first tick comes at once, then one every 1000 ms.
        this.timer.schedule(new CountdownTask(this), 0L, 1000L);
        this.setPosition(0, 174);
    }

    /**
     * Adds only to scoreB, the side drawn at x + 81.
     */
    public static void addPoints(int points) {
        scoreB += points;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void paint(Graphics g) {
        // logoA and logoB must be assigned before painting, because MIDP drawImage throws on a
        // null image. Anchor 0 means top-left.
        g.drawImage(this.logoA, this.x, this.y, 0);
        g.drawImage(this.logoB, this.x + 81, this.y, 0);

        String[] digits = DigitUtils.splitPadded(shotClock, 2);
        int xPos = this.x + 39;

        for (int i = 0; i < digits.length; ++i) {
            // Each digit is drawn and then its width added, so the digits sit side by side from x
            // + 39.
            g.drawImage(DigitUtils.digitImages[Integer.parseInt(digits[i])], xPos, this.y, 0);
            xPos += DigitUtils.digitImages[Integer.parseInt(digits[i])].getWidth();
        }

        g.drawImage(GameManager.getInstance().loadTempImage(":", "tombique-tam"), this.x + 51, this.y + 22, 0);
        // / 60 and % 60 split minutes from seconds: 125 gives 2 and 5, drawn from x + 27 and x +
        // 56 on either side of the colon at x + 51.
        digits = DigitUtils.splitPadded(gameTime / 60, 2);
        xPos = this.x + 27;

        for (int i = 0; i < digits.length; ++i) {
            g.drawImage(GameManager.getInstance().loadTempImage(digits[i], "tombique-tam"), xPos, this.y + 22, 0);
            xPos += GameManager.getInstance().loadTempImage(digits[i], "tombique-tam").getWidth();
        }

        digits = DigitUtils.splitPadded(gameTime % 60, 2);
        xPos = this.x + 56;

        for (int i = 0; i < digits.length; ++i) {
            g.drawImage(GameManager.getInstance().loadTempImage(digits[i], "tombique-tam"), xPos, this.y + 22, 0);
            xPos += GameManager.getInstance().loadTempImage(digits[i], "tombique-tam").getWidth();
        }

        // Scores use splitDigits rather than splitPadded, so their width grows with the value.
        digits = DigitUtils.splitDigits(scoreA);
        xPos = this.x;

        for (int i = 0; i < digits.length; ++i) {
            Image img = GameManager.getInstance().loadTempImage(digits[i], "tombique-tam");
            g.drawImage(img, xPos, this.y + 33, 0);
            xPos += img.getWidth();
        }

        digits = DigitUtils.splitDigits(scoreB);
        xPos = this.x + 81;

        for (int i = 0; i < digits.length; ++i) {
            Image img = GameManager.getInstance().loadTempImage(digits[i], "tombique-tam");
            g.drawImage(img, xPos, this.y + 33, 0);
            xPos += img.getWidth();
        }

        g.drawImage(GameManager.getInstance().loadTempImage(this.nameA, "10x10-beyaz"), this.x + 3, this.y + 23, 0);
        g.drawImage(GameManager.getInstance().loadTempImage(this.nameB, "10x10-beyaz"), this.x + 86, this.y + 23, 0);
    }

    public final void dispose() {
        // Cancelling the timer ends the countdown, and the static clock values keep their last
        // state.
        this.timer.cancel();
        this.timer = null;
        this.logoA = null;
        this.logoB = null;
    }
}

/*
 * On each timer tick, counts the shot clock and game time down by one and ends the game when
 * either reaches zero, sharing state through ScoreBoard's static fields.
 */
package unnamed;

import java.util.TimerTask;

import com.rennolix.basket.game.GameHud;

final class CountdownTask extends TimerTask {

    private final ScoreBoard owner;

    CountdownTask(ScoreBoard owner) {
        this.owner = owner;
    }

    public final void run() {
        // The tick that finds the shot clock at zero still decrements the HUD seconds. A finished
        // game clock sets both flags, which also halts the shot clock.
        if (!ScoreBoard.shotClockExpired) {
            if (ScoreBoard.shotClock > 0) {
                ScoreBoard.shotClock--;
            } else {
                ScoreBoard.shotClockExpired = true;
                ScoreBoard.gameOver = true;
            }
            GameHud.remainingSeconds--;
        }

        if (!ScoreBoard.gameOver) {
            if (ScoreBoard.gameTime > 0) {
                ScoreBoard.gameTime--;
            } else {
                ScoreBoard.shotClockExpired = true;
                ScoreBoard.gameOver = true;
            }
        }
    }
}

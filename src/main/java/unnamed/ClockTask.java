package unnamed;

import java.util.TimerTask;

/**
 * Per-second timer job driving a GameClock.
 */
final class ClockTask extends TimerTask {

    private final GameClock owner;

    ClockTask(GameClock owner) {
        this.owner = owner;
    }

    public final void run() {
        if (!GameClock.isCountdownFinished(this.owner)) {
            this.owner.tick();
        }
        // The game time only counts down until the clock stops, and never below zero.
        if (!GameClock.isStopped(this.owner) && GameClock.gameTime > 0) {
            GameClock.gameTime--;
        }
    }
}

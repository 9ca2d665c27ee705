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
        // Stoppage only counts down before overtime and never below zero.
        if (!GameClock.isOvertime(this.owner) && GameClock.stoppageTime > 0) {
            GameClock.stoppageTime--;
        }
    }
}

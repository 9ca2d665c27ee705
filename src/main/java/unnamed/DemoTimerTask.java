package unnamed;

import java.util.TimerTask;

/**
*
* Counts down the demo time and ends the demo when it runs out
*/

final class DemoTimerTask extends TimerTask {

    private final AdManager owner;

    DemoTimerTask(final AdManager owner) {
        this.owner = owner;
    }

    public final void run() {
        // Decrements first, so the demo ends on the tick that reaches zero or below.
        AdManager.decrementTimeLeft(owner);

        // demo mode is over
        if (AdManager.getTimeLeft(owner) <= 0) {
            // Not cancelled here, so endDemo runs again on each later tick.
            owner.endDemo();
        }
    }
}

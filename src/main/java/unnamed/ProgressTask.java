package unnamed;

import java.util.TimerTask;

/**
 * Swings the power meter of a ProgressBar from 0 to 100 and back, one step a run; the bar is
 * named by its caller but not kept.
 */
final class ProgressTask extends TimerTask {

    private int progress = 0;
    private int step = 1;

    ProgressTask(ProgressBar owner) {
    }

    public final void run() {
        progress += step;
        // The step turns at the ends: at 100 it becomes -1, at 0 +1, so progress stays within
        // 0..100.
        if (progress >= 100 || progress <= 0) {
            step = -step;
        }
    }

    public final int getProgress() {
        return progress;
    }
}

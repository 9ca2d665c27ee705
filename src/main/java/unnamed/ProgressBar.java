/*
 * Draws a horizontal progress bar at a fixed screen position, with a fill length that follows a
 * ProgressTask run on a Timer. setRunning(true) starts a fresh task every 10 ms, and
 * setRunning(false) cancels it. paint draws only while running, reading the task's progress as a
 * percentage and filling that share of the width with a gradient or solid startColor.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {

    private int width;
    private int height;
    private int x = 10;
    private int y = 212;
    private int startColor = 0xFFFF00;
    private int endColor = 0xFF0000;
    private boolean gradient = true;
    private boolean running = false;
    private int progress = 0;
    private Timer timer = new Timer();
    private ProgressTask task;

    public ProgressBar() {
    }

    public final void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public final int getProgress() {
        return progress;
    }

    public final void setRunning(boolean value) {
        running = value;
        if (running) {
            // a task still scheduled from an earlier start is cancelled before the new one
            if (task != null) {
                task.cancel();
            }
            task = new ProgressTask(this);
            timer.scheduleAtFixedRate(task, 0, 10);
        } else {
            if (task != null) {
                task.cancel();
            }
        }
    }

    public final void paint(Graphics g) {
        if (!running) {
            return;
        }
        g.setColor(0x0);
        g.fillRect(x, y, width, height);
        // The task is non-null here because running only becomes true in setRunning, which creates
        // a task at the same time.
        progress = task.getProgress();
        if (gradient) {
            // Each column blends from startColor on the left toward endColor on the right.
            final int w1 = (width * progress / 100) - 1;
            for (int i = w1; i >= 0; i--) {
                final int t = width * (width - 1 - i) / (width - 1);
                final int nr1 = ((((startColor >> 16) & 0xFF) * t) + (((endColor >> 16) & 0xFF) * (width - t))) / width;
                final int ng1 = ((((startColor >> 8) & 0xFF) * t) + (((endColor >> 8) & 0xFF) * (width - t))) / width;
                final int nb1 = (((startColor & 0xFF) * t) + ((endColor & 0xFF) * (width - t))) / width;
                g.setColor((nr1 << 16) | (ng1 << 8) | nb1);
                g.setStrokeStyle(Graphics.SOLID);
                g.drawLine(x + i, y, x + i, y + height - 1);
            }
        } else {
            g.setColor(startColor);
            g.fillRect(x, y, width * progress / 100, height);
        }
    }
}

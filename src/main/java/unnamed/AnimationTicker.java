/*
 * Runs a worker thread that steps a Ball's frames forward or back by the sign of its horizontal
 * velocity, sleeping between steps for a delay chosen from its speed band. start launches the loop
 * on a new thread, stop clears the volatile flag the loop checks, and run lets go of the Ball once
 * the loop ends.
 */
package unnamed;

/**
 * Advances a Ball's animation frames at a rate that depends on its velocity.
 */
public final class AnimationTicker implements Runnable {

    private Thread worker;
    private volatile boolean running;
    private boolean stopped;
    private long delay;
    private Ball target;

    public AnimationTicker(Ball target) {
        this.delay = 100;
        this.running = true;
        this.stopped = false;
        this.target = target;
    }

    public final void run() {
        while (this.running) {
            // Speed bands: 6 or more gives 60 ms, 2 to under 6 gives 80, 1 to under 2 gives 100,
            // and above 0.2 to under 1 gives 140. At 0.2 or below, the previous delay stays.
            // Example: velocityX -3 gives 80 ms and a step back.
            if (Math.abs(this.target.velocityX) >= 6.0D) {
                this.delay = 60;
            } else if (Math.abs(this.target.velocityX) < 6.0D
                    && Math.abs(this.target.velocityX) >= 2.0D) {
                this.delay = 80;
            } else if (Math.abs(this.target.velocityX) < 2.0D
                    && Math.abs(this.target.velocityX) >= 1.0D) {
                this.delay = 100;
            } else if (Math.abs(this.target.velocityX) < 1.0D
                    && Math.abs(this.target.velocityX) > 0.2D) {
                this.delay = 140;
            }

            if (this.target.velocityX > 0.2D) {
                this.target.nextFrame();
            } else if (this.target.velocityX < -0.2D) {
                this.target.prevFrame();
            }

            try {
                Thread.sleep(this.delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // released here, after the last pass, so a stop during a pass cannot null it mid-pass
        this.target = null;
    }

    public final void start() {
        this.worker = new Thread(this);
        this.worker.start();
    }

    public final void stop() {
        // The loop only sees the flag at its next check, so one more pass and sleep may still run.
        // running is set true only in the constructor.
        this.running = false;
    }
}

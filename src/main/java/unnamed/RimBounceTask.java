/*
 * Animates the net after a rim bounce: the first run shows one frame unless the ball is already
 * running, and the next run restores the static net image and cancels itself.
 */
package unnamed;

import java.util.TimerTask;

final class RimBounceTask extends TimerTask {
    
    private final Hoop owner;
    private final Ball ball;
    private int ticks;
    
    RimBounceTask(final Hoop owner, final Ball ball) {
        this.owner = owner;
        this.ball = ball;
        ticks = 0;
    }
    
    public final void run() {
        if (ticks == 1 || ball.running) {
            owner.net.setImage(ImageCache.getInstance().getImage
                    ("/res/img/file.png"), owner.net.getWidth(), owner.net.getHeight());
            cancel();
        } else {
            owner.net.nextFrame();
        }
        ticks++;
    }
}

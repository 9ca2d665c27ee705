/*
 * Plays five net animation frames on successive runs, then on the sixth run restores the static
 * net image at its frame size and cancels.
 */
package unnamed;

import java.util.TimerTask;

final class NetTask extends TimerTask {
    
    private final Hoop owner;
    private int ticks;
    
    NetTask(final Hoop owner) {
        this.owner = owner;
        ticks = 0;
    }
    
    public final void run() {
        if (ticks != 5) {
            owner.net.nextFrame();
        } else {
            owner.net.setImage(ImageCache.getInstance().getImage
                    ("/res/img/file.png"), owner.net.getWidth(), owner.net.getHeight());
            cancel();
        }
        ticks++;
    }
}

/*
 * Steps the owner's net animation once per timer tick; on the eighth run it swaps in a fixed image
 * at the net's current size and cancels itself.
 */
package unnamed;

import java.util.TimerTask;

final class FrameTimerTask extends TimerTask
{
    private int frame;
    private final Hoop owner;

    FrameTimerTask(Hoop owner)
    {
        this.owner = owner;
        frame = 0;
    }

    public final void run()
    {
        if(frame == 7)
        {
            owner.net.setImage(ImageCache.getInstance().getImage("/res/img/file.png"), owner.net.getWidth(), owner.net.getHeight());
            cancel();
        } else
        {
            owner.net.nextFrame();
        }
        frame++;
    }
}

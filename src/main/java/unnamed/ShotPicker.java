/*
 * Overlay that lets the player choose a two- or three-point shot, drawing a prompt, both options
 * and a ball marker under the current choice. It stays hidden until setVisible(true). The choice
 * lives in the static selection field, so it can be changed without a reference to this object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Two/three-point shot selector overlay.
 */
public final class ShotPicker {

    public static byte selection = 0;

    private Image selectShotImage;
    private Image twoPointImage;
    private Image threePointImage;
    private Image ballImage;

    private boolean visible = false;
    private int x;
    private int y;

    public ShotPicker() {
        this.selectShotImage = ImageCache.getInstance().getImage("/res/img/selectShot.png");
        this.twoPointImage = ImageCache.getInstance().getImage("/res/img/2pts.png");
        this.threePointImage = ImageCache.getInstance().getImage("/res/img/3pts.png");
        this.ballImage = ImageCache.getInstance().getImage("/res/img/choiceBall.png");
    }

    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }

        g.drawImage(this.selectShotImage, this.x + 30, this.y, 0);
        g.drawImage(this.threePointImage, this.x + 80, this.y + 50, 0);
        g.drawImage(this.twoPointImage, this.x + 20, this.y + 50, 0);

        // 0 puts the ball under the two-point image on the left. Any other value puts it under the
        // three-point image.
        if (selection == 0) {
            g.drawImage(this.ballImage, this.x + 30, this.y + 70, 0);
        } else {
            g.drawImage(this.ballImage, this.x + 90, this.y + 70, 0);
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * After this the picker must stay hidden, because drawing the null images would throw.
     */
    public final void releaseImages() {
        this.selectShotImage = null;
        this.twoPointImage = null;
        this.threePointImage = null;
        this.ballImage = null;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}

/*
 * Draws a ball's shadow, inserted at the front of the layer stack and moved under the ball by
 * updateShadow; attachTo must come first.
 */
package unnamed;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class ShadowSprite extends Sprite {
    private Ball ball;
    private int originY, originX, shadowX, shadowY;

    public ShadowSprite(LayerManager layerManager, int x, int y) {
        super(ImageCache.getInstance().getImage("/res/img/golge.png"));
        layerManager.insert(this, 0);
        setPosition(x, y);
    }

    public void attachTo(Ball ball) {
        this.ball = ball;
        originX = ball.getX();
        originY = ball.getY() + 20; //20 is the distance between shadow and ball
    }

    public void updateShadow() {
        shadowX = ball.getX();
        if (ball.speed > 0) {
            // While speed is positive, y follows the ball's x: x = 64 and height 15 give 6 - 102 +
            // 0 = -96, so y = 96. Otherwise y is interpolated from the point saved in attachTo.
            shadowY = -1 * (((128 - ball.getX()) * 12 / 128) - 102 + (ball.getHeight() - 15));
        } else {
            shadowY = -1 * ((originX - ball.getX()) * (originY - 90) / originX - originY);
        }

        setPosition(shadowX, shadowY);
    }
}

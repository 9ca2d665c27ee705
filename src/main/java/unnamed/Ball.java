/*
 * A 20x20 ball sprite that moves under simple physics. Each update call adds gravity to the
 * velocity, adds that velocity to sub-pixel remainders and moves the sprite by whole pixels only.
 * When a caller finds a collision, it calls revertMove to step back out of the obstacle and then
 * bounce to reflect the velocity off a surface normal, which also drops 30 percent of the speed.
 * An AnimationTicker is started when the ball is built and runs until deactivate stops it.
 */
package unnamed;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import com.rennolix.basket.game.GameHud;

public final class Ball extends Sprite {
    /**
     * Added to the velocity on every update call, so the ball gains 0.4 pixels per tick of
     * downward speed, since positive y points down the screen.
     */
    private static final Vector2D GRAVITY = new Vector2D(0.0D, 0.4D);
    public double velocityX;
    public double velocityY;
    /**
     * Sub-pixel remainders carried between ticks, so slow speeds still move the ball over several
     * calls.
     */
    private double fractionX = 0.0D;
    private double fractionY = 0.0D;
    /**
     * The last whole-pixel step actually applied, kept so revertMove can undo it.
     */
    private int lastDx = 0;
    private int lastDy = 0;
    public boolean scored;
    public boolean inPlay;
    public int speed;
    public boolean held, hitRim, running;
    private AnimationTicker behavior;

    public Ball(LayerManager layerManager, int xPos, int yPos) {        
        super(ImageCache.getInstance().getImage("/res/img/basketball.png"), 20, 20);
        this.velocityX = 0.0D;
        this.velocityY = 0.0D;
        layerManager.insert(this, 1);
        setPosition(xPos, yPos);
        behavior = new AnimationTicker(this);
        behavior.start();
    }

    public final int getCenterX() {
        return super.getX() + super.getWidth() / 2;

    }

    public final int getCenterY() {
        return super.getY() + super.getHeight() / 2;

    }

    public final void update() {
        // compute new velocity based on gravity
        Vector2D velocity = new Vector2D(this.velocityX + GRAVITY.x, this.velocityY + GRAVITY.y);

        // update velocity
        this.velocityX = velocity.x;
        this.velocityY = velocity.y;

        // compute intended move vector
        this.fractionX += velocity.x;
        this.fractionY += velocity.y;

        // extract integer part as actual move vector
        int moveX = (int) this.fractionX;
        // Casting truncates toward zero and % keeps the sign, so a fraction of -1.3 moves -1 pixel
        // and leaves -0.3.
        int moveY = (int) this.fractionY;

        // if there's no movement left, then no computation necessary
        if (moveX != 0 || moveY != 0) {
            this.lastDx = moveX;
            this.lastDy = moveY;
            move(lastDx, lastDy);
            // Only the whole part is used up; the remainder waits for the next tick.
            this.fractionX %= 1.0D;
            this.fractionY %= 1.0D;
        }
    }

    public final void revertMove() {
        // Undoes the most recent nonzero step, which comes from an earlier tick if the latest
        // update did not move the sprite.
        move(-this.lastDx, -this.lastDy);
    }

    public final void bounce(Vector2D normalizedSurfaceNormal) {
        // get dot product of velocity against normal
        Vector2D velocity = new Vector2D(this.velocityX, this.velocityY);
        // The normal must be unit length for v - 2(v·n)n to be a reflection. Example: velocity (3,
        // 5) against normal (0, -1) gives dot -5, projection (0, 10), reflected (3, -5), then
        // (2.1, -3.5) after the 0.7 factor.
        double dot = velocity.x * normalizedSurfaceNormal.x + velocity.y * normalizedSurfaceNormal.y;

        // project onto normal
        Vector2D projectedD = new Vector2D(2.0D * dot * normalizedSurfaceNormal.x, 2.0D * dot * normalizedSurfaceNormal.y);

        // reflect projection
        Vector2D d = new Vector2D(velocity.x - projectedD.x, velocity.y - projectedD.y);

        // apply to velocity, adding in elasticity
        this.velocityX = d.x * 0.7D;
        this.velocityY = d.y * 0.7D;
    }

    public final int getTrackWidth() {
        return GameHud.width;
    }

    public final int getTrackHeight() {
        return GameHud.height;
    }

    public final void deactivate() {
        // Stops the ticker that the constructor started.
        behavior.stop();
    }
}

/*
 * Builds a basketball hoop from layered sprites and invisible zones, and works out how a ball
 * interacts with them. The constructor adds the backboard, rim base, net, rim zones, entry and
 * score zones and a mover to the given LayerManager. checkCollisions then tests a ball against
 * each of these. It bounces the ball off rims and counts a basket when the ball reaches the entry
 * zone and then the score zone. It also swaps the net's image and frame sequence, driven by timer
 * tasks, to animate hits.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import com.rennolix.basket.game.BasketGameLoop;
import com.rennolix.basket.game.GameHud;

public final class Hoop extends Sprite {

    /**
     * Rim contact zones; checkCollisions walks every element, so adding a zone here gives the rim
     * another bounce point.
     */
    private Vector rims;
    private Mover mover;
    /**
     * Set once the ball touches the entry zone; a basket counts only while it is true, and
     * checkCollisions clears it only when it counts one.
     */
    public boolean inZone;
    private Zone entryZone;
    private Zone scoreZone;
    public Sprite net;
    private Timer animTimer;
    private Timer scoreTimer;
    /**
     * Together with targetY, a point whose distance from this sprite's position scales the points
     * awarded for a basket.
     */
    public int targetX;
    public int targetY;

    public Hoop(LayerManager lm, int x, int y) {
        super(ImageCache.getInstance().getImage("/res/img/panya.png"));
        setPosition(x, y);
        animTimer = new Timer();
        scoreTimer = new Timer();
        Sprite hoopBase = new Sprite(ImageCache.getInstance().getImage("/res/img/cember.png"));
        hoopBase.setPosition(24, 33);
        net = new Sprite(ImageCache.getInstance().getImage("/res/img/file.png"));
        net.defineCollisionRectangle(net.getX() + 5, net.getY() + 11, 19, 16);
        net.setPosition(33, 37);
        rims = new Vector();
        Zone rim1 = new Zone(33, 35);
        rims.addElement(rim1);
        Zone rim2 = new Zone(63, 35);
        rims.addElement(rim2);
        Zone rim3 = new Zone(27, -6);
        rims.addElement(rim3);
        Zone rim4 = new Zone(26, -10);
        rims.addElement(rim4);
        Zone rim5 = new Zone(29, -15);
        rims.addElement(rim5);
        Zone rim6 = new Zone(32, -10);
        rims.addElement(rim6);
        Zone rim7 = new Zone(31, -6);
        rims.addElement(rim7);
        entryZone = new Zone(49, 29);
        scoreZone = new Zone(49, 45);
        mover = new Mover(29, -6, 1, 59, 0);
        // LayerManager.append places each layer beneath those added before it, so the rim base
        // draws over the backboard, while insert at index 0 puts the net in front of every layer.
        lm.append(hoopBase);
        lm.append(this);
        lm.insert(net, 0);
        lm.append(rim1);
        lm.append(rim2);
        lm.append(rim3);
        lm.append(rim4);
        lm.append(rim5);
        lm.append(rim6);
        lm.append(rim7);
        lm.append(entryZone);
        lm.append(scoreZone);
        lm.append(mover);
    }

    public final void checkCollisions(Ball ball) {
        if (mover.collidesWithBall(ball)) {
            mover.deflectBall(ball, false);
        }
        for (int i = 0; i < rims.size(); i++) {
            if (ball.collidesWith((Zone) rims.elementAt(i), true)) {
                Zone rim = (Zone) rims.elementAt(i);
                // The ball's move is reverted before the centres are read; the bounce direction is
                // the unit vector from rim centre to ball centre, e.g. ball centre (40,30) and rim
                // centre (34,36) give (6,-6), about (0.71,-0.71), pushing the ball right and up.
                ball.revertMove();
                int ballCenterX = ball.getX() + ball.getWidth() / 2;
                int ballCenterY = ball.getY() + ball.getHeight() / 2;
                int rimCenterX = rim.getX() + rim.getWidth() / 2;
                int rimCenterY = rim.getY() + rim.getHeight() / 2;
                Vector2D diff = new Vector2D(ballCenterX - rimCenterX, ballCenterY - rimCenterY);
                diff = diff.normalized();
                ball.bounce(diff);
                net.setImage(ImageCache.getInstance().getImage("/res/img/fileBasket.png"), net.getWidth(), net.getHeight());
                int arr[] = {1};
                net.setFrameSequence(arr);
                animTimer.schedule(new RimBounceTask(this, ball), 0, 100);
            }
        }
        if (ball.collidesWith(entryZone, true)) {
            inZone = true;
        }
        // The ball.scored check stops a ball that stays in the score zone from counting again on
        // later calls.
        if (inZone && ball.collidesWith(scoreZone, true) && !ball.scored) {
            ScoreBoard2.advanceHomeScore();
            int arr[];
            SharedState.getInstance().state = (CaseItem) DataStore.getInstance().cases.get("home-scores");
            GameHud.caseLabel.addMessage(SharedState.getInstance().state.getText());
            try {
                GameHud.caseImage = Image.createImage(SharedState.getInstance().state.getImagePath());
            } catch (IOException ex) {
                GameHud.caseImage = null;
            }
            GameClock.countdown = 24;
            ball.scored = true;
            // Points grow with the distance from this hoop to the target point: a target 30 right
            // and 40 below gives distance 50 and 13 * 50 = 650 points.
            double deltaX = targetX - getX();
            double deltaY = targetY - getY();
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            DataStore.getInstance().points += 13 * (int) distance;
            ++BasketGameLoop.levelIndex;
            ball.speed = 0;
            inZone = false;
            net.setImage(ImageCache.getInstance().getImage("/res/img/fileBasket.png"), net.getWidth(), net.getHeight());
            arr = new int[]{0, 1, 2, 1, 2, 1, 0};
            net.setFrameSequence(arr);
            scoreTimer.schedule(new FrameTimerTask(this), 0, 100);
        }
        // hitRim is set here, so the net's hit animation starts only for a ball that has neither
        // scored nor already set it.
        if (net.collidesWith(ball, false) && !ball.scored && !ball.hitRim) {
            ball.hitRim = true;
            net.setImage(ImageCache.getInstance().getImage("/res/img/fileCarpma.png"), net.getWidth(), net.getHeight());
            int arr[] = {0, 1, 2, 1, 0};
            net.setFrameSequence(arr);
            animTimer.schedule(new NetTask(this), 0, 100);
        }
    }

    /**
     * After the timers are cancelled and the fields nulled, checkCollisions can no longer be
     * called on this hoop.
     */
    public final void dispose() {
        animTimer.cancel();
        animTimer = null;
        scoreTimer.cancel();
        scoreTimer = null;
        net = null;
        mover = null;
        rims.removeAllElements();
    }
}

/*
 * Runs one basketball shot on its own thread. run builds the hoop, ball, background, aimer,
 * shadow, scoreboard, clock and two deflection zones in a shared LayerManager, and copies the
 * score and times from ScoreBoard's statics into ScoreBoard2 and GameClock. It then polls keys
 * every 40 ms to aim and fire. After launch, each tick moves the ball and shadow and calls
 * updateBall, which handles deflections, posts miss or out-of-bounds cases to the HUD and ends the
 * shot. When the loop stops, the totals are written back to ScoreBoard, everything is released and
 * a "clearti" command is queued.
 */
package com.rennolix.basket.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;

import unnamed.AngleIndicator;
import unnamed.Ball;
import unnamed.CaseItem;
import unnamed.DataStore;
import unnamed.GameClock;
import unnamed.Hoop;
import unnamed.ImageCache;
import unnamed.Mover;
import unnamed.ProgressBar;
import unnamed.RandomUtil;
import unnamed.ScoreBoard;
import unnamed.ScoreBoard2;
import unnamed.SharedState;
import unnamed.ShadowSprite;
import unnamed.ShotPicker;

public final class BasketGameLoop implements Runnable {

    /**
     * Static loop flag. The constructor sets it, and it is cleared when the clocks expire before
     * launch or when the shot ends.
     */
    public static boolean running = false;
    /**
     * Set by updateBall when the shot ends. Once true, the loop skips input and physics; the
     * constructor resets it for each new instance.
     */
    private static boolean ballEnded = false;
    private Thread thread;
    public LayerManager layerManager;
    private Ball ball;
    private ShadowSprite shadow;
    private Hoop hoop;
    AngleIndicator aimer = new AngleIndicator();
    /**
     * False until fire is accepted. It gates physics, and the clock-expiry check only applies
     * while it is false.
     */
    private boolean launched = false;
    private GameHud canvas;
    ProgressBar powerMeter;
    private Mover rimZone;
    private Mover backboardZone;
    public static int levelIndex;
    /**
     * Becomes true only after every object in run has been built and the clocks have been copied.
     */
    boolean ready = false;
    ScoreBoard2 scoreBoard;
    GameClock clock;
    /**
     * Counts rim and backboard deflections; a second deflection ends the shot.
     */
    private int bounces;

    /**
     * Game objects are built later in run on the worker thread. Here only the layer manager and a
     * running power meter are made, and the static flags are reset.
     */
    public BasketGameLoop(GameHud canvas) {
        this.layerManager = new LayerManager();
        this.canvas = canvas;
        powerMeter = new ProgressBar();
        powerMeter.setRunning(true);
        running = true;
        ballEnded = false;
    }

    public final void start() {
        // Each call starts a new thread that executes run.
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        ready = false;

        try {
            this.hoop = new Hoop(this.layerManager, 0, -10);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            this.ball = new Ball(this.layerManager, 180, 210);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Repositions the ball before the aim angle below is worked out from its position.
        RandomUtil.placeRandomly(this.ball, ShotPicker.selection);

        // A single 176x220 tile. append puts it beneath any layers already in the manager.
        TiledLayer layer = new TiledLayer(1, 1, ImageCache.getInstance().getImage("/res/img/bg.png"), 176, 220);
        // Tile index 1 is the first tile of the image; 0 would leave the cell empty.
        layer.setCell(0, 0, 1);
        layer.setPosition(0, 0);
        this.layerManager.append(layer);
        this.aimer.attachTo(this.ball);
        this.aimer.visible = true;

        // approximate atan2 of the offset between the ball centre and the hoop centre
        double dy = this.ball.getY() + this.ball.getHeight() / 2 - (this.hoop.getY() + this.hoop.getHeight() / 2);
        double dx = this.ball.getX() + this.ball.getWidth() / 2 - (this.hoop.getX() + this.hoop.getWidth() / 2);
        double absDy = Math.abs(dy);
        double angle;
        // For dx >= 0, r = (dx - |dy|) / (dx + |dy|) runs from 1 to -1, so the angle spans 0 to
        // pi/2; with dx = 10 and |dy| = 10, r = 0 and the angle is pi/4.
        if (dx >= 0.0D) {
            angle = (Math.PI / 4) - (dx - absDy) / (dx + absDy) * (Math.PI / 4);
        } else {
            // 2.356194490192345 is 3pi/4, so negative dx gives pi/2 to pi; with dx = -10 and |dy|
            // = 10, r = 0 and the angle is 135 degrees.
            angle = 2.356194490192345 - (dx + absDy) / (absDy - dx) * (Math.PI / 4);
        }
        // Negating for dy < 0 extends the result to the range -pi to pi, as atan2 does.
        if (dy < 0.0D) {
            angle = -angle;
        }

        // The offset is ball minus hoop, so adding 180 points the aimer from the ball toward the
        // hoop. For example, 135 becomes 315; the % 360 keeps the result within 0 to 359.
        this.aimer.setAngle(((int) Math.toDegrees(angle) + 180) % 360);
        this.powerMeter.setSize(75, 9);
        this.powerMeter.setRunning(true);
        this.shadow = new ShadowSprite(this.layerManager, this.ball.getX(), this.ball.getY() + 20);
        this.shadow.attachTo(this.ball);
        this.shadow.setPosition(this.ball.getX(), this.ball.getY() + 20);
        this.scoreBoard = new ScoreBoard2((String) DataStore.getInstance().homeTeam.get("nameShort"), (String) DataStore.getInstance().opponent.get("nameShort"), ShotPicker.selection);
        this.clock = new GameClock();
        this.rimZone = createRimZone();
        this.backboardZone = createBackboardZone(this.ball);
        this.launched = false;
        this.bounces = 0;
        // Restores totals from earlier shots; the values are mirrored back after the loop.
        ScoreBoard2.setHomeScore(ScoreBoard.scoreA);
        ScoreBoard2.setAwayScore(ScoreBoard.scoreB);
        GameClock.gameTime=ScoreBoard.gameTime;
        GameClock.countdown=ScoreBoard.shotClock;
        ready = true;

        // Either this loop's flag or the HUD's flag stops the shot.
        while (running && GameHud.running) {
            if (!ballEnded) {
                // Clocks running out only end the shot before launch; a ball in flight always
                // plays out.
                if (!this.launched && (GameClock.countdown <= 0 || GameClock.gameTime <= 0)) {
                    running = false;
                }
                // MIDP latches keys, so a key pressed since the last call is reported even if it
                // was already released.
                int keyStates = canvas.getKeyStates();
                // Left and right rotate the aimer, limited to the 180 to 270 degree arc.
                if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                    if (this.aimer.getAngle() > 180.0D) {
                        this.aimer.rotateCounterclockwise();
                    }
                }
                if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                    if (this.aimer.getAngle() < 270.0D) {
                        this.aimer.rotateClockwise();
                    }
                }
                // Fire shoots; it is ignored once launched or when the shot clock has run out.
                if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
                    if (!this.launched && GameClock.countdown > 0) {
                        // Stores the launch position in the hoop and clears the hoop's and ball's
                        // per-shot flags before the ball moves.
                        this.hoop.targetX = this.ball.getX();
                        this.hoop.targetY = this.ball.getY();
                        this.hoop.inZone = false;
                        this.ball.held = false;
                        this.ball.scored = false;
                        double radians = Math.toRadians(this.aimer.getAngle());
                        // Speed is progress / 13 + 8, so progress 0 gives 8 and progress 65 gives
                        // 13.
                        double speed = this.powerMeter.getProgress() / 13 + 8;
                        // Freezes the meter so the chosen power cannot change mid-flight.
                        this.powerMeter.setRunning(false);
                        // Screen y grows downward, so 225 degrees at speed 13 gives velocities of
                        // about -9.19 on both axes, moving up and to the left.
                        this.ball.velocityX = speed * Math.cos(radians);
                        this.ball.velocityY = speed * Math.sin(radians);
                        this.aimer.visible = false;
                        this.launched = true;
                    }
                }
                if (this.launched) {
                    // The order matters: move the ball, then let the shadow follow, then test
                    // collisions at the new position.
                    this.ball.update();
                    this.shadow.updateShadow();
                    this.updateBall();
                }

            }
            try {
                // About 25 ticks per second, plus the time each tick's work takes.
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ScoreBoard.scoreA =ScoreBoard2.getHomeScore();
        ScoreBoard.scoreB =ScoreBoard2.getAwayScore();
        ScoreBoard.gameTime =GameClock.gameTime;
        ScoreBoard.shotClock =GameClock.countdown;
        // Release happens before the HUD flag is cleared and the image cache is emptied.
        this.release();
        GameHud.running = false;
        ImageCache.getInstance().clearCache();
        GameManager.getInstance().refreshSession();
        GameManager.getInstance().queueCommand(new GameCommand(this, "clearti"));
        System.gc();
    }

    /**
     * The hoop is checked first. The rim zone is tested only while the ball moves right and down;
     * otherwise the backboard zone is tested. Each deflection adds a bounce, and the first
     * unscored deflection switches the shared case to "home-missed", shows its text and loads its
     * image. The reference comparison with the current case stops the same case being posted
     * again.
     */
    private void updateBall() {
        this.hoop.checkCollisions(this.ball);
        if (this.ball.velocityX > 0.0D && this.ball.velocityY > 0.0D) {
            if (this.rimZone.collidesWithBall(this.ball)) {
                this.rimZone.deflectBall(this.ball, false);
                if (!this.ball.scored && SharedState.getInstance().state != DataStore.getInstance().cases.get("home-missed")) {
                    SharedState.getInstance().state = (CaseItem) DataStore.getInstance().cases.get("home-missed");
                    GameHud.caseLabel.addMessage(SharedState.getInstance().state.getText());
                    try {
                        GameHud.caseImage = Image.createImage(SharedState.getInstance().state.getImagePath());
                    } catch (IOException e) {
                        // A missing image leaves the HUD without a case picture rather than
                        // aborting the tick.
                        GameHud.caseImage = null;
                    }
                }
                this.bounces++;
            }
        } else if (this.backboardZone.collidesWithBall(this.ball)) {
            this.backboardZone.deflectBall(this.ball, false);
            if (!this.ball.scored && SharedState.getInstance().state != DataStore.getInstance().cases.get("home-missed")) {
                SharedState.getInstance().state = (CaseItem) DataStore.getInstance().cases.get("home-missed");
                GameHud.caseLabel.addMessage(SharedState.getInstance().state.getText());
                try {
                    GameHud.caseImage = Image.createImage(SharedState.getInstance().state.getImagePath());
                } catch (IOException e) {
                    GameHud.caseImage = null;
                }
            }
            this.bounces++;
        }
        // This fires only once, because x < -10 also ends the shot below in the same call.
        if (this.ball.getX() < -10) {
            SharedState.getInstance().state = (CaseItem) DataStore.getInstance().cases.get("home-outofbounds");
            GameHud.caseLabel.addMessage(SharedState.getInstance().state.getText());
            try {
                GameHud.caseImage = Image.createImage(SharedState.getInstance().state.getImagePath());
            } catch (IOException e) {
                GameHud.caseImage = null;
            }
        }
        // Crossing the right edge counts as a miss unless the ball scored or the miss was already
        // posted.
        if (this.ball.getX() > GameHud.width && !this.ball.scored && SharedState.getInstance().state != DataStore.getInstance().cases.get("home-missed")) {
            SharedState.getInstance().state = (CaseItem) DataStore.getInstance().cases.get("home-missed");
            GameHud.caseLabel.addMessage(SharedState.getInstance().state.getText());
            try {
                GameHud.caseImage = Image.createImage(SharedState.getInstance().state.getImagePath());
            } catch (IOException e) {
                GameHud.caseImage = null;
            }
        }
        // The shot ends after two deflections or when the ball leaves through the left, right or
        // bottom edge; the top edge is not checked.
        if ((this.bounces > 1 || this.ball.getX() < -10 || this.ball.getX() > GameHud.width || this.ball.getY() > GameHud.height)) {
            ballEnded = true;
            // Each pass removes whatever is now at index 0, so the loop runs once per layer and
            // empties the manager.
            for (int i = this.layerManager.getSize() - 1; i >= 0; --i) {
                this.layerManager.remove(this.layerManager.getLayerAt(0));
            }
            running = false;
        }
    }

    /**
     * Builds a 128x12 diagonal-line zone at y=90.
     */
    private static Mover createRimZone() {
        // A new mutable image starts white, and the line is drawn in the default black.
        Image image = Image.createImage(128, 12);
        Graphics graphics = image.getGraphics();
        graphics.drawLine(0, 0, image.getWidth(), image.getHeight());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        // make the light background transparent, keeping only the drawn line
        for (int i = 0; i < image.getWidth() * image.getHeight(); ++i) {
            // 16777215 masks out alpha, and >> 16 leaves the red channel; light pixels become 0,
            // which is fully transparent.
            if (((pixels[i] & 16777215) >> 16) > 200) {
                pixels[i] = 0;
            }
        }

        return new Mover(0, 90, 2, Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true));
    }

    private static Mover createBackboardZone(Ball ball) {
        // The height runs from y 90 to 20 pixels past the track height; a track height of 200
        // gives 130. The zone sits at the same (0, 90) as the rim zone.
        Image image = Image.createImage(ball.getTrackWidth(), ball.getTrackHeight() - 90 + 20);
        Graphics graphics = image.getGraphics();
        graphics.drawLine(0, 0, image.getWidth(), image.getHeight());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        // make the light background transparent, keeping only the drawn line
        for (int i = 0; i < image.getWidth() * image.getHeight(); ++i) {
            if (((pixels[i] & 16777215) >> 16) > 200) {
                pixels[i] = 0;
            }
        }

        return new Mover(0, 90, 2, Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true));
    }

    /**
     * If updateBall already emptied the layer manager, the removal loop does nothing.
     */
    private void release() {
        this.hoop.dispose();
        this.ball.deactivate();
        this.clock.dispose();
        this.shadow = null;
        this.rimZone = null;
        this.backboardZone = null;

        scoreBoard.clearImages();
        for (int i = this.layerManager.getSize() - 1; i >= 0; --i) {
            this.layerManager.remove(this.layerManager.getLayerAt(0));
        }

        // After this the instance holds no layer manager.
        this.layerManager = null;
    }
}

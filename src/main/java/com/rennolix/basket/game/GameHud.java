/*
 * Runs one whole game on a full-screen canvas: after the intro it plays rounds, each loading the
 * match data of the current level, letting the player pick a team in the first round, seeding the
 * ScoreBoard statics from the match info and then stepping through cases every 100 ms until
 * ScoreBoard.gameOver. A tie replays the match loop, a win moves to the next level, and a loss or
 * a win at level 5 ends the game. A "shoot" case hands the screen to a BasketGameLoop that paint()
 * draws while shoot() waits on the static running flag. The static case fields are shared state
 * read by paint() and by other screens. When the game ends, level and points are reset and, while
 * the canvas is still active, the last and top scores are stored before returning to the main
 * menu.
 */
package com.rennolix.basket.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameCanvasBase;
import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;

import unnamed.AdManager;
import unnamed.CaseItem;
import unnamed.DataStore;
import unnamed.GameScreen;
import unnamed.ImageCache;
import unnamed.IntroCanvas;
import unnamed.KeyInput;
import unnamed.MatchInfoCanvas;
import unnamed.MatchLoader;
import unnamed.MatchResultCanvas;
import unnamed.MessageCanvas;
import unnamed.MessageLog;
import unnamed.ResultMessageCanvas;
import unnamed.ScoreBoard;
import unnamed.SharedState;
import unnamed.TeamSelectCanvas;

/**
 * The game screen: runs the rounds of one game, shows the match screens, steps through the cases
 * of a match and runs the player's shots.
 */
public final class GameHud extends GameCanvasBase {

    /**
     * Set by shoot() before the shot loop starts; shoot() repaints until it turns false, and
     * forces it false itself if the game ends mid-shot.
     */
    public static boolean running;
    public static int width;
    public static int height;
    /**
     * Log of case texts spanning the whole screen: cleared when each match starts and given one
     * message per entered case.
     */
    public static MessageLog caseLabel;
    /**
     * Null when the case image can't be loaded; paint() then draws none.
     */
    public static Image caseImage;
    /**
     * Roll of the current case, copied back into remainingSeconds when a case is entered, after a
     * shot and at overtime.
     */
    public static int caseRoll;
    /**
     * Once this is zero or below and the game isn't paused, the case loop enters a random next
     * case.
     */
    public static int remainingSeconds;

    public Image backgroundImage;
    public ScoreBoard scoreBoard;
    private BasketMidlet midlet;
    private BasketGameLoop loop;

    public GameHud(BasketMidlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is set before the size is read, so width and height cover the whole
        // display.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        caseLabel = new MessageLog(0, 0, width, height);
        backgroundImage = ImageCache.getInstance().getImage("/res/img/bg.png");
    }

    public final void run() {
        DataStore data = DataStore.getInstance();
        // False here means the game was ended before this canvas was first shown, so not even the
        // intro runs.
        if (!shown()) {
            return;
        }
        IntroCanvas intro = new IntroCanvas(midlet);
        intro.start();
        intro.awaitThread();

        while (shown()) {
            // The resource name comes from the level, e.g. level 2 loads "level_2".
            new MatchLoader().loadMatch("level_" + data.level);
            // Only the first round offers the team choice; later rounds keep the stored home team.
            if (data.level == 1) {
                TeamSelectCanvas select = new TeamSelectCanvas(midlet);
                select.start();
                select.waitForExit();
                // newScoreBoard() builds the home flag's path from this short name.
                data.homeTeam.put("nameShort", select.getSelectedTeam().getName());
            }
            MatchLoader.rerollTeam();
            // The match info holds numbers as strings; a missing or non-numeric value makes
            // parseInt throw NumberFormatException.
            ScoreBoard.scoreA = Integer.parseInt((String) data.matchInfo.get("homeTeamScore"));
            ScoreBoard.scoreB = Integer.parseInt((String) data.matchInfo.get("opTeamScore"));
            ScoreBoard.gameTime = Integer.parseInt((String) data.matchInfo.get("remainingTimeLong"));
            ScoreBoard.shotClock = Integer.parseInt((String) data.matchInfo.get("remainingTimeShort"));
            if (!shown()) {
                break;
            }
            MatchInfoCanvas info = new MatchInfoCanvas(midlet);
            info.start();
            info.awaitThread();

            // Clears the previous match's case texts before the first case of this one is added.
            caseLabel.clear();
            scoreBoard = newScoreBoard();
            // Every match, overtime included, starts from the "opp-inbounds" case.
            enter((CaseItem) data.cases.get("opp-inbounds"));
            // The outer loop repeats once per overtime; the inner loop repaints and checks the
            // case timer every 100 ms.
            while (active) {
                while (active && !ScoreBoard.gameOver) {
                    // pickRandomCase() is called on the current case, so each next case follows
                    // from the one before it.
                    if (!paused && remainingSeconds <= 0) {
                        enter(SharedState.getInstance().state.pickRandomCase());
                    }
                    repaint();
                    sleep(100);
                }
                if (!shown()) {
                    break;
                }
                // The board is dropped before the result screen and rebuilt only if overtime
                // follows.
                scoreBoard.dispose();
                scoreBoard = null;
                MatchResultCanvas result = new MatchResultCanvas(midlet);
                result.start();
                result.waitForExit();
                // Any score other than a tie ends this match; a tie falls through to overtime.
                if (ScoreBoard.scoreA != ScoreBoard.scoreB) {
                    break;
                }
                // a tie: overtime from the state the result screen set
                midlet.resetGame();
                // The case timer restarts from the roll of the case that was current when the
                // match ended.
                remainingSeconds = caseRoll;
                scoreBoard = newScoreBoard();
            }
            if (!shown()) {
                break;
            }
            // Only a strictly higher home score counts as a win.
            boolean success = ScoreBoard.scoreA > ScoreBoard.scoreB;
            // For example, a win at level 3 raises the level to 4 and shows "ROUND WON", while a
            // win at level 5 or any loss shows the result message and ends the game.
            if (!success || data.level == 5) {
                ResultMessageCanvas end = new ResultMessageCanvas(midlet, success);
                end.addMessage("POINTS: " + data.points);
                end.start();
                end.waitForExit();
                break;
            }
            data.level++;
            MessageCanvas won = new MessageCanvas(midlet);
            won.addItem("ROUND WON", 0, "10x10-beyaz");
            won.addItem("PRESS ANY KEY", 1, "10x10-beyaz");
            won.show();
            won.awaitThread();
        }

        // A board is still held here only when the game ended by leaving the round loop through a
        // shown() check.
        if (scoreBoard != null) {
            scoreBoard.dispose();
            scoreBoard = null;
        }
        // The total is taken before the reset so the stored scores hold this game's points.
        int points = data.points;
        data.level = 1;
        data.points = 0;
        // Scores are stored and the menu is shown only while the canvas is still active; a game
        // ended from outside just resets level and points.
        if (active) {
            int top = 0;
            String stored = GameManager.getInstance().gameSettings.getSetting("score:mytop");
            // With no stored top the top counts as 0; e.g. a top of 500 and 650 points stores 650
            // as both last and top.
            if (stored != null) {
                top = Integer.parseInt(stored);
            }
            GameManager.getInstance().gameSettings.setSetting("score:mylast", String.valueOf(points));
            GameManager.getInstance().gameSettings.setSetting("score:mytop", String.valueOf(Math.max(top, points)));
            GameManager.getInstance().queueCommand(new GameCommand(this, "MM:"));
            midlet.switchToMainMenu();
        }
    }

    /**
     * Pairs the home team's flag, found by its short name, with the opponent's stored flag path.
     */
    private ScoreBoard newScoreBoard() {
        ScoreBoard board = new ScoreBoard();
        board.logoA = ImageCache.getInstance().getImage("/res/img/bayraklar/" + DataStore.getInstance().homeTeam.get("nameShort") + ".png");
        board.logoB = ImageCache.getInstance().getImage((String) DataStore.getInstance().opponent.get("flagPath"));
        return board;
    }

    /**
     * Makes item the current case and runs its action: the player's shot, or points for the
     * opponent.
     */
    private void enter(CaseItem item) {
        // Stored first, because the case loop and the end of shoot() read the current case back
        // from SharedState.
        SharedState.getInstance().state = item;
        caseLabel.addMessage(item.getText());
        try {
            // Image.createImage throws IOException for a missing resource; the case then shows no
            // image.
            caseImage = Image.createImage(item.getImagePath());
        } catch (IOException e) {
            caseImage = null;
        }
        caseRoll = item.getRoll();
        remainingSeconds = caseRoll;
        // Any action other than "shoot" is read as points for the opponent, e.g. "2" adds 2; a
        // non-numeric action throws NumberFormatException.
        if (item.getAction().equals("shoot")) {
            shoot();
        } else {
            ScoreBoard.addPoints(Integer.parseInt(item.getAction()));
        }
    }

    /**
     * Shows the shot picker, then runs the shot loop while repainting every 40 ms. The case board
     * is disposed for the shot because paint() draws the shot's own board. Afterwards the board is
     * rebuilt and the timer set from whichever case the shot left in SharedState.
     */
    private void shoot() {
        if (!shown()) {
            return;
        }
        GameScreen picker = new GameScreen(midlet, this);
        picker.start();
        picker.waitForExit();
        scoreBoard.dispose();
        scoreBoard = null;

        // drop the keys latched before the shot
        getKeyStates();
        running = true;
        // Kept in a field so paint() can draw the shot; set back to null when the shot ends.
        loop = new BasketGameLoop(this);
        loop.start();
        while (running) {
            if (!active) {
                running = false;
            }
            repaint();
            sleep(40);
        }
        loop = null;
        // A game ended during the shot gets no new board; the callers' shown() checks then stop
        // the game.
        if (!active) {
            return;
        }
        scoreBoard = newScoreBoard();
        // The case is read again, since the shot may have replaced it.
        caseRoll = SharedState.getInstance().state.getRoll();
        remainingSeconds = caseRoll;
    }

    /**
     * Waits until this screen is shown again, since each screen above returns to the one that was
     * current when it was built; false once the game has been ended.
     */
    private boolean shown() {
        // Polls every 50 ms.
        while (active && !isShown()) {
            sleep(50);
        }
        return active;
    }

    private static void sleep(long millis) {
        try {
            // An interrupt only prints its trace and ends the sleep early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        // Copied to a local because run()'s thread may set loop to null between these checks and
        // the draws.
        BasketGameLoop shot = loop;
        // The shot view needs both the loop's ready flag and BasketGameLoop's static running flag;
        // otherwise the case view is drawn.
        if (shot != null && shot.ready && BasketGameLoop.running) {
            shot.layerManager.paint(g, 0, 0);
            shot.scoreBoard.paint(g);
            shot.clock.paint(g);
            shot.powerMeter.paint(g);
            shot.aimer.draw(g, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            g.drawImage(backgroundImage, 0, 0, 0);
            if (scoreBoard != null) {
                scoreBoard.paint(g);
            }
            if (caseImage != null) {
                g.drawImage(caseImage, width / 2, 0, Graphics.HCENTER | Graphics.TOP);
            }
        }
        // The case log and the demo timer are drawn on top in both views.
        caseLabel.paint(g);
        AdManager.getInstance().drawDemoTimer(g, 0, 0);
    }

    protected final void keyPressed(int keyCode) {
        int key = KeyInput.getInstance().mapKey(keyCode);
        // mapKey() gives -201 and -202 for the left and right soft keys, so either one opens the
        // pause menu.
        if (key == -201 || key == -202) {
            midlet.openPauseMenu();
        }
    }
}

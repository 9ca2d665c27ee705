/*
 * Connects the game to the JBMIDlet lifecycle. prepareGame loads digit images and installs a
 * GameHud as gameCanvas, and resetGame clears the ScoreBoard end flags. releaseGame frees memory,
 * clears the image cache, refreshes the session and queues "clearti".
 */
package com.rennolix.basket.game;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.JBMIDlet;

import unnamed.DigitUtils;
import unnamed.ImageCache;
import unnamed.ScoreBoard;

public class BasketMidlet extends JBMIDlet {

    private GameHud game;

    protected final void prepareGame() {
        // If any step throws, the error is printed and gameCanvas may stay unassigned.
        try {
            DigitUtils.loadDigitImages();
            game = new GameHud(this);
            gameCanvas = game;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected final void resetGame() {
        ScoreBoard.gameOver = false;
        ScoreBoard.shotClockExpired = false;
    }

    protected final void releaseGame() {
        System.gc();
        ImageCache.getInstance().clearCache();
        GameManager.getInstance().refreshSession();
        GameManager.getInstance().queueCommand(new GameCommand(this, "clearti"));
    }

}

/*
 * End-to-end tests that drive the running game in the emulator: they start a game, force a match's
 * end by setting ScoreBoard and GameClock statics, step screens with the fire key (-5) and check
 * stored scores, level changes, overtime, the team tap and a shot. All tests share one MIDlet and
 * its static state, so each one ends back at the main menu, either through the result screens or
 * through the pause menu.
 */
package com.rennolix.basket.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;

import unnamed.DataStore;
import unnamed.Emulator;
import unnamed.GameClock;
import unnamed.GameScreen;
import unnamed.MatchInfoCanvas;
import unnamed.MatchResultCanvas;
import unnamed.MessageCanvas;
import unnamed.ResultMessageCanvas;
import unnamed.ScoreBoard;
import unnamed.SharedState;
import unnamed.TeamSelectCanvas;

public class GameTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    /** Ends the match with the given lead for the player. */
    private static void endMatch(int lead) throws Exception {
        // The values are set again on every poll, as the running game may change them before the
        // result screen appears; e.g. a lead of -10 makes scoreA ten below scoreB.
        Emulator.waitFor(() -> {
            ScoreBoard.scoreA = ScoreBoard.scoreB + lead;
            ScoreBoard.shotClock = 0;
            GameClock.countdown = 0;
            return Emulator.current() instanceof MatchResultCanvas;
        });
    }

    @Test
    public void aLostGameStoresThePointsAndReturnsToTheMainMenu() throws Exception {
        TeamSelectCanvas select = Emulator.playToTheCourt();
        DataStore data = DataStore.getInstance();
        // The single -4 press in playToTheCourt() leaves teams[1] chosen.
        assertEquals(select.teams[1].getName(), data.homeTeam.get("nameShort"));
        assertTrue(!data.opponent.get("nameShort").equals(data.homeTeam.get("nameShort")));
        // With a top of 500 and 650 points, both the last and the top score must end at 650.
        GameManager.getInstance().gameSettings.setSetting("score:mytop", "500");
        data.points = 650;
        endMatch(-10);
        // Fire passes the match result first, then the end message.
        Emulator.pressUntil(-5, () -> Emulator.current() instanceof ResultMessageCanvas);
        Emulator.pressUntil(-5, () -> Emulator.current() == GameManager.getInstance().getMidlet().getJbMenuCanvas());
        assertEquals("M0", Emulator.menu().getName());
        assertEquals("650", GameManager.getInstance().gameSettings.getSetting("score:mylast"));
        assertEquals("650", GameManager.getInstance().gameSettings.getSetting("score:mytop"));
        // run() resets level and points after storing the scores.
        assertEquals(1, data.level);
        assertEquals(0, data.points);
    }

    @Test
    public void aWonRoundLeadsToTheNextAndThePauseMenuEndsTheGame() throws Exception {
        Emulator.playToTheCourt();
        endMatch(10);
        Emulator.pressUntil(-5, () -> Emulator.current() instanceof MessageCanvas);
        // The level is raised before the "ROUND WON" message is shown.
        assertEquals(2, DataStore.getInstance().level);
        Emulator.pressUntil(-5, () -> Emulator.current() instanceof unnamed.MatchInfoCanvas);
        // The level 2 match data names an opponent of level "2".
        assertEquals("2", DataStore.getInstance().opponent.get("level"));
        Emulator.pressUntil(-5, () -> Emulator.current() instanceof GameHud);
        leaveThroughThePauseMenu();
        assertEquals(1, DataStore.getInstance().level);
    }

    @Test
    public void aTieGoesIntoOvertime() throws Exception {
        Emulator.playToTheCourt();
        endMatch(0);
        // the two tie lines stand one below the other
        Displayable result = Emulator.current();
        Image shot = Image.createImage(result.getWidth(), result.getHeight());
        Emulator.display().paint(shot.getGraphics());
        int[] secondLine = new int[1];
        // Reads the one pixel at mid-width, 14 pixels below mid-height; the alpha byte is masked
        // off before the colour is compared.
        shot.getRGB(secondLine, 0, 1, result.getWidth() / 2, result.getHeight() / 2 + 14, 1, 1);
        assertEquals(0xFFFFFF, secondLine[0] & 0xFFFFFF);
        Thread.sleep(500);
        Emulator.pressUntil(-5, () -> Emulator.current() instanceof GameHud);
        // After a tie the game clock is back to at least 90 and the match restarts at
        // "opp-inbounds".
        assertTrue(ScoreBoard.gameTime >= 90);
        assertTrue(!ScoreBoard.gameOver);
        assertEquals("opp-inbounds", Emulator.caseName(SharedState.getInstance().state));
        leaveThroughThePauseMenu();
    }

    @Test
    public void aTapOnTheShownFlagPicksThatTeam() throws Exception {
        GameManager.getInstance().executeCommand(new GameCommand(this, "SG:1"));
        Emulator.pressUntil(-5, () -> Emulator.current() instanceof TeamSelectCanvas);
        TeamSelectCanvas select = (TeamSelectCanvas) Emulator.current();
        Emulator.press(-4);
        // A tap at the screen's centre must pick the team now shown, which after the -4 press is
        // teams[1].
        Emulator.display().pointerPressed(select.getWidth() / 2, select.getHeight() / 2);
        Emulator.waitFor(() -> Emulator.current() instanceof MatchInfoCanvas);
        assertEquals(select.teams[1].getName(), DataStore.getInstance().homeTeam.get("nameShort"));
        Emulator.pressUntil(-5, () -> Emulator.current() instanceof GameHud);
        leaveThroughThePauseMenu();
    }

    private void leaveThroughThePauseMenu() throws Exception {
        // -6 is the left soft key, which opens pause menu P0.
        Emulator.press(-6);
        Emulator.waitFor(() -> Emulator.menu().getName().equals("P0"));
        // "MM:" is executed at once and drops the game canvas, while the level and points reset
        // happens later on run()'s thread, hence the wait.
        GameManager.getInstance().executeCommand(new com.rennolix.jbf.GameCommand(this, "MM:"));
        assertNull(GameManager.getInstance().getMidlet().getJbGameCanvas());
        Emulator.waitFor(() -> DataStore.getInstance().level == 1 && DataStore.getInstance().points == 0);
    }

    @Test
    public void theShotLaunchesOnFireAndPlayGoesOnWithItsResult() throws Exception {
        Emulator.playToTheCourt();
        // The shot clock is set to 24 on every poll until the shot picker appears.
        Emulator.waitFor(() -> {
            ScoreBoard.shotClock = 24;
            return Emulator.current() instanceof GameScreen;
        });
        // Fire on the picker until the shot loop reports running.
        Emulator.pressUntil(-5, () -> GameHud.running);
        Thread.sleep(1000);
        // Fire every 200 ms until the shot ends.
        Emulator.waitFor(() -> {
            Emulator.press(-5);
            Thread.sleep(200);
            return !GameHud.running;
        });
        GameHud game = (GameHud) GameManager.getInstance().getMidlet().getJbGameCanvas();
        // shoot() rebuilds the board once the shot is over.
        Emulator.waitFor(() -> game.scoreBoard != null);
        String state = SharedState.getInstance().state.getText();
        // After the shot the current case is one whose text starts with "[HOME]" or is "Out of
        // bounds".
        assertTrue(state, state.startsWith("[HOME]") || state.equals("Out of bounds"));
        leaveThroughThePauseMenu();
    }
}

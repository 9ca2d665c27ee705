/*
 * Checks rules of the level 1 match data and the Hoop's scoring. The first test checks that the
 * "opp-inbounds" case rolls between 2 and 3 and that its random followers stay within its weight
 * keys at a plausible rate. The second test moves a Ball through the Hoop by hand and checks the
 * score, the clock, the current case and the points.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.LayerManager;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.basket.game.GameHud;

/** The case chain of the match data and scoring through the Hoop. */
public class MatchRulesTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    @Test
    public void casesRollTheirTimeAndFollowTheirPercentages() {
        DataStore.getInstance().level = 1;
        new MatchLoader().loadMatch("level_1");
        CaseItem inbounds = (CaseItem) DataStore.getInstance().cases.get("opp-inbounds");
        int roll = inbounds.getRoll();
        assertTrue(String.valueOf(roll), roll >= 2 && roll <= 3);
        int scored = 0;
        // 2000 draws; each must be named in the case's weights, and the draws with action "2" must
        // fall between 500 and 700, that is 25% to 35%.
        for (int i = 0; i < 2000; i++) {
            CaseItem next = inbounds.pickRandomCase();
            assertTrue(inbounds.getWeights().containsKey(Emulator.caseName(next)));
            if (next.getAction().equals("2")) {
                scored++;
            }
        }
        assertTrue(String.valueOf(scored), scored > 500 && scored < 700);
    }

    @Test
    public void aBallThroughEntryAndScoreZoneScoresTheChosenShot() {
        DataStore.getInstance().level = 1;
        new MatchLoader().loadMatch("level_1");
        DataStore.getInstance().points = 0;
        GameHud.caseLabel = new MessageLog(0, 0, 176, 220);
        LayerManager layers = new LayerManager();
        Hoop hoop = new Hoop(layers, 0, -10);
        Ball ball = new Ball(layers, 180, 210);
        new ScoreBoard2("LIO", "HAW", (byte) 1);
        ScoreBoard2.setHomeScore(70);
        GameClock.countdown = 5;
        // The ball at y 36 alone scores nothing: the home score stays 70.
        ball.setPosition(40, 36);
        hoop.checkCollisions(ball);
        assertEquals(70, ScoreBoard2.getHomeScore());
        // Passing y 20 first and then y 36 scores: 70 becomes 73, the countdown goes back to 24,
        // the case becomes "home-scores" and the points go from 0 to 130.
        ball.setPosition(40, 20);
        hoop.checkCollisions(ball);
        ball.setPosition(40, 36);
        hoop.checkCollisions(ball);
        // A second check at the same spot must not score again, so the score stays 73.
        hoop.checkCollisions(ball);
        assertEquals(73, ScoreBoard2.getHomeScore());
        assertEquals(24, GameClock.countdown);
        assertEquals(DataStore.getInstance().cases.get("home-scores"), SharedState.getInstance().state);
        assertEquals(130, DataStore.getInstance().points);
        // Ball and hoop are released so no layer of this test outlives it.
        ball.deactivate();
        hoop.dispose();
    }
}

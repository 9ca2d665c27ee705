/*
 * Draws the in-game scoreboard at (93, 5): the background, both flags, both club codes as text and
 * both scores as digit glyphs. Flags are loaded through ImageCache from /res/img/bayraklar/, using
 * the club code as the file name. Scores and the scoring step are static, so all instances share
 * them. The constructor reseeds the scores from ScoreBoard.scoreA and scoreB, and advanceHomeScore
 * adds the step to the home score only.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

public class ScoreBoard2 {

    private String homeCode;
    private String awayCode;
    private static int homeScore,  awayScore;
    private Image backgroundImage;
    private Image homeFlag;
    private Image awayFlag;
    private int originX;
    private int originY;
    private static int scoreStep;

    public ScoreBoard2(String clubAName, String clubBName, byte shotType) {
        backgroundImage = ImageCache.getInstance().getImage("/res/img/scoreboard_inGame.png");
        homeCode = clubAName;
        awayCode = clubBName;
        homeFlag = ImageCache.getInstance().getImage("/res/img/bayraklar/" + clubAName + ".png");
        awayFlag = ImageCache.getInstance().getImage("/res/img/bayraklar/" + clubBName + ".png");
        // shotType 0 sets a step of 2 and shotType 1 a step of 3; any other value keeps the step
        // left from earlier, which is 0 if it was never set.
        if (shotType == 0) {
            scoreStep = 2;
        }
        if (shotType == 1) {
            scoreStep = 3;
        }
        originX = 93;
        originY = 5;
        setHomeScore(ScoreBoard.scoreA);
        setAwayScore(ScoreBoard.scoreB);
    }

    /**
     * With home at 4 and a step of 3, the home score becomes 7.
     */
    public static void advanceHomeScore() {
        homeScore += scoreStep;
    }

    public static int getAwayScore() {
        return awayScore;
    }

    public static int getHomeScore() {
        return homeScore;
    }

    public static void setAwayScore(int i) {
        awayScore = i;
    }

    public static void setHomeScore(int i) {
        homeScore = i;
    }

    public final void paint(Graphics g) {
        g.drawImage(backgroundImage, originX, originY, 0);

        g.drawImage(homeFlag, originX + 10, originY + 5, 0);
        g.drawImage(awayFlag, originX + 45, originY + 5, 0);

        g.drawImage(GameManager.getInstance().loadTempImage(homeCode, "10x10-beyaz"), originX + 13, originY + 23, 0);
        g.drawImage(GameManager.getInstance().loadTempImage(awayCode, "10x10-beyaz"), originX + 48, originY + 23, 0);

        // The score is not padded, so 7 draws one glyph and 12 draws two, each placed after the
        // previous glyph's width.
        String[] scoreAString = DigitUtils.splitDigits(homeScore);
        int scoreAX = originX + 17;
        for (int i = 0; i < scoreAString.length; ++i) {
            g.drawImage(GameManager.getInstance().loadTempImage(scoreAString[i], "tombique-tam"), scoreAX, originY + 33, 0);
            scoreAX += GameManager.getInstance().loadTempImage(scoreAString[i], "tombique-tam").getWidth();
        }
        String[] scoreBString = DigitUtils.splitDigits(awayScore);
        int scoreBX = originX + 52;
        for (int i = 0; i < scoreBString.length; ++i) {
            g.drawImage(GameManager.getInstance().loadTempImage(scoreBString[i], "tombique-tam"), scoreBX, originY + 33, 0);
            scoreBX += GameManager.getInstance().loadTempImage(scoreBString[i], "tombique-tam").getWidth();
        }
    }

    /**
     * Drops references to the three images only; the codes and the shared scores stay.
     */
    public final void clearImages() {
        backgroundImage = null;
        homeFlag = null;
        awayFlag = null;
    }

    private ScoreBoard2() {
    }
}

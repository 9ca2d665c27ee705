/*
 * Shows a full-screen match summary: the round for the current level, the next opponent's flag and
 * short name, both teams' scores and the remaining game time as minutes and seconds. A background
 * thread repaints every 250 ms until any key press sets finished. It then restores the previous
 * screen, clears the image cache, refreshes the session and queues a "clearti" command. Every
 * frame draws text images fresh from loadTempImage at fixed positions.
 */
package unnamed;

import com.rennolix.basket.game.BasketMidlet;
import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchInfoCanvas extends Canvas implements Runnable {

	private BasketMidlet midlet;
	private Displayable previousScreen;
	private Thread thread;
	private boolean finished;
	private Image roundImage, flagImage;

	public MatchInfoCanvas(final BasketMidlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		previousScreen = Display.getDisplay(midlet).getCurrent();
		finished = false;
	}

	public void start() {
		Display.getDisplay(midlet).setCurrent(this);
		thread = new Thread(this);
		thread.start();
	}

	protected void paint(final Graphics g){

		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Values of level outside 1..5 draw no round title.
		switch(DataStore.getInstance().level){
		case 1:			roundImage = GameManager.getInstance().loadTempImage("Quarter Final 3rd Leg","10x10-beyaz");
					// The round title and the flag are centred on x = 88 by subtracting half their
					// width.
					g.drawImage(roundImage, 88-roundImage.getWidth()/2, 10, 0);
					break;
		case 2:			roundImage = GameManager.getInstance().loadTempImage("Quarter Final 2nd Leg","10x10-beyaz");
					g.drawImage(roundImage, 88-roundImage.getWidth()/2, 10, 0);
					break;
		case 3:			roundImage = GameManager.getInstance().loadTempImage("Quarter Final","10x10-beyaz");
					g.drawImage(roundImage, 88-roundImage.getWidth()/2, 10, 0);
					break;
		case 4:			roundImage = GameManager.getInstance().loadTempImage("Semi Final","10x10-beyaz");
					g.drawImage(roundImage, 88-roundImage.getWidth()/2, 10, 0);
					break;
		case 5:			roundImage = GameManager.getInstance().loadTempImage("Final","10x10-beyaz");
					g.drawImage(roundImage, 88-roundImage.getWidth()/2, 10, 0);
					break;
		}
		g.drawImage(GameManager.getInstance().loadTempImage("Next opp:","10x10-beyaz"), 65, 30, 0);

		// The flag comes from ImageCache by the opponent's "flagPath" entry; the lookup must give
		// an image, since its width is read on the next line.
		flagImage = ImageCache.getInstance().getImage((String)DataStore.getInstance().opponent.get("flagPath"));
		g.drawImage(flagImage, 88-flagImage.getWidth()/2, 45, 0);

		g.drawImage(GameManager.getInstance().loadTempImage((String)DataStore.getInstance().opponent.get("nameShort"),"10x10-beyaz"), 80, 65, 0);
		g.drawImage(GameManager.getInstance().loadTempImage((String)DataStore.getInstance().homeTeam.get("nameShort")+":","tombique-tam"), 58, 90, 0);
		g.drawImage(GameManager.getInstance().loadTempImage((String)DataStore.getInstance().opponent.get("nameShort")+":","tombique-tam"), 58, 105, 0);
		g.drawImage(GameManager.getInstance().loadTempImage((String)DataStore.getInstance().matchInfo.get("homeTeamScore"),"tombique-tam"), 97, 90, 0);
		g.drawImage(GameManager.getInstance().loadTempImage((String)DataStore.getInstance().matchInfo.get("opTeamScore"),"tombique-tam"), 97, 105, 0);

		g.drawImage(GameManager.getInstance().loadTempImage("Time Remaining:","10x10-beyaz"), 53, 125, 0);

		g.drawImage(GameManager.getInstance().loadTempImage(":","tombique-tam"), 89, 142, 0);

		// gameTime is split into whole minutes and leftover seconds, so 125 gives 2 and 5. Each
		// part's strings are drawn left to right from x 65 and x 94, each one placed after the
		// width of the one before, on either side of the colon at 89.
		String[] minutes = DigitUtils.splitPadded(ScoreBoard.gameTime/60, 2);
		int startDigit = 65;
		int i=0;
		while(i<minutes.length){
			g.drawImage(GameManager.getInstance().loadTempImage(minutes[i],"tombique-tam"), startDigit, 142, 0);
			startDigit += GameManager.getInstance().loadTempImage(minutes[i],"tombique-tam").getWidth();
			i++;
		}

		String[] seconds = DigitUtils.splitPadded(ScoreBoard.gameTime%60, 2);
		startDigit = 94;
		i=0;
		while(i<seconds.length){
			g.drawImage(GameManager.getInstance().loadTempImage(seconds[i],"tombique-tam"), startDigit, 142, 0);
			startDigit += GameManager.getInstance().loadTempImage(seconds[i],"tombique-tam").getWidth();
			i++;
		}


	}

	protected void keyPressed(int keyCode) {
		// The key is passed to KeyInput before finished is set, so the press that closes this
		// screen is also mapped.
		KeyInput.getInstance().mapKey(keyCode);
		finished = true;
	}

	public void run() {
		while(!finished){
			repaint();
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		flagImage = null;
		roundImage = null;
		Display.getDisplay(midlet).setCurrent(previousScreen);
		// midlet is cleared here, so this canvas cannot be started again.
		midlet = null;
		ImageCache.getInstance().clearCache();
		GameManager.getInstance().refreshSession();
		GameManager.getInstance().queueCommand(new GameCommand(this,"clearti"));
		System.gc();
	}

	/**
	 * Waits for run to end; start must have been called first, or thread is null.
	 */
	public void awaitThread() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}

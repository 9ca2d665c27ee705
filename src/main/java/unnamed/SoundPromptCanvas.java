/*
 * Full-screen yes/no prompt that runs on its own thread and returns to whatever screen was showing
 * when it was built. The constructor records that screen, renders the text images and becomes the
 * KeyInput listener; start shows it and runs run, which repaints every 250 ms until a key or touch
 * sets finished, then clears the listener and restores the earlier screen. Callers block in
 * waitForFinish and then read getChoice, 1 for yes and 0 for no.
 */
package unnamed;

import com.rennolix.jbf.GameManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
* Prompts the user to enable or disable sounds, then returns to the previous screen.
*/
public final class SoundPromptCanvas extends Canvas implements Runnable {

	/**
	 * Captured in the constructor, so build the prompt while the screen to return to is current.
	 */
	private Displayable previousScreen;
	private MIDlet midlet;
	private Thread thread;
	/**
	 * volatile so the run thread sees the flag set by the input callbacks.
	 */
	private volatile boolean finished = false;
	private byte choice;
	private final Image enableSoundsImage, yesImage, noImage;

	public SoundPromptCanvas (MIDlet parentMidlet) {
		midlet = parentMidlet;
		previousScreen = Display.getDisplay(midlet).getCurrent();
		setFullScreenMode(true);
		//preload images
		enableSoundsImage = GameManager.getInstance().loadTempImage("ENABLE SOUNDS?", "10x10");
		KeyInput.getInstance().setListener(this);
		if (KeyInput.getInstance().getPlatform().equals("blackberry")) {
			yesImage = GameManager.getInstance().loadTempImage("YES (q)", "10x10");
			noImage = GameManager.getInstance().loadTempImage("NO (p)", "10x10");
		} else {
			yesImage = GameManager.getInstance().loadTempImage("YES (1)", "10x10");
			noImage = GameManager.getInstance().loadTempImage("NO (3)", "10x10");
		}
	}

	public final byte getChoice () {
		return choice;
	}

	public final void start () {
		Display.getDisplay(midlet).setCurrent(this);
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Requires start first, since the thread is created there.
	 */
	public final void waitForFinish () {
		try {
			thread.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

	}

	protected final void keyPressed (int param) {
		// mapKey results are matched as given: two codes pick yes, two others pick no, and any
		// other key is ignored.
		switch (KeyInput.getInstance().mapKey(param)) {
			case -201:
			case 201:
				choice = 1;
				finished = true;
				break;
			case -202:
			case 203:
				choice = 0;
				finished = true;
				break;
			default: break;
		}
	}
	
	protected final void pointerPressed (int x, int y) {
		// Taps within 50 pixels of the bottom pick yes at the left edge and no at the right, where
		// the labels are drawn; on a 240x320 screen (10, 300) picks yes and (230, 300) picks no.
		if (x < 50 && y > getHeight() - 50) {
			choice = 1;
			finished = true;
		} else if (x > getWidth() - 50 && y > getHeight() - 50) {
			choice = 0;
			finished = true;
		} 
	}

	protected final void paint (Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(enableSoundsImage, (getWidth()/ 2), getHeight() / 2, Graphics.HCENTER|Graphics.VCENTER);
		g.drawImage(yesImage, 0, getHeight(), Graphics.LEFT|Graphics.BOTTOM);
		g.drawImage(noImage, getWidth(), getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
		AdManager.getInstance().drawDemoTimer(g, 0, 0);
	}

	public final void run () {
		while (!finished) {
			repaint();
			try {
				Thread.sleep(250);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		KeyInput.getInstance().setListener(null);
		Display.getDisplay(midlet).setCurrent(previousScreen);
	}

}

/*
 * Reads an intro text resource, breaks it into words and packs them into lines of up to 20
 * characters. It shows them six lines at a time as text images under a leading blank line. A
 * background thread repaints every 250 ms and, once the last lines are on screen, adds a blank
 * line and a PRESS ANY KEY prompt; each key press before that shows the next lines. The next key
 * sets state to 2, which ends the thread, restores the previous screen, drops the lists and clears
 * the image cache.
 */
package unnamed;

import com.rennolix.basket.game.BasketMidlet;
import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroCanvas extends Canvas implements Runnable {

	private BasketMidlet midlet;
	private Displayable previousScreen;
	private Thread thread;
	private Vector images, types;
	private int centerX, centerY;
	/**
	 * Volatile because keyPressed writes it on the event thread while run polls it; 0 means
	 * running and 2 means done.
	 */
	private volatile int state = 0;
	private boolean blink = true;
	private Vector words, pages;
	/**
	 * pageIndex counts lines already shown, since each element of pages holds one laid-out line.
	 */
	private int lineWidth = 20, linesPerPage = 6, pageIndex = 0;
	private String separator = ":";
	private boolean blankAdded, pressAnyAdded;

	public IntroCanvas(final BasketMidlet midlet) {
		words = new Vector();
		setFullScreenMode(true);
		this.midlet = midlet;
		previousScreen = Display.getDisplay(midlet).getCurrent();
		images = new Vector();
		types = new Vector();
		centerX = getWidth()/2;
		centerY = getHeight()/2;
		loadIntroText();
		layoutPages();
		blankAdded = false;
		pressAnyAdded = false;
	}

	private void loadIntroText() {
		words = new Vector();
		StringBuffer buf = new StringBuffer();
		InputStream is;
		try {
			is = getClass().getResourceAsStream("/res/inGame/intro.txt");
			byte b[] = new byte[2500];
			int count;
			while ((count = is.read(b)) != -1) {
				buf.append(new String(b, 0, count));
			}
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String temp = buf.toString();
		// The trailing space lets the last word split off: "Hi there" gives "Hi" and "there",
		// while two spaces in a row give an empty word. If the resource fails to open or read, the
		// error is printed and whatever was read is used.
		temp = temp + " ";
		if (!temp.equals("\n")) {
			while (temp.indexOf(' ') != -1) {
				int index = temp.indexOf(' ');
				String word = temp.substring(0, index);
				temp = temp.substring(index+1);
				words.addElement(word);
			}
		}
	}

	private void layoutPages() {
		pages = new Vector();
		int lineLength = 0;
		int index = 0;
		while (index < words.size()) {
			StringBuffer lineBuffer = new StringBuffer();
			// Words are packed while the line stays within 20 characters; a lone ":" ends the
			// current line, and a longer word gets a line of its own.
			while (lineLength == 0 || lineLength + words.elementAt(index).toString().trim().length() < lineWidth+1) {
				if (words.elementAt(index).toString().trim().equals(separator)) {
					index++;
					lineLength = lineWidth;
				} else {
					lineBuffer.append(words.elementAt(index).toString().trim() + " ");
					// The count uses the untrimmed word length and no spaces. Words of 5, 10 and 6
					// letters give 5, then 15, and 15 + 6 = 21 fails the test, so the third word
					// starts a new line.
					lineLength += words.elementAt(index).toString().length();
					index++;
				}
				if (index == words.size()) {
					break;
				}
			}
			lineLength = 0;
			pages.addElement(lineBuffer);
		}

		// This blank first line stays in place when keyPressed swaps pages.
		addLine(" ", 0, "beyaz");

		int i = 0;
		while (i < linesPerPage) {
			String lineToAdd = pages.elementAt(i).toString();
			addLine(lineToAdd, 0, "beyaz");
			i++;
			// pageIndex ends as the count of pages already shown.
			pageIndex++;
			if (i == pages.size()) {
				break;
			}
		}

	}

	public void setPreviousScreen(Displayable scr) {
		previousScreen = scr;
	}

	/**
	 * Keeps types and images the same length. Each line is stored as the image loadTempImage
	 * returns for the text and the name "10x10-" plus style.
	 */
	private void addLine(String content, int type, String style) {
		types.addElement(new Integer(0));
		images.addElement(GameManager.getInstance().loadTempImage(content, "10x10-"+style));
	}

	public void start() {
		Display.getDisplay(midlet).setCurrent(this);
		thread = new Thread(this);
		thread.start();
	}

	public void awaitThread() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void paint(final Graphics g){
		// a repaint queued before the screen switch may come after run has dropped the lists
		if (images == null) {
			return;
		}
		g.setColor(0x001B3E);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int i = images.size() - 1; i >= 0; i--) {
			switch (((Integer) types.elementAt(i)).intValue()) {
			case 0:
				// Rows are 10 pixels apart and centred on centerY: with 7 images and centerY 104,
				// row 0 lands at 76 and row 6 at 136.
				g.drawImage((Image) images.elementAt(i), centerX, centerY - images.size() * 5 + i * 10 + 7, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				if (!blink) {
					g.drawImage((Image) images.elementAt(i), centerX, centerY - images.size() * 5 + i * 10 + 7, Graphics.HCENTER | Graphics.VCENTER);
				}
				break;
			}
		}
		blink = !blink;
	}

	protected void keyPressed(int keyCode) {
		if(state==0 && pageIndex == pages.size()){
			state = 2;
			return;
		}
		if(pageIndex == pages.size()){
			return;
		}
		//remove former page
		int length = images.size()-1;
		// Removes every image but the first, keeping the leading blank line, then adds up to six
		// more lines starting at pageIndex.
		for(int i = 0;i < length;i++){
			images.removeElementAt(images.size()-1);
			types.removeElementAt(images.size()-1);
		}

		int firstLine = pageIndex;
		for (int i = 0; i < linesPerPage; i++) {
			String lineToAdd = pages.elementAt(firstLine+i).toString();
			addLine(lineToAdd, 0, "beyaz");
			if (++pageIndex == pages.size()) {
				break;
			}
		}
		repaint();
	}

	public void run() {
		while(true){
			if(state==2)
				break;
			if(pageIndex == pages.size()){ 
				if(!blankAdded){
					addLine(" ", 0, "beyaz");
					blankAdded = true;
				}
				if(state == 0 && !pressAnyAdded){
					addLine("PRESS ANY KEY", 0, "beyaz");
					pressAnyAdded = true;
				}
			}
			repaint();
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Display.getDisplay(midlet).setCurrent(previousScreen);

		//FREE RESOURCES
		words = null;
		pages = null;
		images = null;
		types = null;
		System.gc();

		ImageCache.getInstance().clearCache();
		GameManager.getInstance().refreshSession();
		GameManager.getInstance().queueCommand(new GameCommand(this,"clearti"));

	}

}

/*
 * Full-screen message screen that draws a vertical stack of images over a dark background until a
 * key is pressed. show() makes it current and starts a thread that repaints every 250 ms, while
 * keyPressed changes state from 0 to 2. On its next pass the thread sees state 2, restores the
 * previous screen, drops the image lists and exits; awaitThread lets a caller block until then.
 */
package unnamed;

import com.rennolix.basket.game.BasketMidlet;
import com.rennolix.jbf.GameManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that shows a stack of message images until a key is
 * pressed, then returns to the previous screen.
 *
 */

public final class MessageCanvas extends Canvas implements Runnable {
	
	private Displayable previous;
	private BasketMidlet midlet;
	
	private Vector images;
	private Vector kinds;
	
	/**
	 * Volatile because the key-event thread writes it and the repaint thread reads it; only state
	 * 0 reacts to keys.
	 */
	private volatile int state = 0;
	private boolean flicker = true;
	
	private int centerX, centerY;
	
	private Thread thread;
	
	public MessageCanvas(BasketMidlet m) {
		midlet = m;
		setFullScreenMode(true);
		
		// The current screen at construction time becomes the return target unless setPrevious
		// replaces it.
		previous = Display.getDisplay(m).getCurrent();		
		
		images = new Vector();
		kinds  = new Vector();
		
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
	}
	
	public final void setState(final int st) {
		state = st;
	}
	
	public final void setPrevious(final Displayable d) {
		previous = d;
	}
	
	public final void addItem(final String path, final int type, final String key) {
		kinds.addElement(new Integer(type));
		images.addElement(GameManager.getInstance().loadTempImage(path,key));
	}
	
	/**
	 * The loop body runs once, removing the newest image and its kind together so both lists stay
	 * index-aligned.
	 */
	public final void removeLastItem(final int type) {
		for (int i = 0; i <= 0; i++) {
			images.removeElementAt(images.size() - 1);
			kinds.removeElementAt(kinds.size() - 1);
		}
	}
	
	public final void show() {
		Display.getDisplay(midlet).setCurrent(this);
		
		// Each call starts a new thread, and awaitThread joins only the latest one.
		thread = new Thread(this);
		thread.start();
	}
	
	public final void awaitThread() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	public final void paint( final Graphics g ) {
		// a repaint queued before the screen switch may come after run has dropped the lists
		if (images == null) {
			return;
		}
		
		// Draw background
		g.setColor(0x001B3E);
		g.fillRect(0,0,getWidth(),getHeight());
		
		for (int i = images.size() - 1; i >= 0; i--) {
			final int kindOfImage = ((Integer)kinds.elementAt(i)).intValue();
			
			switch (kindOfImage) {
				case 0:
					// Items are spaced 10 px apart around the center; with 3 images, i=0,1,2 land
					// at centerY-8, centerY+2 and centerY+12.
					g.drawImage((Image)images.elementAt(i),centerX,(centerY - images.size() * 5 + i * 10 + 7),Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 1:
					// Kind 1 images are drawn only on every other paint, so they blink at the 250
					// ms repaint rate.
					if (!flicker) {
						g.drawImage((Image)images.elementAt(i),centerX,(centerY - images.size() * 5 + i * 10 + 7),Graphics.HCENTER | Graphics.VCENTER);
					}
					break;
			}
		}
		
		flicker = !flicker;
	}
	
	protected final void keyPressed(int k) {
		if (state == 0) state = 2;
	}

	public final void run() {
		while (true) {
			if (state == 2) {
				Display.getDisplay(midlet).setCurrent(previous);
				// Lists are dropped, so addItem after closing throws; paint then draws nothing.
				images = null;
				kinds  = null;				
				System.gc();
				break;
			}							
			
			repaint();					
			
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}						
		}						
	}
}

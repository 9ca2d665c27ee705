package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 
 * 1x1 pixel sprite placed at the given position
 *
 */
public final class Zone extends Sprite {
	
	public Zone(final int x, final int y) {		
		// Sprite needs an image at construction, so a blank one is passed and replaced below.
		super(Image.createImage(1,1));
		
		// 0xFF has alpha zero, but processAlpha is false, so the pixel is opaque blue.
		final int[] rgb = new int[] { 0xFF };
		final Image img = Image.createRGBImage(rgb,1,1,false);
		
		setImage(img,1,1);
		setPosition(x,y);
	}
}

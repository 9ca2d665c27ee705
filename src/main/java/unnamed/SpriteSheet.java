package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 
 * A class that loads and stores Images from a sprite sheet. The frame table
 * holds one frame per line in the form name:x:y:width:height:
 *
 */

public final class SpriteSheet implements ImageLoader {
	
	private Image sheet;
    private Hashtable frames = new Hashtable();
	
	/**
	 * <p>The constructor takes a String argument pointing to the sprite sheet
	 * image file, and the frame table text file.</p>
	 * <p>If no sprite sheet image is found, the loader will not be able to
	 * load any images.</p>
	 * 
	 * @param path path to the sprite sheet image
	 * @param frameTable path to the frame text table
	 */
	
	public SpriteSheet(final String path, final String frameTable) {

        // The frame table is parsed before the image loads, so a malformed table throws out of the
        // constructor even when the image exists.
        loadFrameTable(frameTable);
        
		try {
			// On IOException the sheet stays null and every later loadImage call fails.
			this.sheet = Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    private void loadFrameTable(final String path) {

        StringBuffer stringBuffer = new StringBuffer();
        
        try {
            InputStream is = getClass().getResourceAsStream(path);
            // Each read appends only the bytes it read.
            byte[] b = new byte[50000];
            int read;
            while ((read = is.read(b)) != -1) {
                stringBuffer.append(new String(b, 0, read));
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // a missing or unreadable table leaves no frames
            return;
        }

        // The trailing newline makes the last line go through the same split loop as the others.
        String data = stringBuffer.toString().trim() + "\n";

        while (data.indexOf('\n') != -1) {
            int idx = data.indexOf('\n');
            String line = data.substring(0, idx);
            data = data.substring(idx+1);

            // Every line needs five colons, including one after the height; a line without them,
            // such as a blank line, throws and stops parsing.
            String key    = line.substring( 0, line.indexOf(':') );
			
			line = line.substring(line.indexOf(':') + 1);
			int x         = Integer.parseInt( line.substring(0,line.indexOf(':')) ); 
			line = line.substring(line.indexOf(':') + 1);
			int y         = Integer.parseInt( line.substring(0,line.indexOf(':')) ); 
			line = line.substring(line.indexOf(':') + 1);
			int width     = Integer.parseInt( line.substring(0,line.indexOf(':')) ); 
			line = line.substring(line.indexOf(':') + 1);
			int height    = Integer.parseInt( line.substring(0,line.indexOf(':')) ); 
            
            int[] frame = new int[4];            
            frame[0] = x;
            frame[1] = y;
            frame[2] = width;
            frame[3] = height;
			
            // A duplicate name replaces the earlier frame.
            frames.put(key, frame);
        }
            
    }

	/**
	 * To be called after the sprite sheet has been instantiated.<br/>
	 * The name must exist in the frame table.<br/>
	 * <br/>
	 * For example; if the sprite sheet contains a sprite called "ball", use
	 * this method to load it.<br/>
	 * Image image = spriteSheet.loadImage("ball");
	 * @param name the name of the sprite to load
	 * @return a new image cut from the sprite sheet
	 */

    public final Image loadImage(final String name) {
		
        // An unknown name gives a null lookup and a NullPointerException.
        int h = ((int[]) frames.get(name))[3];
        int w = ((int[]) frames.get(name))[2];
        int y = ((int[]) frames.get(name))[1];
        int x = ((int[]) frames.get(name))[0];
        
        return Image.createImage(sheet,x,y,w,h,Sprite.TRANS_NONE);
	}	
}

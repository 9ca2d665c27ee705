/*
 * Contract for anything that turns a path string into an Image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageLoader {

    Image loadImage(String path);
}

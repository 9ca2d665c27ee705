/*
 * Keeps an image path and loads or drops the decoded image on demand, so memory can be freed and
 * the image reloaded later. getImage returns null until a load succeeds, and a failed load only
 * prints the stack trace.
 */
package com.rennolix.jbf;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class CachedImage {

    private String path;
    private Image image;

    public CachedImage(String _path) {
        this.path = _path;
    }

    public final Image getImage() {
        return this.image;
    }

    public final void loadImage() {
        try {
            this.image = Image.createImage(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadImage() {
        this.image = null;
    }
}

/*
 * Base class for game canvases that run on their own thread; the MIDlet and the manager set its
 * active and paused flags directly.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class GameCanvasBase extends GameCanvas implements Runnable {

    protected boolean active = false;
    protected boolean paused = false;

    protected GameCanvasBase() {
        // Passing false keeps the normal key event callbacks instead of suppressing them.
        super(false);
    }
}

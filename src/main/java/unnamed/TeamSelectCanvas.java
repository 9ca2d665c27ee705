/*
 * A full-screen team picker that shows one team's flag and name at a time. The constructor builds
 * the team list from DataStore's team table and renders every flag and name image up front. start
 * shows the canvas and repaints every 100 ms on a new thread. Left and right keys move
 * selectedIndex through the list, and a select key or a tap on the shown flag ends the loop. The
 * loop then restores the screen that was current at construction and drops the images;
 * getSelectedTeam reads the choice and waitForExit blocks until the loop is done.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;

public final class TeamSelectCanvas extends Canvas implements Runnable {
    private MIDlet midlet;
    private Displayable previousDisplayable;
    private Thread thread;
    /**
     * Key and pointer events set this on the UI thread, and the loop thread reads it.
     */
    private volatile boolean finished = false;
    private final int width;
    private final int height;

    public final TeamInfo2[] teams;
    private final Image[] flags;
    private final Image[] teamNames;
    /**
     * The key handler keeps this between 0 and teams.length - 1.
     */
    private int selectedIndex;

    public TeamSelectCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.selectedIndex = 0;

        this.previousDisplayable = Display.getDisplay(midlet).getCurrent();
        this.setFullScreenMode(true);
        this.width = getWidth();
        this.height = getHeight();
        this.teams = new TeamInfo2[DataStore.getInstance().teams.size()];
        int index = 0;


        // Teams come out in the Hashtable's enumeration order, not sorted by key or name.
        for (Enumeration keys = DataStore.getInstance().teams.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            // value[0] is the team name, which is also used as the flag file name.
            String[] value = (String[]) DataStore.getInstance().teams.get(key);
            teams[index] = new TeamInfo2();
            teams[index].setKey(key);
            teams[index].setName(value[0]);
            teams[index].setFlagPath("/res/img/bayraklar/" + value[0] + ".png");
            // value[2] must parse as an integer, or NumberFormatException stops construction.
            Integer.parseInt(value[2]);
            index++;
        }
        flags = new Image[teams.length];
        teamNames = new Image[teams.length];

        for (int i = 0; i < teams.length; i++) {
            // All images are made here, so paint only draws them.
            flags[i] = ImageCache.getInstance().getImage(teams[i].getFlagPath());
            teamNames[i] = GameManager.getInstance().loadTempImage(teams[i].getName(), "10x10-beyaz");
        }
        
        // Queues the same clearti command that run sends on exit, after the name images have been
        // made.
        GameManager.getInstance().queueCommand(new GameCommand(this, "clearti"));
    }

    public final TeamInfo2 getSelectedTeam() {
        return teams[selectedIndex];
    }

    public final void start() {
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    public final void waitForExit() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected final void keyPressed(int keyCode) {
        // Mapped codes not handled below are ignored.
        int action = KeyInput.getInstance().mapKey(keyCode);
        switch (action) {
            case 223:
                // left
                if (selectedIndex > 0)
                    selectedIndex--;
                break;
            case 224:
                // right
                if (selectedIndex < teams.length - 1)
                    selectedIndex++;
                break;
            case -203:
            case 205:
            case 225:
                // select
                finished = true;
                break;
        }
    }




    protected final void pointerPressed(int x, int y) {
        // The hit box covers the middle half of the flag's width and its full height. Example: an
        // 80x50 flag on a 240x320 screen accepts x from 100 to 139 and y from 135 to 184.
        for (int i = teams.length - 1; i >= 0; i--) {
            // only the shown team's flag is drawn, centred on the screen
            if (i == selectedIndex && x  >= width / 2 - flags[i].getWidth() / 4 && x < width / 2 + flags[i].getWidth() / 4 && y >= height / 2 - flags[i].getHeight() / 2 && y < height / 2 + flags[i].getHeight() / 2) {
                selectedIndex = i;
                finished = true;
                break;
            }
        }
    }
    
    protected final void paint(Graphics g) {
        // a repaint queued before the screen switch may come after run has dropped the images
        if (flags[selectedIndex] == null) {
            return;
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        // The title is drawn at a fixed spot, 48 pixels from the left.
        g.drawImage(GameManager.getInstance().loadTempImage("SELECT YOUR TEAM", "10x10-beyaz"), 48, 5, Graphics.TOP | Graphics.LEFT);
        g.drawImage(flags[selectedIndex], width / 2 - flags[selectedIndex].getWidth() / 2, height / 2 - flags[selectedIndex].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        // The name is drawn 20 pixels below the flag's top edge.
        g.drawImage(teamNames[selectedIndex], width / 2 - teamNames[selectedIndex].getWidth() / 2, height / 2 - flags[selectedIndex].getHeight() / 2 + 20, Graphics.TOP | Graphics.LEFT);
        
        if (selectedIndex > 0) {
            // An arrow appears only when there is a team in that direction; both arrows sit 10
            // pixels below the flag's top.
            g.drawImage(GameManager.getInstance().loadTempImage("<", "10x10-beyaz"), width / 2 - flags[selectedIndex].getWidth() / 2 - 15, height / 2 - flags[selectedIndex].getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
        }

        if (selectedIndex < teams.length - 1) {
            // The right arrow is also placed from the flag's left edge, so a flag whose left edge
            // is at 80 gets it at x 110.
            g.drawImage(GameManager.getInstance().loadTempImage(">", "10x10-beyaz"), width / 2 - flags[selectedIndex].getWidth() / 2 + 30, height / 2 - flags[selectedIndex].getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void run() {
        while (!finished) {
            // do UI here
            repaint();

            // sleep a while, lets not eat up all resources
            try {
                // The loop notices input within 100 ms.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // once finished, set previous displayable
        Display.getDisplay(midlet).setCurrent(previousDisplayable);
        // The images are dropped before gc and the cache clear so their memory can be reclaimed;
        // paint checks for this.
        for (int i = teamNames.length - 1; i >= 0; i--) {
            teamNames[i] = null;
            flags[i] = null;
        }
        System.gc();        
        ImageCache.getInstance().clearCache();
        GameManager.getInstance().queueCommand(new GameCommand(this, "clearti"));
    }
}

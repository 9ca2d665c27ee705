/*
 * Tests menus and commands of the running game: the main and pause menus load with the expected
 * actions, key presses move the selection with wrap-around and fire runs the chosen item, and a
 * pause and resume keeps the same menu canvas. A GameManager built fresh through its private
 * constructor must still run an image command queued after "clearti", and the "demo" menu must
 * paint with a title that ends in a space. The tests share one MIDlet, so any menu text that is
 * changed is put back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;

public class MenuTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    /**
     * Joins the items' short names with spaces, e.g. "SG:1 TOP:T0".
     */
    private static String actions(Vector items) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            b.append(((OptionList) items.elementAt(i)).getShortName()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void mainMenuLoadsFromTheEncryptedResource() {
        Menu m0 = GameManager.getInstance().getMenu("M0");
        assertEquals("BASKETBALL", m0.getText());
        // The main menu's visible items, in order.
        assertEquals("SG:1 TOP:T0 CHECK:U0 MG: EG:", actions(m0.getVisibleItems()));
        assertEquals("RG:1 MM:", actions(GameManager.getInstance().getMenu("P0").getItems()));
    }

    @Test
    public void keysMoveTheSelectionAndFireRunsTheItem() throws Exception {
        GameManager.getInstance().executeCommand(new com.rennolix.jbf.GameCommand(this, "VN:M0"));
        Menu m0 = Emulator.menu();
        // Up (-1) from the first item wraps to the last, index 4; three downs (-2) then wrap
        // through 0 and 1 to 2, whose fire opens menu "U0".
        Emulator.press(-1);
        Emulator.waitFor(() -> m0.getSelectedIndex() == 4);
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.waitFor(() -> m0.getSelectedIndex() == 2);
        Emulator.press(-5);
        Emulator.waitFor(() -> Emulator.menu().getName().equals("U0"));
    }

    @Test
    public void aPauseAndResumeKeepTheRunningMenu() throws Exception {
        GameScreen2 menuCanvas = (GameScreen2) GameManager.getInstance().getMidlet().getJbMenuCanvas();
        // Pausing and restarting the app must keep the same menu canvas, and keep it current.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(menuCanvas, GameManager.getInstance().getMidlet().getJbMenuCanvas());
        assertSame(menuCanvas, Emulator.current());
    }

    @Test
    public void commandsRunBeforeAnyTextImageWasMade() throws Exception {
        // A manager built through the private constructor, with "clearti" queued ahead of the
        // image command.
        Constructor<GameManager> restart = GameManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        GameManager manager = restart.newInstance();
        manager.queueCommand(new GameCommand(this, "clearti"));
        manager.queueCommand(new GameCommand(this, "si:/res/demo.png"));
        Emulator.waitFor(() -> manager.getImage("si:/res/demo.png") != null);
    }

    @Test
    public void aDemoTitleEndingInASpaceIsDrawn() throws Exception {
        Menu demo = GameManager.getInstance().getMenu("demo");
        String title = demo.getText();
        // A trailing space is added to the demo title; painting must not throw, and the finally
        // block restores the title and the "M0" menu for later tests.
        demo.setText(title + " ");
        GameManager.getInstance().executeCommand(new GameCommand(this, "VN:demo"));
        GameScreen2 screen = (GameScreen2) GameManager.getInstance().getMidlet().getJbMenuCanvas();
        try {
            screen.paint(Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics());
        } finally {
            demo.setText(title);
            GameManager.getInstance().executeCommand(new GameCommand(this, "VN:M0"));
        }
    }
}

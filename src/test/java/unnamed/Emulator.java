package unnamed;

import java.net.ServerSocket;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.rennolix.basket.game.GameHud;
import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;
import com.sun.net.httpserver.HttpServer;

import standin.ServerStandIn;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host, with the server
 * stand-in behind the HTTP proxy setting, and answers the sound prompt.
 */
public final class Emulator {

    private static HttpServer server;
    private static int port;
    /**
     * Set once per JVM; every test class shares one MIDlet.
     */
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // Binding port 0 lets the system pick a free port; it is closed again so the test server
        // can bind it.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        // "A" is the version answer the server gives.
        startServer("A");
        // The game's HTTP requests go to the test server as proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // With the system class loader the tests and the MIDlet share the same classes and their
        // static fields.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/main/jad/BasketGame.jad",
                "com.rennolix.basket.game.BasketMidlet"});
        waitFor(() -> current() instanceof SoundPromptCanvas);
        // Answers the sound prompt before the menu appears.
        press(javax.microedition.lcdui.Canvas.KEY_NUM3);
        // The menu canvas shows before it holds a menu, so both are awaited.
        waitFor(() -> current() instanceof GameScreen2 && ((GameScreen2) current()).getMenu() != null);
    }

    /** Restarts the stand-in with another version answer; null leaves no server running. */
    public static void startServer(String versionAnswer) throws Exception {
        if (server != null) {
            // stop(0) stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
        server = versionAnswer == null ? null : ServerStandIn.start(port, versionAnswer);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static void press(int keyCode) {
        // Each press is a press and a release.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    public static Menu menu() {
        return ((GameScreen2) GameManager.getInstance().getMidlet().getJbMenuCanvas()).getMenu();
    }

    /** Starts a game and keys through the intro, the team choice and the match info. */
    public static TeamSelectCanvas playToTheCourt() throws Exception {
        GameManager.getInstance().executeCommand(new GameCommand(Emulator.class, "SG:1"));
        pressUntil(-5, () -> current() instanceof TeamSelectCanvas);
        TeamSelectCanvas select = (TeamSelectCanvas) current();
        // RIGHT picks the second team.
        press(-4);
        pressUntil(-5, () -> current() instanceof MatchInfoCanvas);
        pressUntil(-5, () -> current() instanceof GameHud);
        return select;
    }

    /** Presses the key until the condition holds; a screen may miss a key while it is shown. */
    public static void pressUntil(int keyCode, Condition condition) throws Exception {
        waitFor(() -> {
            if (condition.holds()) {
                return true;
            }
            press(keyCode);
            // Gives the screen time to react before checking again.
            Thread.sleep(300);
            return condition.holds();
        });
    }

    /** The name the match data gives the case. */
    public static String caseName(CaseItem item) {
        for (java.util.Enumeration keys = DataStore.getInstance().cases.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            // Compared by identity: the key under which this very item is stored.
            if (DataStore.getInstance().cases.get(key) == item) {
                return key;
            }
        }
        return null;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception {
        // 20 s; the timeout names the screen that was current.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + current());
            }
            Thread.sleep(50);
        }
    }
}

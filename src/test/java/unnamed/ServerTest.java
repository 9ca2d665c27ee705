/*
 * Tests drive the game by turning command strings into GameCommands for the GameManager singleton,
 * then poll the emulator's menu, current screen or saved settings until the network-backed result
 * appears. The areas covered are the version check, top-score submission and ad requests. All
 * tests share one emulator started once before the class. Tests run in name order, so the ad tests
 * run before the submit and version tests. After each test, the server answer, the ad mode and the
 * command VN:M0 are reset, so no test inherits another's setup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.JBMIDlet;
import com.sun.net.httpserver.HttpServer;

/** Version check, top scores and ads against the server stand-in; the name is asked first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    /**
     * Tests change the server answer and the ad mode, so both go back to "A" and DEMO here before
     * the next test in name order.
     */
    @After
    public void restoreServer() throws Exception {
        Emulator.startServer("A");
        AdManager.getInstance().setMode(AdManager.DEMO);
        run("VN:M0");
    }

    /**
     * Commands are sent with this class as their source and return without waiting, so callers
     * poll for the outcome themselves.
     */
    private static void run(String command) {
        GameManager.getInstance().executeCommand(new GameCommand(ServerTest.class, command));
    }

    /**
     * The helper polls until the menu text leaves VersionChecker.statusStart and returns whatever
     * status the check settled on.
     */
    private static String versionCheck(String answer) throws Exception {
        Emulator.startServer(answer);
        run("CHECK:U0");
        Emulator.waitFor(() -> !Emulator.menu().getText().equals(VersionChecker.statusStart));
        return Emulator.menu().getText();
    }

    @Test
    public void versionCheckShowsTheServersAnswer() throws Exception {
        assertEquals(VersionChecker.statusSuccessA, versionCheck("A"));
        // The full "A" answer is three @-separated fields, download then notes, and the notes URL
        // expected in updateNote is the last of them. A "Y" answer has two fields and leaves two
        // visible items.
        assertEquals(3, Emulator.menu().getVisibleItems().size());
        assertEquals("http://update.example/notes", VersionChecker.updateNote);
        assertEquals(VersionChecker.statusSuccessY, versionCheck("Y"));
        assertEquals(2, Emulator.menu().getVisibleItems().size());
    }

    @Test
    public void versionCheckFailsWithoutServerOrOnAMalformedAnswer() throws Exception {
        assertEquals(VersionChecker.statusError, versionCheck(null));
        // This answer starts with A but has only two fields, and the test expects the same
        // statusError as no server at all, leaving one visible item.
        assertEquals(VersionChecker.statusError, versionCheck("A@only-one-address"));
        assertEquals(1, Emulator.menu().getVisibleItems().size());
    }

    @Test
    public void submitAsksForTheNameThenShowsTheServersList() throws Exception {
        run("TOP:T0");
        run("SUBMIT:");
        Emulator.waitFor(() -> Emulator.current() instanceof Form);
        Form form = (Form) Emulator.current();
        ((TextField) form.get(0)).setString("JOE");
        // The OK command is delivered straight to the display's listener, as if the user had
        // confirmed the typed name.
        Emulator.display().commandAction(new Command("SUBMIT", Command.OK, 1), form);
        // The first entry of the server's @-separated list, "1. ACE 1900", is expected to land
        // under score:top1, which shows the reply is split and stored per rank.
        Emulator.waitFor(() -> "1. ACE 1900".equals(GameManager.getInstance().gameSettings.getSetting("score:top1")));
        assertEquals("JOE", GameManager.getInstance().gameSettings.getSetting("score:myname"));
        Emulator.waitFor(() -> Emulator.menu().getVisibleItems().size() == 1);
    }

    @Test
    public void submitShowsTheErrorWithoutServer() throws Exception {
        // The name is preset so the submission does not depend on a name entered by an earlier
        // test.
        GameManager.getInstance().gameSettings.setSetting("score:myname", "JOE");
        Emulator.startServer(null);
        run("TOP:T0");
        run("SUBMIT:");
        Emulator.waitFor(() -> ScoreLabels.topErrorText.equals(Emulator.menu().getText()));
    }

    @Test
    public void adRequestWithoutServerKeepsTheBuiltInItem() throws Exception {
        Emulator.startServer(null);
        AdManager.getInstance().setMode(AdManager.EMPTY);
        run("TOP:T0");
        // The expected state is an unchanged one, so there is nothing to poll for, and a fixed
        // pause gives the failed request time to finish.
        Thread.sleep(1500);
        assertEquals("URL:http|//gamesite.example", ((OptionList) Emulator.menu().getItems().elementAt(0)).getShortName());
        AdBanner imageAd = new AdBanner();
        imageAd.setContent("earlier image");
        // run() is called directly, so the download completes on this thread; a failed download
        // must clear the banner's earlier content to null rather than keep it.
        new ImageDownloader(imageAd, "http://ads.adserver.example/ad.png").run();
        assertNull(imageAd.getContent());
    }

    @Test
    public void adSupportedModeShowsTheServersTextAd() throws Exception {
        AdManager.getInstance().setMode(AdManager.EMPTY);
        run("TOP:T0");
        assertEquals("advertisement", Emulator.menu().getName());
        Vector items = Emulator.menu().getItems();
        Emulator.waitFor(() -> "Play more games".equals(((OptionList) items.elementAt(0)).getName())
                && "URL:http|//games.example/more".equals(((OptionList) items.elementAt(0)).getShortName()));
        assertEquals("URL:http|//games.example/more", ((OptionList) items.elementAt(0)).getShortName());
        assertEquals("SKIP:T0", ((OptionList) items.elementAt(1)).getShortName());
    }

    @Test
    public void adRequestCarriesTheUserAgentAsOneValue() throws Exception {
        Emulator.startServer(null);
        String[] query = new String[1];
        // This server binds the port named by the http.proxyPort property, so it receives the
        // app's proxied request in place of the usual server.
        HttpServer adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        adServer.createContext("/adrequest.jsp", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        adServer.start();
        // The user agent is set only around the constructor, so AdManager must capture it there;
        // nextAd still has to send it after the field is reset to null.
        JBMIDlet.userAgent = "Test Phone/1.0 (MIDP-2.0; en)";
        AdManager ads = new AdManager();
        JBMIDlet.userAgent = null;
        ads.nextAd();
        Emulator.waitFor(() -> !ads.isLoading());
        adServer.stop(0);
        // getQuery() returns the decoded query. The whole agent, spaces and semicolon included,
        // must therefore arrive as the single ua value just before uid=JB0.
        assertTrue(query[0], query[0].endsWith("&ua=Test Phone/1.0 (MIDP-2.0; en)&uid=JB0"));
    }
}

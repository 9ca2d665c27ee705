/*
 * Abstract MIDlet base that reads the application properties into static fields with defaults,
 * attaches itself to GameManager, and shows the menu canvas on its own thread. Subclasses provide
 * the game through prepareGame, resetGame and releaseGame, which startGame, restartGame and the
 * manager's "MM" command call. In startApp, the config command must run before gameRecName is
 * built, because that name needs the session's device id.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AdManager;
import unnamed.GameScreen2;
import unnamed.MidiPlayer;
import unnamed.OptionList;
import unnamed.TeaCipher;

public abstract class JBMIDlet extends MIDlet {

    /**
     * Replaced by the manager's "REBOOT" command; a non-null value also tells startApp that the
     * app is resuming.
     */
    protected GameScreen2 menuCanvas;
    /**
     * Set by the subclass in prepareGame; startGame throws if it is still null, and "MM" clears
     * it.
     */
    protected GameCanvasBase gameCanvas;
    private String producer;

    /**
     * Global values, null until startApp reads them from the application properties.
     */
    public static String mode;
    public static String partnerId;
    public static String userId;
    public static String platform;
    public static String userAgent;
    public static String xxx;
    public static String lang;
    public static String isOpera;
    public static String partner;
    public static String gameName;
    public static String gameRecName;

    /**
     * The purchase texts are read by BuyCallback and the manager's "BUY" command; most of them get
     * a default when the property is missing.
     */
    public static String buyPhone;
    public static String buyMessage;
    public static String buyDesc;
    public static String buyPrice;
    public static String buySuccess;
    public static String buySuccess2;
    public static String buySuccess3;
    public static String buyFail;
    public static String buyOK;
    public static String buyContinue;
    public static String buyQuit;

    public String getProducer() {
        return producer;
    }

    /**
     * The producer name is compared without regard to case. It is never null after startApp, so
     * this must not be called earlier.
     */
    public String getMoreGamesBase() {
        if (producer.equalsIgnoreCase("acmegames")) {
            return "http://acme.example/?linksource=moregames";
        } else {
            return "http://partner.example/game/?partner=PRT";
        }
    }

    /**
     * Pauses the game, puts the "P0" menu on the menu canvas, then shows and unpauses that canvas.
     */
    public void openPauseMenu(){
        pauseApp();
        menuCanvas.setMenu(GameManager.getInstance().getMenu("P0"), null);
        switchToMainMenu();
    }

    public GameCanvasBase getJbGameCanvas() {
        return gameCanvas;
    }

    public GameCanvas getJbMenuCanvas() {
        return menuCanvas;
    }

    protected final void startApp() {
        // resumed after pauseApp: the menu canvas and its thread are still running
        if (menuCanvas != null) {
            return;
        }
        gameName = getAppProperty("MIDlet-Name");

        mode = getAppProperty("mode");
        partnerId = getAppProperty("p");
        userId = getAppProperty("u");
        platform = getAppProperty("platform");
        userAgent = getAppProperty("ua");
        xxx = getAppProperty("xxx");
        lang = getAppProperty("lang");
        isOpera = getAppProperty("isopera");
        partner = getAppProperty("partner");

        buyPhone = getAppProperty("buy-phone");
        // Each '|'-separated part must parse as a signed byte from -128 to 127; anything else
        // throws NumberFormatException out of startApp. The bytes are decrypted with TeaCipher,
        // and the result becomes the number string.
        if (buyPhone != null) {
            // the phone number is stored encrypted as '|'-separated byte values
            String[] enc = OptionList.split(buyPhone, "|");
            byte[] e = new byte[enc.length];
            for (int i = 0; i < e.length; i++) {
                e[i] = Byte.parseByte(enc[i]);
            }
            TeaCipher c = new TeaCipher("CIPHER_KEY".getBytes());
            byte[] dec = c.decrypt(e);
            buyPhone = new String(dec);


        }

        buyMessage = getAppProperty("buy-message");
        buyDesc = getAppProperty("buy-desc");
        if (buyDesc == null) {
            buyDesc = "Press continue for instant activation.";
        }

        buyPrice = getAppProperty("buy-price");
        if (buyPrice == null) {
            // A single space is used as the default, not an empty string.
            buyPrice = " ";
        }

        buySuccess = getAppProperty("buy-success");
        if (buySuccess == null) {
            buySuccess = "Congratulations!";
        }

        buySuccess2 = getAppProperty("buy-success2");
        if (buySuccess2 == null) {
            buySuccess2 = "Full version is activated.";
        }

        buySuccess3 = getAppProperty("buy-success3");
        if (buySuccess3 == null) {
            buySuccess3 = "Have Fun!";
        }

        buyFail = getAppProperty("buy-fail");
        if (buyFail == null) {
            buyFail = "Message delivery failed. Please try again later.";
        }

        buyOK = getAppProperty("buy-ok");
        if (buyOK == null) {
            buyOK = "OK";
        }

        buyContinue = getAppProperty("buy-continue");
        if (buyContinue == null) {
            buyContinue = "Continue";
        }

        buyQuit = getAppProperty("buy-quit");
        if (buyQuit == null) {
            buyQuit = "Quit";
        }

        producer = getAppProperty("producer");
        if (producer == null) {
            // The lower-case property name is tried first, then the capitalised one, then the
            // built-in default.
            producer = getAppProperty("Producer");

            if (producer == null) {
                producer = "acmegames";
            }
        }

        // midlet is set before the direct calls below because their branches use it. The two "si"
        // loads decode their images synchronously, and "load_config_xml" creates the session
        // needed on the next line.
        GameManager.getInstance().midlet = this;
        GameManager.getInstance().executeCommand(new GameCommand(this, "si:/res/intro.png"));
        GameManager.getInstance().executeCommand(new GameCommand(this, "si:/res/demo.png"));
        GameManager.getInstance().executeCommand(new GameCommand(this, "load_config_xml:"));

        // The record store name is "JB" followed by the device id; BuyCallback opens it to store
        // the full mode.
        gameRecName = new StringBuffer("JB").append(GameManager.getInstance().getSession().getDeviceId()).toString();

        menuCanvas = new GameScreen2(this);
        Display.getDisplay(this).setCurrent(menuCanvas);
        // The menu canvas runs on its own thread and is shown before that thread starts.
        new Thread(menuCanvas).start();

        if (AdManager.getInstance().getMode() == AdManager.DEMO) {
            // The demo timer is started only in DEMO ad mode.
            AdManager.getInstance().startDemoTimer();
        }
    }

    /**
     * Only the game canvas is paused; the menu canvas and its thread keep running, which is what
     * lets startApp simply return on resume.
     */
    protected final void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.paused = true;
        }
    }

    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Music is disabled and the menu thread stopped before the MIDlet tells the platform it is
        // destroyed.
        MidiPlayer.getInstance().disable();

        // manually execute stop method of running menu
        menuCanvas.stop();
        notifyDestroyed();
    }

    /**
     * Shows the menu canvas and clears its paused flag, which "SG" and "RG" set.
     */
    public void switchToMainMenu() {
        Display.getDisplay(this).setCurrent(menuCanvas);
        menuCanvas.paused = false;
    }

    protected final void startGame(String id) {
        // prepareGame must assign gameCanvas; the canvas is marked active, started on a new thread
        // and then shown.
        prepareGame();
        if (gameCanvas == null) {
            throw new NullPointerException("jbGameCanvas is null");
        }
        gameCanvas.active = true;
        new Thread(gameCanvas).start();
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    protected final void restartGame(String id) {
        // Reuses the existing game canvas, so a game must have been started before; the subclass
        // resets it, then it is unpaused and shown.
        menuCanvas.paused = true;
        resetGame();
        gameCanvas.paused = false;
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    protected abstract void prepareGame();

    protected abstract void resetGame();

    protected abstract void releaseGame();
}

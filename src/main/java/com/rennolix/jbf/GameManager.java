/*
 * A background command thread that menus and the MIDlet drive with "name:arg" strings, and that
 * holds the menus, image caches, menu settings and session they share. run() polls the queue every
 * 100 ms and executes commands in arrival order; between polls, while ads are in EMPTY mode, it
 * rotates the text of the top advertisement menu. Images live in three caches: "si" and "mi" map a
 * path to a reloadable CachedImage, and "ti" maps ref plus path to a temporary Image that most
 * screen changes clear. Menu option values are persisted per "menuName-separator" key.
 */
package com.rennolix.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AdBanner;
import unnamed.AdManager;
import unnamed.AdTimer;
import unnamed.Marker;
import unnamed.Menu;
import unnamed.MenuParser;
import unnamed.MidiPlayer;
import unnamed.GameScreen2;
import unnamed.OptionList;
import unnamed.ResourceUtil;
import unnamed.ScoreLabels;
import unnamed.TaskStarter;
import unnamed.VersionChecker;

public final class GameManager implements Runnable {

    /**
     * Created eagerly, so the command thread starts as soon as the class is first used, possibly
     * before startApp assigns midlet.
     */
    private static final GameManager instance = new GameManager();
    /**
     * Assigned by JBMIDlet.startApp before it runs any command; nearly every command branch
     * dereferences it.
     */
    protected JBMIDlet midlet;
    /**
     * Filled by MenuParser during "load_menu_xml", keyed by menu id such as "M0", "P0" or
     * "demo_next"; other package classes reach it through getMenus.
     */
    private Hashtable menus = new Hashtable();
    private Hashtable imageCache = new Hashtable();
    private boolean running = true;
    /**
     * Shared between callers of queueCommand and the command thread; run() always takes element 0,
     * so commands run in the order they were queued.
     */
    private Vector pendingCommands = new Vector();
    private SettingsStore menuSettings = new SettingsStore("MENU_SETTINGS");
    public final SettingsStore gameSettings = new SettingsStore("GAME_SETTINGS");
    /**
     * Created by "load_config_xml"; every command that resets it or reads its fields depends on
     * that command having run first.
     */
    private Marker session;
    private boolean introEnabled = true;
    private boolean menuLoaded = false;
    private boolean soundDialogEnabled = false;
    private String musicPath;
    private AdBanner currentAd;
    /**
     * Set only by the "TOP" command in EMPTY ad mode; from then on run() keeps rewriting its first
     * option with the current ad.
     */
    private Menu topAd;

    private GameManager() {
        imageCache.put("si", new Hashtable());
        imageCache.put("mi", new Hashtable());
        imageCache.put("ti", new Hashtable());
        new Thread(this).start();
    }

    public static GameManager getInstance() {
        return instance;
    }

    public final JBMIDlet getMidlet() {
        return midlet;
    }

    /**
     * Safe to call from any thread in the sense that the command only runs later, on the manager
     * thread, within roughly one 100 ms poll.
     */
    public final void queueCommand(GameCommand command) {
        pendingCommands.addElement(command);
    }

    /**
     * Runs one command synchronously on the caller's thread, so startApp can use it directly
     * before the queue matters. The text is split on ':' and the first part picks the branch; an
     * unknown name falls through and does nothing. An IOException from any branch is printed and
     * swallowed.
     */
    public final void executeCommand(GameCommand command) {
        System.gc();

        String[] sdata = ResourceUtil.split(command.getData(), ':');
        try {
            if (sdata[0].equals("load_config_xml")) {
                session = new Marker(midlet.getAppProperty("p"), midlet.getAppProperty("u"));
                return;
            }

            // MenuParser fills menus in its constructor. Each option without a short name then
            // gets its saved value restored, or has its current value recorded as the default.
            if (sdata[0].equals("load_menu_xml")) {
                MenuParser handler = new MenuParser(menus);

                introEnabled = handler.isIntroEnabled();
                soundDialogEnabled = handler.isSoundDialogEnabled();
                musicPath = handler.getMusicPath();

                Enumeration keys = menus.keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    Menu m = (Menu) menus.get(key);

                    for (int j = 0; j < m.getItems().size(); j++) {
                        OptionList item = (OptionList) m.getItems().elementAt(j);
                        if (item.getShortName() != null) {
                            continue;
                        }

                        // Example: an option with separator "snd" in menu "M1" is stored under
                        // "M1-snd".
                        String recName = new StringBuffer().append(m.getName()).append("-").append(item.getSeparator()).toString();
                        String val = menuSettings.getSetting(recName);

                        if (val != null) {
                            item.select(val);
                        } else {
                            // putSetting only changes memory; the single save after the loop
                            // writes all new defaults in one record.
                            menuSettings.putSetting(recName, item.current());
                        }
                    }
                }

                menuSettings.saveSettings();
                // Lets other code know that the menus map is ready to be read.
                menuLoaded = true;

                return;
            }

            // "si:path" / "mi:path" load an image into the matching cache
            if (sdata[0].equals("si") || sdata[0].equals("mi")) {
                // A path already in the cache is not reloaded; a new one is decoded at once on
                // this thread.
                String ref = sdata[1];
                Hashtable cache = (Hashtable) imageCache.get(sdata[0]);
                if (cache == null) {
                    cache = new Hashtable();
                    imageCache.put(sdata[0], cache);
                }

                if (cache.get(ref) == null) {
                    CachedImage ci = new CachedImage(ref);
                    cache.put(ref, ci);

                    ci.loadImage();
                }

                return;
            }

            // clearti: clear the "ti" image cache
            if (sdata[0].equals("clearti")) {
                ((Hashtable) imageCache.get("ti")).clear();
                return;
            }

            // "VN:id" Show Next, Show Menu with id
            if (sdata[0].equals("VN")) {
                // Shows the menu named by the argument and drops the temporary images; entering
                // "M0" also starts the music unless it is already playing.
                midlet.menuCanvas.setMenu((Menu) menus.get(sdata[1]), null);
                queueCommand(new GameCommand(this, "clearti"));

                if (sdata[1].equals("M0")) {
                    if (!MidiPlayer.getInstance().isPlaying()) {
                        MidiPlayer.getInstance().play();
                    }
                }

                return;
            }

            // "CHECK:id" Version Check
            if (sdata[0].equals("CHECK")) {
                Menu menu = (Menu) menus.get(sdata[1]);
                midlet.menuCanvas.setMenu(menu, "check:start");
                queueCommand(new GameCommand(this, "clearti"));
                // The checker gets the menu that was just shown, so its results go to the screen
                // the user is looking at.
                new VersionChecker(menu).start();
                return;
            }

            // "GO:download/related" goto download/related
            if (sdata[0].equals("GO")) {
                if (sdata[1].equals("download")) {
                    midlet.platformRequest(VersionChecker.updateUrl);
                } else if (sdata[1].equals("related")) {
                    midlet.platformRequest(VersionChecker.updateNote);
                }
                // GO, MG and URL all queue "EG:" after the platform request, so the app closes
                // once the request has been handed to the device.
                queueCommand(new GameCommand(this, "EG:"));
                return;
            }

            // "MG:" go to our site
            if (sdata[0].equals("MG")) {
                
                // The query string carries the session's version, device, partner and user fields
                // plus the producer, so it needs "load_config_xml" to have run.
                String url = new StringBuffer(midlet.getMoreGamesBase()).append("&vj=").append(session.getVersionJava()).append("&vc=").append(session.getVersionCode()).append("&vg=").append(session.getVersionGame()).append("&id=").append(session.getDeviceId()).append("&p=").append(session.getPartnerId()).append("&u=").append(session.getUserId()).append("&producer=").append(midlet.getProducer()).toString();

                midlet.platformRequest(url);
                queueCommand(new GameCommand(this, "EG:"));

                return;
            }

            // "URL:" go to url
            if (sdata[0].equals("URL")) {
                // The URL arrives with ':' written as '|', because ':' separates command parts;
                // run() encodes ad URLs this way, and this step reverses it, e.g. "a|b" becomes
                // "a:b".
                System.out.println(sdata[1].replace('|', ':'));
                midlet.platformRequest(sdata[1].replace('|', ':'));
                queueCommand(new GameCommand(this, "EG:"));
                return;
            }

            if (sdata[0].equals("TOP")) {
                // In EMPTY ad mode the "advertisement" menu is shown and stored in topAd, which
                // makes run() start rotating ads into it; otherwise the requested menu is shown
                // with "top:start".
                if (AdManager.getInstance().getMode() == AdManager.EMPTY) {
                    topAd = (Menu) menus.get("advertisement");
                    midlet.menuCanvas.setMenu(topAd, null);
                } else {
                    midlet.menuCanvas.setMenu((Menu) menus.get(sdata[1]), "top:start");
                }

                queueCommand(new GameCommand(this, "clearti"));
                return;
            }

            if (sdata[0].equals("SKIP")) {
                Menu menu = (Menu) menus.get(sdata[1]);
                midlet.menuCanvas.setMenu(menu, "top:start");

                queueCommand(new GameCommand(this, "clearti"));
                return;
            }


            if (sdata[0].equals("SUBMIT")) {

                // With no saved name, a form asks for one and NameFormListener starts ScoreLabels
                // after saving it; otherwise ScoreLabels starts at once on the current menu.
                if (gameSettings.getSetting("score:myname") == null) {
                    Form form = new Form("Please enter your name");
                    TextField textField = new TextField("Name", "", 32, TextField.ANY);
                    form.append(textField);

                    form.addCommand(new Command("SUBMIT", "Submit", Command.OK, 1));
                    form.addCommand(new Command("Cancel", "Cancel", Command.CANCEL, 0));
                    form.setCommandListener(new NameFormListener(midlet, textField));

                    Display.getDisplay(midlet).setCurrent(form);
                } else {
                    (new ScoreLabels(midlet.menuCanvas.getMenu())).start();
                }

                queueCommand(new GameCommand(this, "clearti"));
                return;
            }

            // "RG:gameid
            if (sdata[0].equals("RG")) {
                // Pausing the menu canvas first stops its drawing while the images are unloaded.
                // The si and mi entries stay cached, so getImage reloads them lazily later.
                midlet.menuCanvas.paused = true;
                session.reset();

                Enumeration e = ((Hashtable) imageCache.get("si")).elements();
                while (e.hasMoreElements()) {
                    ((CachedImage) e.nextElement()).unloadImage();
                }

                e = ((Hashtable) imageCache.get("mi")).elements();
                while (e.hasMoreElements()) {
                    ((CachedImage) e.nextElement()).unloadImage();
                }

                ((Hashtable) imageCache.get("ti")).clear();

                System.gc();
                try {
                    // Waits 500 ms after the collection request before restarting the game.
                    Thread.sleep(500L);
                } catch (Exception ex) {
                }

                midlet.restartGame(sdata[1]);

                return;
            }

            // MM: Main Menu
            if (sdata[0].equals("MM")) {
                // Requires a game canvas to exist: the game is paused and released through the
                // subclass, then the canvas is marked inactive and dropped so the next "SG" builds
                // a fresh one.
                session.reset();

                midlet.menuCanvas.setMenu((Menu) menus.get("M0"), null);
                midlet.gameCanvas.paused = true;
                midlet.releaseGame();

                midlet.gameCanvas.active = false;
                midlet.gameCanvas = null;

                queueCommand(new GameCommand(this, "clearti"));
                MidiPlayer.getInstance().play();

                return;
            }

            // SG: Start Game
            if (sdata[0].equals("SG")) {
                // The music is closed before the duplicate check. A second "SG" that arrives while
                // the menu canvas is already paused returns without starting another game.
                MidiPlayer.getInstance().close();

                if (midlet.menuCanvas.paused) {
                    return;
                }

                midlet.menuCanvas.paused = true;
                session.reset();

                Enumeration e = ((Hashtable) imageCache.get("si")).elements();
                while (e.hasMoreElements()) {
                    ((CachedImage) e.nextElement()).unloadImage();
                }

                e = ((Hashtable) imageCache.get("mi")).elements();
                while (e.hasMoreElements()) {
                    ((CachedImage) e.nextElement()).unloadImage();
                }

                ((Hashtable) imageCache.get("ti")).clear();

                System.gc();
                try {
                    Thread.sleep(250L);
                } catch (Exception ex) {
                }

                midlet.startGame(sdata[1]);

                return;
            }

            if (sdata[0].equals("EG")) {
                try {
                    midlet.destroyApp(true);
                } catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
                return;
            }

            // Queued rather than run directly, so "MM:" releases the game before "EG:" destroys
            // the app, both in this order on the manager thread.
            if (sdata[0].equals("ED")) {
                queueCommand(new GameCommand(this, "MM:"));
                queueCommand(new GameCommand(this, "EG:"));
                return;
            }

            if (sdata[0].equals("BUY")) {
                // The purchase result arrives later through BuyCallback's onSuccess or onFailure.
                BuyCallback callback = new BuyCallback(this);

                TaskStarter starter = new TaskStarter();
                starter.setHandler(callback);
                // The task is started with the message and the phone number that startApp read
                // from the app properties.
                starter.startTask(JBMIDlet.buyMessage, JBMIDlet.buyPhone, 1);
                return;
            }

            if (sdata[0].equals("REBOOT")) {
                // Reached from the option BuyCallback sets after a successful purchase; a new menu
                // canvas is built, shown and given its own thread.
                midlet.menuCanvas = new GameScreen2(midlet);
                Display.getDisplay(midlet).setCurrent(midlet.menuCanvas);
                new Thread(midlet.menuCanvas).start();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The reference names a cache and a key, e.g. "si:/res/intro.png" looks up "/res/intro.png" in
     * "si". It returns null for an unknown cache or key, and reloads an image that was unloaded.
     */
    public final Image getImage(String ref) {
        String[] parts = ResourceUtil.split(ref, ':');
        Hashtable cache = (Hashtable) imageCache.get(parts[0]);
        if (cache == null) {
            return null;
        }

        CachedImage ci = (CachedImage) cache.get(parts[1]);
        if (ci == null) {
            return null;
        }

        Image img = ci.getImage();
        if (img == null) {
            ci.loadImage();
            img = ci.getImage();
        }

        return img;
    }

    /**
     * Temporary images are keyed by ref followed by path; e.g. ref "a" with path "b" is stored as
     * "ab". On a miss the image comes from the session's loader for that path, and it stays cached
     * until "clearti" or a game start.
     */
    public final Image loadTempImage(String ref, String path) {
        Hashtable cache = (Hashtable) imageCache.get("ti");
        if (cache == null) {
            cache = new Hashtable();
            imageCache.put("ti", cache);
        }

        Image img = (Image) cache.get(new StringBuffer().append(ref).append(path).toString());
        if (img == null) {
            img = session.getLoader(path).loadImage(ref);
            ((Hashtable) imageCache.get("ti")).put(new StringBuffer().append(ref).append(path).toString(), img);
        }
        return img;
    }

    public final void refreshSession() {
        session.reset();
    }

    public final Menu getMenu(String key) {
        return (Menu) menus.get(key);
    }

    /**
     * Each pass first updates the ad menu and then drains every queued command before sleeping 100
     * ms.
     */
    public final void run() {
        while (running) {

            // Reading topAd once into a local keeps the whole pass working on a single menu even
            // if "TOP" replaces it meanwhile.
            Menu topA = topAd;
            if (topA != null && AdManager.getInstance().getMode() == AdManager.EMPTY) {
                long time = System.currentTimeMillis();
                if (currentAd == null) {
                    currentAd = AdManager.getInstance().nextAd();
                } else if (time - AdTimer.getInstance().lastFetchTime > currentAd.getDuration() * 1000) {
                    AdManager.getInstance().removeAd(currentAd);
                    currentAd = null;

                    if (!AdManager.getInstance().isLoading()) {
                        currentAd = AdManager.getInstance().nextAd();
                    }
                } else if (currentAd.getType() == 0) {
                    String line = (String) currentAd.getContent();
                    OptionList op = (OptionList) topA.getItems().elementAt(0);

                    op.setName(line);
                    // Type 0 ads carry text. The ad's URL is stored with ':' turned into '|', so
                    // the "URL" command can split the option's command safely and restore it.
                    op.setShortName("URL:" + currentAd.getUrl().replace(':', '|'));

                }
            }


            // Commands queued while the queue drains, such as "clearti", run in this same loop
            // before the sleep.
            while (pendingCommands.size() > 0) {
                GameCommand command = (GameCommand) pendingCommands.elementAt(0);
                pendingCommands.removeElementAt(0);
                executeCommand(command);
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Uses the same "menuName-separator" key as "load_menu_xml"; setSetting writes the whole store
     * immediately.
     */
    public final void saveMenuState(Menu menu, OptionList option, String name) {
        String recName = new StringBuffer().append(menu.getName()).append("-").append(option.getSeparator()).toString();

        menuSettings.setSetting(recName, name);
    }

    public final Marker getSession() {
        return session;
    }

    public final boolean isIntroEnabled() {
        return introEnabled;
    }

    public final boolean isMenuLoaded() {
        return menuLoaded;
    }

    public final boolean isSoundDialogEnabled() {
        return soundDialogEnabled;
    }

    public final String getMusicPath() {
        return musicPath;
    }

    static Hashtable getMenus(GameManager manager) {
        return manager.menus;
    }
}

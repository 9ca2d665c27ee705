/*
 * Builds an ad request url once from the launch settings and the session, then serves AdBanner
 * entries picked at random from a vector that loadAds empties and refetches on a background
 * thread. It also runs the demo countdown. Mode comes first from a stored "Mode" record, then from
 * JBMIDlet.mode. Package-level static helpers let other classes set the server response, clear the
 * loading flag, and step or read timeLeft. startDemoTimer, drawDemoTimer and endDemo drive the
 * demo: a task every second, an on-screen counter, and the switch out of the game.
 */
package unnamed;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.JBMIDlet;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * Loads ads from the ad server and manages the demo mode countdown.
 */
public final class AdManager {
    //--------------------------
    //### CONSTANTS ###
    //--------------------------
    /** pool random */
    private final static Random random = new Random();
    /** mode values */
    public final static int FULL = 0x01;
    public final static int DEMO = 0x00;
    public final static int EMPTY = 0x02;
    //--------------------------
    //### STATIC METHODS ###
    //--------------------------
    public static AdManager getInstance() {
        return AdManagerHolder.getManager();
    }

    //--------------------------
    //### DATA MEMBERS ###
    //--------------------------
    /** true while ads are being loaded */
    private boolean loading;
    /** ad request url */
    private String requestUrl;
    //---------
    /** mode the midlet runs in */
    private int mode;
    /** remaining demo seconds */
    private int timeLeft;
    /** demo duration in seconds */
    private int demoDuration;
    //---------
    /** the last ad server response */
    private String adResponse;
    /** loaded ads */
    private Vector ads;

    //--------------------------
    //### CONSTRUCTOR ###
    //--------------------------
    /**
     * Ad Manager Constructor
     */
    AdManager() {
        demoDuration = 120;
        timeLeft = demoDuration;
        // open the game record store
        RecordStoreManager.getInstance().open(JBMIDlet.gameRecName);
        // read mode if any...
        RecordEntry re  = RecordStoreManager.getInstance().getRecord("Mode");
        RecordStoreManager.getInstance().close();

        // A stored value of "f" forces full mode whatever JBMIDlet.mode says; any other stored
        // value, or no record, falls through to the launch setting.
        if (re != null && re.getValue().equals("f")) {
            mode = AdManager.FULL;
        } else {
        // Only the exact spellings full, FULL, f, demo, DEMO and d are recognised; null or
        // anything else, such as "Full", gives EMPTY.
        if (JBMIDlet.mode != null) {
            if (JBMIDlet.mode.equals("full") || JBMIDlet.mode.equals("FULL") || JBMIDlet.mode.equals("f")) {
                mode = AdManager.FULL;
            } else if (JBMIDlet.mode.equals("demo") || JBMIDlet.mode.equals("DEMO") || JBMIDlet.mode.equals("d")) {
                mode = DEMO;
            } else {
                mode = EMPTY;

            }
        } else {
            mode = EMPTY;
        }
	}
        requestUrl = "http://ads.adserver.example/adrequest.jsp";
        // The session screen size is split at "x", and its first and second parts are sent as w
        // and h, so the value needs both parts.
        String wxh =  GameManager.getInstance().getSession().getScreenSize();
        String[] wh = OptionList.split(wxh, "x");

        StringBuffer surl = new StringBuffer();
        surl.append(requestUrl);
        surl.append("?");
        surl.append("platform=j2me");
        surl.append("&midp=2.0");
        surl.append("&cldc=1.1");

        // app resolution
        surl.append("&w=");
        surl.append(wh[0]);
        surl.append("&h=");
        surl.append(wh[1]);
        // userAgent
        if (JBMIDlet.userAgent != null) {
            surl.append("&ua=");
            surl.append(encode(JBMIDlet.userAgent));
        }
        if (JBMIDlet.partner != null) {
            surl.append("&partner=");
            surl.append(JBMIDlet.partner);
        }
        if (JBMIDlet.xxx != null) {
            surl.append("&xxx=");
            surl.append(JBMIDlet.xxx);
        }
        if (JBMIDlet.lang != null) {
            surl.append("&lang=");
            surl.append(JBMIDlet.lang);
        }
        if (JBMIDlet.isOpera != null) {
            surl.append("&isopera=");
            surl.append(JBMIDlet.isOpera);
        }
        surl.append("&uid=");
        surl.append("JB"+ GameManager.getInstance().getSession().getUserId());
        requestUrl = surl.toString();
        ads = new Vector();
    }
    //--------------------------
    //### ACCESSORS ###
    //--------------------------
        /**
     * @return the loading
     */
    public boolean isLoading() {
        return loading;
    }
        /**
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @return the mode
     */
    public int getMode() {
         return mode;
    }

    //--------------------------
    //### FUNCTIONS ###
    //--------------------------
    private void loadAds(String url) {
        // The vector is emptied and replaced before loading is flagged, so nextAd sees no ads
        // until addAd puts new ones in.
        ads.removeAllElements();
        ads = null;
        ads = new Vector();
        loading = true;
        // request the ads on a separate thread
        LoadListener listener = new AdRequest(this);
        // The fetch runs on its own thread, so this call returns at once with loading still true.
        listener.setFallback(new AdParser());
        Thread thread = new Thread(new TextFetcher(listener, url));
        thread.start();
    }

    /**
     * Percent-encodes a query value; letters, digits and "-_.~" stay as they are.
     */
    private static String encode(String value) {
        // Each byte is taken as 0..255. OR-ing with 0x100 keeps two hex digits once the leading 1
        // is cut, so byte 0x0A gives "10a", then "0A", then "%0A", and a space gives "%20".
        StringBuffer encoded = new StringBuffer();
        byte[] bytes = value.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            char c = (char) (bytes[i] & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) != -1) {
                encoded.append(c);
            } else {
                encoded.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
            }
        }
        return encoded.toString();
    }

    /**
     * These static helpers let other classes in the package read and change the private state of a
     * given manager.
     */
    static void setAdResponse(AdManager manager, String response) {
        manager.adResponse = response;
    }

    static String getAdResponse(AdManager manager) {
        return manager.adResponse;
    }

    static void resetLoading(AdManager manager) {
        manager.loading = false;
    }

    static void decrementTimeLeft(AdManager manager) {
        manager.timeLeft--;
    }

    static int getTimeLeft(AdManager manager) {
        return manager.timeLeft;
    }

    /**
     * With no ads and no load running, it starts a load and calls itself. That call finds loading
     * true and returns null, so the caller also gets null unless ads have already arrived.
     */
    public AdBanner nextAd() {
        if (ads.size() == 0) {
            if (!loading) {
                loadAds(requestUrl);
                nextAd();
            }
            return null;
        }
        int index = 0;
        if (ads.size() == 1) {
            index = 0;
        } else {
            // non-negative random index
            index = (random.nextInt() >>> 1) % ads.size();
            if (index < 0 ) {
                index = Math.abs(index);
            }
        }
        final long now = System.currentTimeMillis();
        AdBanner ad =  ads.size() == 0 ? null: (AdBanner)ads.elementAt(index);
        // An ad counts as expired once more than duration seconds have passed since AdTimer's
        // lastFetchTime; with duration 30, that is after 30000 ms. An expired ad is removed, then
        // another pick or a reload follows.
        if (now - AdTimer.getInstance().lastFetchTime > ad.getDuration() * 1000) {
            // expired, find a new ad
            this.removeAd(ad);
            if (ads.size() != 0) {
                nextAd();
            } else {
                loadAds(requestUrl);
                nextAd();
            }
        }

        return ad;
    }
    public void addAd(final AdBanner ad){
        ads.addElement(ad);
    }
    public void removeAd(final AdBanner ad){
        ads.removeElement(ad);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
///////////////// BUSINESS LOGIC /////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////
	private Timer timer;
	private Font font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	/**
	 * Runs DemoTimerTask at once and then every 1000 ms; the timer is kept so endDemo can cancel
	 * it.
	 */
	public void startDemoTimer(){
		timer = new Timer();
		timer.schedule(new DemoTimerTask(this), 0, 1000);
	}
	public void endDemo() {
		// The screen is read before any command is queued, so both SoundPromptCanvas checks see
		// the screen that was current when the demo ended.
		Displayable screen =
			Display.getDisplay(GameManager.getInstance().getMidlet()).getCurrent();
		if ((GameManager.getInstance().getMidlet().getJbGameCanvas() != null)
				&& (GameManager.getInstance().getMidlet().getJbGameCanvas().isShown())) {
			// When the game canvas is showing, an "MM:" command is queued and the thread sleeps
			// 100 ms. It then switches to the main menu unless a SoundPromptCanvas was current.
			GameManager.getInstance().queueCommand(new GameCommand(this,"MM:"));
			try {
				Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
			}
			if (!(screen instanceof SoundPromptCanvas)) {
				GameManager.getInstance().getMidlet().switchToMainMenu();
			}

		}
		// "VN:demo" is queued in every case. The countdown timer is cancelled if it was started,
		// and a DemoReminderTask then runs every 500 ms on a new timer unless a SoundPromptCanvas
		// was current.
		GameManager.getInstance().queueCommand(new GameCommand(this,"VN:demo"));
		// stop
		if (timer != null) {
			timer.cancel();
		}
		if (!(screen instanceof SoundPromptCanvas)) {
			new Timer().schedule(new DemoReminderTask(), 0,500);
		}
	}
	public void drawDemoTimer(Graphics g,int time,int target) {
		// Draws nothing outside DEMO mode or once timeLeft is 0 or less. Otherwise the text sits
		// on a black box 2 pixels wider and taller than it, drawn from 1, 1 so a 1-pixel border
		// surrounds it.
		if(mode!=DEMO)
			return;
		if ((timeLeft > 0)) {
		String text =	"DEMO - Time Left: "+Integer.toString(timeLeft);
		g.translate(0, 0);
		g.setColor(0x000000);
		g.fillRect(0, 0, font.stringWidth(text)+2, font.getHeight()+2);
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString(text, 1, 1,0);
		g.translate(0, 0);
		}
	}

}

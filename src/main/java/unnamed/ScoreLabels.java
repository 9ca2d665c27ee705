/*
 * A background thread that sends the player's saved name and top score, with device details, to a
 * list of score servers, trying each in turn until one answers. The reply is split on '@' and each
 * part is stored as a score:topN setting, after which the Menu given to the constructor is told
 * top:success. If no server answers, or storing the scores fails, the Menu is told top:error
 * instead.
 */
package unnamed;

import com.rennolix.jbf.GameManager;

/**
 * Retrieve scores and send new scores
 */
public final class ScoreLabels extends Thread {

    public static String userName = "";    
    public static String userEmail = "";    
    public static String userCity = "";    
    public static String userToken = "";    
    public static String gameVersion = "3";
    public static String heading = "";
    public static String lastScoreLabel = "";
    public static String topScoreLabel = "";
    public static String topErrorText = "";
    public static String maxTop = "";
    private final Menu callback;
 
    /**
     * Tried in this order; later entries are used only when earlier ones give no response.
     */
    private static String[] serverUrls = new String[]{
            "http://203.0.113.1/",
            "http://203.0.113.2/",
            "http://203.0.113.3/",
            "http://highscores.example/",
    };

    public ScoreLabels(Menu callback) {
        this.callback = callback;
    }

    private static String encodeRequest(String request) {
        // Null or empty input is sent as NA, so there is always something to encrypt.
        if (request == null || request.equals("")) {
            request = "NA";
        }
        TeaCipher teaCipher = new TeaCipher("CIPHER_KEY_PLACEHOLDER".getBytes());
        byte[] encryptedRequest = teaCipher.encrypt(request.getBytes());
        StringBuffer encodedRequest = new StringBuffer();
        // Each encrypted byte is written as a signed decimal number, with ':' between them.
        // Example: bytes 12, -5 and 7 become 12:-5:7.
        for (int i = 0; i < encryptedRequest.length; ++i) {
            encodedRequest.append( encryptedRequest[i]);
            if (i != encryptedRequest.length -1) {
                encodedRequest.append(":");
            }
        }
        return encodedRequest.toString();   
    }

    public final void run() {
        Marker session = GameManager.getInstance().getSession();
        String response = null;
        for (int i = 0; i < serverUrls.length; ++i) {
            // Fields are joined with ':' in a fixed order: device id, gameVersion, saved name,
            // saved top score, model, platform, vendor, locale and game version.
            String request = session.getDeviceId() + ":" + gameVersion + ":" +
                    GameManager.getInstance().gameSettings.getSetting("score:myname") + ":" +
                    GameManager.getInstance().gameSettings.getSetting("score:mytop") + ":" +
                    session.getModel() + ":" + 
                    session.getPlatform() + ":" + 
                    session.getVendor() + ":" + 
                    session.getLocale() + ":" + 
                    session.getVersionGame();

            String url = new StringBuffer(serverUrls[i]).append("submit_en.jsp?en=").append(encodeRequest(request)).toString();
            try {
                // Any exception from the fetch or the trim leaves response null, and the loop
                // moves on to the next server.
                response = ResourceUtil.fetchUrl(url).trim();
            } catch (Exception e) {
            }
            if (response != null) {
                break;
            }
        }
        // servers are down
        if (response == null) {
            callback.updateForEvent("top:error");
            return;
        }
        // get scores from the response
        String[] scores = ResourceUtil.split(response, '@');
        try {
            for(int i = 0 ; i < scores.length; ++i){
                // Setting names count from 1, so the first part becomes score:top1.
                GameManager.getInstance().gameSettings.setSetting("score:top" + (i + 1), scores[i]);
            }
            callback.updateForEvent("top:success");
        } catch (Exception e) {
            callback.updateForEvent("top:error");
            e.printStackTrace();
        }
    }
}

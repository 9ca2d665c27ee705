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
    private final StatusListener callback;
 
    private static String[] serverUrls = new String[]{
            "http://203.0.113.1/",
            "http://203.0.113.2/",
            "http://203.0.113.3/",
            "http://highscores.example/",
    };

    public ScoreLabels(StatusListener callback) {
        this.callback = callback;
    }

    private static String encodeRequest(String request) {
        if (request == null || request.equals("")) {
            request = "NA";
        }
        TeaCipher teaCipher = new TeaCipher("CIPHER_KEY_PLACEHOLDER".getBytes());
        byte[] encryptedRequest = teaCipher.encrypt(request.getBytes());
        StringBuffer encodedRequest = new StringBuffer();
        for (int i = 0; i < encryptedRequest.length; ++i) {
            encodedRequest.append( encryptedRequest[i]);
            if (i != encryptedRequest.length -1) {
                encodedRequest.append(":");
            }
        }
        return encodedRequest.toString();   
    }

    public final void run() {
        DeviceInfo session = GameManager.getInstance().getSession();
        String response = null;
        for (int i = 0; i < serverUrls.length; ++i) {
            String request = session.getId() + ":" + gameVersion + ":" +
                    GameManager.getInstance().gameSettings.getValue("score:myname") + ":" +
                    GameManager.getInstance().gameSettings.getValue("score:mytop") + ":" +
                    session.getModel() + ":" + 
                    session.getPlatform() + ":" + 
                    session.getVendor() + ":" + 
                    session.getLocale() + ":" + 
                    session.getVersion();

            String url = new StringBuffer(serverUrls[i]).append("submit_en.jsp?en=").append(encodeRequest(request)).toString();
            try {
                response = ResourceUtil.fetchUrl(url).trim();
            } catch (Exception e) {
            }
            if (response != null) {
                break;
            }
        }
        // servers are down
        if (response == null) {
            callback.onStatus("top:error");
            return;
        }
        // get scores from the response
        String[] scores = ResourceUtil.split(response, '@');
        try {
            for(int i = 0 ; i < scores.length; ++i){
                GameManager.getInstance().gameSettings.setValue("score:top" + (i + 1), scores[i]);
            }
            callback.onStatus("top:success");
        } catch (Exception e) {
            callback.onStatus("top:error");
            e.printStackTrace();
        }
    }
}

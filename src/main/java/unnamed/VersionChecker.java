/*
 * Background thread that asks a list of hosts for version status and reports the answer to a Menu
 * as an event string. Hosts are tried in order, with the session's version, device, platform and
 * user values in the query, and the first reply that arrives wins. The reply is split on '@' and
 * its first token picks the event.
 */
package unnamed;

import com.rennolix.jbf.GameManager;

public final class VersionChecker extends Thread {

    public static String statusStart = "";
    public static String statusSuccessA = "";
    public static String statusSuccessY = "";
    public static String statusSuccessN = "";
    public static String statusError = "";
    public static String updateUrl = "";
    public static String updateNote = "";
    private static String[] serverHosts = new String[] {"http://203.0.113.1/", "http://203.0.113.2/", "http://203.0.113.3/", "http://update.example/"};
    private final Menu listener;

    public VersionChecker(Menu listener) {
        this.listener = listener;
    }

    public final void run() {
        Marker session = GameManager.getInstance().getSession();
        String responseBody = null;

        for (int i = 0; i < serverHosts.length; ++i) {
            String url = serverHosts[i] + "checkversion.jsp?vj=" + session.getVersionJava()
                    + "&vc=" + session.getVersionCode()
                    + "&vg=" + session.getVersionGame()
                    + "&id=" + session.getDeviceId()
                    + "&p=" + session.getPlatform()
                    + "&u=" + session.getUserId();

            try {
                responseBody = ResourceUtil.fetchUrl(url).trim();
            } catch (Exception e) {
                // try next host
            }

            if (responseBody != null) {
                break;
            }
        }

        // Reached only when every host failed.
        if (responseBody == null) {
            this.listener.updateForEvent("check:error");
            return;
        }

        String[] tokens = ResourceUtil.split(responseBody, '@');

        try {
            // The links are stored before the event, which a short answer never reaches.
            if (tokens[0].equalsIgnoreCase("A")) {
                updateUrl = tokens[1];
                updateNote = tokens[2];
                this.listener.updateForEvent("check:success:A");
            } else if (tokens[0].equalsIgnoreCase("Y")) {
                updateUrl = tokens[1];
                this.listener.updateForEvent("check:success:Y");
            } else if (tokens[0].equalsIgnoreCase("N")) {
                this.listener.updateForEvent("check:success:N");
            }
        } catch (Exception e) {
            this.listener.updateForEvent("check:error");
            e.printStackTrace();
        }
    }
}

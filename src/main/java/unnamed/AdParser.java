package unnamed;

/**
 * Local ad source.
 */
public class AdParser {

    /**
     * Mock Ad generator.
     *
     * Adds a built-in text ad without requesting one.
     */
    public void addBuiltInAd() {
        // Marks a fetch as just done, so this counts as the latest ad response.
        AdTimer.getInstance().lastFetchTime = System.currentTimeMillis();

        AdBanner ad1 = new AdBanner();
        ad1.setType(0);
        // Duration 6000 is in the same units as alive_time in parsed ads.
        ad1.setDuration(6000);
        ad1.setContent("More Games");
        ad1.setUrl("http://www.games.example");
        AdManager.getInstance().addAd(ad1);
    }

    AdParser() {}
}

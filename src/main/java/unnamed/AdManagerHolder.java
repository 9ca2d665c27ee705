package unnamed;

final class AdManagerHolder {

    /**
     * Created eagerly when this class first loads.
     */
    private static final AdManager game = new AdManager();

    private AdManagerHolder() {}

    static AdManager getGame() { return game; }
}

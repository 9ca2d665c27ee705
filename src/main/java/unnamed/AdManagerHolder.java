/*
 * Lazily-free holder that creates one shared AdManager when the class loads.
 */
package unnamed;

final class AdManagerHolder {

    private static final AdManager manager = new AdManager();

    private AdManagerHolder() {}

    static AdManager getManager() { return manager; }
}

package unnamed;

/**
 * A team TeamSelectCanvas offers: its key, its short name and the path of its flag.
 */
public final class TeamInfo2 {

    private String key;
    private String name;
    private String flagPath;

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setFlagPath(String flagPath) {
        this.flagPath = flagPath;
    }

    public final String getFlagPath() {
        return flagPath;
    }
}

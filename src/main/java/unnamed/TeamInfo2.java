package unnamed;

/**
 * A team TeamSelectCanvas offers: its short name and the path of its flag.
 */
public final class TeamInfo2 {

    private String name;
    private String flagPath;

    /** The key is named by TeamSelectCanvas but not kept: nothing reads it. */
    public final void setKey(String key) {
    }

    public final void setName(String name) {
        // GameHud stores this as the home team's nameShort, which also names its flag file under
        // /res/img/bayraklar/.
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

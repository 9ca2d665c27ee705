/*
 * Eagerly built singleton whose public tables and counters hold match, team and case data for
 * other classes to read and write directly, such as the team short names ScoreBoard reads and the
 * cases CaseItem picks from.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared in-memory data store singleton.
 */
public final class DataStore {

    private static DataStore instance = new DataStore();

    public Hashtable opponent = new Hashtable();
    public Hashtable matchInfo = new Hashtable();
    public Hashtable cases = new Hashtable();
    public Hashtable homeTeam = new Hashtable();
    public Hashtable teams = new Hashtable();

    public Vector levelTeams = new Vector();

    public int points = 0;
    public int level = 1;

    private DataStore() {
    }

    public static DataStore getInstance() {
        return instance;
    }
}

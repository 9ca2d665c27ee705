package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared in-memory data store singleton.
 */
public final class DataStore {

    private static DataStore instance = new DataStore();

    public Hashtable labels = new Hashtable();
    public Hashtable images = new Hashtable();
    public Hashtable cases = new Hashtable();
    public Hashtable texts = new Hashtable();
    public Hashtable sounds = new Hashtable();

    public Vector list = new Vector();

    public int counter = 0;
    public int nextId = 1;

    private DataStore() {
    }

    public static DataStore getInstance() {
        return instance;
    }
}

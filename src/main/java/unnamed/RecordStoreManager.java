/*
 * A single shared instance wraps one named SettingsStore at a time: open() replaces it, getRecord
 * and addRecord read and put values through it, save() writes them and close() drops it. open()
 * has to come before the other calls.
 */
package unnamed;

import com.rennolix.jbf.SettingsStore;

/**
 * Keeps named records of one record store open at a time, on a SettingsStore.
 */
public final class RecordStoreManager {

    private static final RecordStoreManager instance = new RecordStoreManager();
    private SettingsStore store;

    private RecordStoreManager() {}

    public static RecordStoreManager getInstance() {
        return instance;
    }

    public final void open(String name) {
        store = new SettingsStore(name);
    }

    public final RecordEntry getRecord(String key) {
        String value = store.getSetting(key);
        // A key with no stored value gives null rather than an entry.
        return value == null ? null : new RecordEntry(key, value);
    }

    public final void addRecord(RecordEntry entry) {
        store.putSetting(entry.getKey(), entry.getValue());
    }

    public final void save() {
        store.saveSettings();
    }

    public final void close() {
        store = null;
    }
}

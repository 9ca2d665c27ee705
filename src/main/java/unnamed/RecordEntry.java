/*
 * Holds one key and its string value, both fixed at construction, as RecordStoreManager passes
 * them.
 */
package unnamed;

/**
 * One named record of a RecordStoreManager store.
 */
public final class RecordEntry {

    private String key;
    private String value;

    public RecordEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}

/*
 * A string map kept in memory and mirrored to one RMS record store, holding all pairs as
 * "key:value@" with '%', '@' and ':' escaped in values. Each save deletes the newest record and
 * appends a new one; loading reads the record with the highest ID. putSetting changes memory only,
 * while setSetting and saveSettings write to the store.
 */
package com.rennolix.jbf;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import unnamed.OptionList;
import unnamed.ResourceUtil;

public final class SettingsStore {

    private RecordStore store;
    private final Hashtable settings = new Hashtable();

    public SettingsStore(String recordId) {
        try {
            // The store is created if missing; if opening fails, store stays null, and later loads
            // and saves fail inside their own catch blocks.
            store = RecordStore.openRecordStore(recordId, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadSettings();
    }

    private void loadSettings() {
        settings.clear();
        try {
            if (store.getNextRecordID() > 1) {
                // The newest record has ID nextRecordID - 1, the same one saveSettings deletes
                // before adding its replacement.
                byte[] record = store.getRecord(store.getNextRecordID() - 1);
                String data = new String(record);

                String[] part = ResourceUtil.split(data, '@');
                for (int i = 0; i < part.length; i++) {
                    // Empty parts, such as the one after the final '@', are skipped. The key ends
                    // at the last ':'; e.g. "M1-snd:on" gives key "M1-snd" and value "on".
                    if (part[i].length() > 1) {
                        int sep = part[i].lastIndexOf(':');
                        // "%25" is unescaped last, so a stored "%253A" becomes "%3A" rather than
                        // ":".
                        settings.put(part[i].substring(0, sep), OptionList.replace(OptionList.replace(OptionList.replace(part[i].substring(sep + 1), "%3A", ":"), "%40", "@"), "%25", "%"));
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void saveSettings() {
        try {
            if (store.getNumRecords() > 0) {
                // With this delete the store normally holds a single record, the newest one.
                store.deleteRecord(store.getNextRecordID() - 1);
            }

            String data = "";
            Enumeration e = settings.keys();
            while (e.hasMoreElements()) {
                Object key = e.nextElement();
                // the separators '@' and ':' in a value are escaped, so a name may hold them
                Object val = OptionList.replace(OptionList.replace(OptionList.replace((String) settings.get(key), "%", "%25"), "@", "%40"), ":", "%3A");
                data = new StringBuffer().append(data).append(key).append(":").append(val).append("@").toString();
            }

            byte[] bytes = data.getBytes();
            store.addRecord(bytes, 0, bytes.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final String getSetting(String key) {
        return (String) settings.get(key);
    }

    public final void setSetting(String key, String val) {
        settings.put(key, val);
        saveSettings();
    }

    public final void putSetting(String key, String val) {
        settings.put(key, val);
    }
}

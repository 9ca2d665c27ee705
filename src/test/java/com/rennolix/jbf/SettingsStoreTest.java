/*
 * Writes two settings, one with a colon in its key, and reads them through a second SettingsStore
 * of the same name; setSetting alone must be enough for the values to persist.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;

public class SettingsStoreTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    @Test
    public void keysWithAColonSurviveARestart() {
        SettingsStore store = new SettingsStore("TEST_SETTINGS");
        store.setSetting("score:mytop", "120");
        store.setSetting("M0-volume", "on");
        SettingsStore restarted = new SettingsStore("TEST_SETTINGS");
        assertEquals("120", restarted.getSetting("score:mytop"));
        assertEquals("on", restarted.getSetting("M0-volume"));
    }
}

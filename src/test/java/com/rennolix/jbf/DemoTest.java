/*
 * Tests the demo's end, a purchase that fails and the success path, and they run in name order
 * because each relies on the one before: the first needs a fresh start in DEMO mode, the second
 * must leave that mode unchanged, and the last switches to FULL. The last test also checks that
 * FULL mode is written as "f" under "Mode" in the game record store and is read back by a newly
 * built AdManager.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AdManager;
import unnamed.Emulator;
import unnamed.OptionList;
import unnamed.RecordStoreManager;

/** The demo end, the unpaid purchase, and the paid path that only a test calls. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    private static OptionList firstItem() {
        return (OptionList) Emulator.menu().getItems().elementAt(0);
    }

    @Test
    public void demoEndLeavesTheRunningGameForTheDemoMenu() throws Exception {
        // Fresh start precondition: the game begins in DEMO mode.
        assertEquals(AdManager.DEMO, AdManager.getInstance().getMode());
        Emulator.playToTheCourt();
        // Ending the demo during a match must drop the game canvas and show the "demo" menu, with
        // "BUY:" first and "EG:" second.
        AdManager.getInstance().endDemo();
        Emulator.waitFor(() -> Emulator.menu().getName().equals("demo")
                && Emulator.current() == GameManager.getInstance().getMidlet().getJbMenuCanvas());
        assertEquals(Emulator.current(), GameManager.getInstance().getMidlet().getJbMenuCanvas());
        assertEquals(null, GameManager.getInstance().getMidlet().getJbGameCanvas());
        assertEquals("BUY:", firstItem().getShortName());
        assertEquals("EG:", ((OptionList) Emulator.menu().getItems().elementAt(1)).getShortName());
    }

    @Test
    public void purchaseAnswersUnpaid() throws Exception {
        GameManager.getInstance().executeCommand(new GameCommand(this, "VN:demo"));
        // The purchase reports failure on the "demo_next" menu, showing buyFail, and the mode
        // stays DEMO.
        GameManager.getInstance().executeCommand(new GameCommand(this, "BUY:"));
        Emulator.waitFor(() -> Emulator.menu().getName().equals("demo_next"));
        assertEquals(JBMIDlet.buyFail, Emulator.menu().getText());
        assertEquals("VN:demo", firstItem().getShortName());
        assertEquals(AdManager.DEMO, AdManager.getInstance().getMode());
    }

    @Test
    public void successStoresTheFullModeThatTheNextStartReads() throws Exception {
        // The success callback is called directly, as no purchase in the emulator succeeds.
        new BuyCallback(GameManager.getInstance()).onSuccess();
        assertEquals(AdManager.FULL, AdManager.getInstance().getMode());
        assertEquals("REBOOT:", firstItem().getShortName());
        RecordStoreManager.getInstance().open(JBMIDlet.gameRecName);
        assertEquals("f", RecordStoreManager.getInstance().getRecord("Mode").getValue());
        // The private constructor builds a new AdManager the way a restart would, and it must read
        // FULL back from the store.
        Constructor<AdManager> restart = AdManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        assertEquals(AdManager.FULL, restart.newInstance().getMode());
    }
}

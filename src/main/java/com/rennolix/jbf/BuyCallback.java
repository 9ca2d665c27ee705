/*
 * Handles the outcome of the purchase task started by the manager's "BUY" command. Either way it
 * rewrites the text and the first option of the shared "demo_next" menu, shows that menu on the
 * menu canvas, and queues "clearti" so the command thread drops the temporary images. On success
 * it first stores a "Mode" record of "f" and switches ads to full mode; the option's "REBOOT:"
 * command then rebuilds the menu canvas. On failure, "VN:demo" leads back to the demo menu.
 */
package com.rennolix.jbf;

import unnamed.AdManager;
import unnamed.Menu;
import unnamed.OptionList;
import unnamed.RecordEntry;
import unnamed.RecordStoreManager;
import unnamed.RequestHandler;

final class BuyCallback implements RequestHandler {
    private final GameManager manager;

    BuyCallback(GameManager manager) {
        this.manager = manager;
    }

    public final void onFailure() {

        Menu menu = (Menu) GameManager.getMenus(manager).get("demo_next");
        menu.setText(JBMIDlet.buyFail);

        OptionList option = (OptionList) menu.getItems().elementAt(0);
        option.setName(JBMIDlet.buyOK);
        // The short name is the command the option queues, so choosing OK shows the menu with id
        // "demo" again.
        option.setShortName("VN:demo");

        manager.midlet.menuCanvas.setMenu(menu, null);
        manager.queueCommand(new GameCommand(this, "clearti"));

    }

    public final void onSuccess() {

        RecordStoreManager.getInstance().open(JBMIDlet.gameRecName);
        // The record goes into the store named by gameRecName, which startApp derives from the
        // device id, so the full mode is kept per device.
        RecordStoreManager.getInstance().addRecord(new RecordEntry("Mode", "f"));
        RecordStoreManager.getInstance().save();
        AdManager.getInstance().setMode(AdManager.FULL);

        Menu menu = (Menu) GameManager.getMenus(manager).get("demo_next");
        menu.setText(new StringBuffer(JBMIDlet.buySuccess).append(";;").append(JBMIDlet.buySuccess2).append(";;").append(JBMIDlet.buySuccess3).toString());

        OptionList option = (OptionList) menu.getItems().elementAt(0);
        option.setName(JBMIDlet.buyOK);
        option.setShortName("REBOOT:");

        manager.midlet.menuCanvas.setMenu(menu, null);
        manager.queueCommand(new GameCommand(this, "clearti"));

    }
}

package com.rennolix.jbf;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import unnamed.ScoreLabels;

/**
 * Handles the name form opened by the manager's "SUBMIT" command. OK stores the typed text as
 * "score:myname", written to the store at once through setSetting, and then starts ScoreLabels on
 * the current menu. Cancel saves nothing, and every command returns to the menu canvas. An empty
 * name is still stored, so the next "SUBMIT" skips the form.
 */
final class NameFormListener implements CommandListener {

    private final TextField nameField;
    private final JBMIDlet midlet;

    NameFormListener(JBMIDlet _midlet, TextField _nameField) {
        this.midlet = _midlet;
        this.nameField = _nameField;
    }

    public final void commandAction(Command command, Displayable displayable) {
        switch (command.getCommandType()) {
            case Command.OK: // Submit
                String _name = nameField.getString();
                GameManager.getInstance().gameSettings.setSetting("score:myname", _name);
                (new ScoreLabels(midlet.menuCanvas.getMenu())).start();
                break;

            case Command.CANCEL: // Cancel
                break;
        }

        midlet.switchToMainMenu();
    }
}

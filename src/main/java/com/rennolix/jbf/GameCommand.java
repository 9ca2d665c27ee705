package com.rennolix.jbf;

/**
 * A "cmd:arg" command for GameManager; the sender is named by its callers but not kept.
 */
public final class GameCommand {

    /**
     * The whole text, e.g. "SG:1" or "MM:".
     */
    private String data;

    public GameCommand(Object _source, String _data) {
        this.data = _data;
    }

    public final String getData() {
        return this.data;
    }
}

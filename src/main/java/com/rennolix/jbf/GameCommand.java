package com.rennolix.jbf;

/**
 * A "cmd:arg" command for GameManager, with the object that sent it.
 */
public final class GameCommand {

    private Object source;
    private String data;

    public GameCommand(Object _source, String _data) {
        this.source = _source;
        this.data = _data;
    }

    public final String getData() {
        return this.data;
    }
}

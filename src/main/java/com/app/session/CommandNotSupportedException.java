package com.app.session;

/**
 * Signals that a command is not supported.
 */
public final class CommandNotSupportedException extends Exception {

    /**
     * Creates the exception.
     * @param id command identifier (not used)
     */
    public CommandNotSupportedException(byte id) {
        super("Command is not supported.");
    }
}

/*
 * Checked exception built from either a message or a wrapped cause, so callers must declare or
 * catch it.
 */
package com.calralia.connectors.interop.exception;

public class StudioHandlerException extends Exception {

    private static final long serialVersionUID = 3254752241684358999L;

    public StudioHandlerException(String msg) {
        super(msg);
    }

    public StudioHandlerException(Exception e) {
        super(e);
    }

}

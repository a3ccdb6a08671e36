/*
 * Checked exception built from either a message or a wrapped cause, so callers must declare or
 * catch it.
 */
package com.calralia.connectors.interop.exception;

public class FlowHandlerException extends Exception {

    private static final long serialVersionUID = 1150279806010258597L;

    public FlowHandlerException(String msg) {
        super(msg);
    }

    public FlowHandlerException(Exception e) {
        super(e);
    }

}

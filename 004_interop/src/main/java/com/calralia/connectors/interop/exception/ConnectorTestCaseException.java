/*
 * Checked exception built from either a message or a wrapped cause, so callers must declare or
 * catch it.
 */
package com.calralia.connectors.interop.exception;

public class ConnectorTestCaseException extends Exception {

    private static final long serialVersionUID = 965649994426978662L;

    public ConnectorTestCaseException(String msg) {
        super(msg);
    }

    public ConnectorTestCaseException(Exception e) {
        super(e);
    }

}

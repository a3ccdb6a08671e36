/*
 * Checked exception that keeps both a message and the underlying cause.
 */
package com.calralia.connectors.testdata.exception;

public class EditorsParserException extends Exception {

    public EditorsParserException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception carrying only a message, which callers must catch or declare.
 */
package com.calralia.connectors.testdata.exception;

public class AnnotationsParserException extends Exception {

    public AnnotationsParserException(String message) {
        super(message);
    }
}

/*
 * Checked exception with a message only; callers must catch or declare it.
 */
package com.calralia.connectors.testdata.exception;

public class SchemaParserException extends Exception {

    public SchemaParserException(String message) {
        super(message);
    }
}

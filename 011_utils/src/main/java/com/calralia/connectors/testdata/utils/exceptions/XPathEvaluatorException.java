/*
 * Unchecked exception with a message only, so methods that throw it need not declare it.
 */
package com.calralia.connectors.testdata.utils.exceptions;

public class XPathEvaluatorException extends RuntimeException {

    public XPathEvaluatorException(String message) {
        super(message);
    }
}

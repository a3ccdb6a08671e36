package com.calralia.connectors.interop.exception;

/**
 * Wrapper used to encapsulate any error thrown during the test specification parsing phase.
 *
 */
public class TestDataParserException extends Exception {

    private static final long serialVersionUID = -7018256624878134893L;

    public TestDataParserException(String msg) {
        super(msg);
    }

    public TestDataParserException(Exception e) {
        super(e);
    }

}

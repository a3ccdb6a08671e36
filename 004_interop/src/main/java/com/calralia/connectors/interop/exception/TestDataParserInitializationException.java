package com.calralia.connectors.interop.exception;

/**
 * Signals that the test data parser was not initialized properly. Both basic and overrides testData must
 * be loaded during initialization.
 * 
 */
public class TestDataParserInitializationException extends TestDataParserException {

    private static final long serialVersionUID = -3538896672616581982L;

    public TestDataParserInitializationException() {
        super("Parser was not initialized propertly. Both basic and overrides testData files must be parsed as initialization");
    }

}

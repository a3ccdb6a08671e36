/*
 * Maven plugin failure that stores its message, optionally with a cause, and returns that stored
 * text from getMessage.
 */
package com.calralia.connectors.testdata.exceptions;

import org.apache.maven.plugin.MojoExecutionException;

/**
 * Data Gen plugin Exception
 */
public class TestDataMojoException extends MojoExecutionException {

    /**
     * Copy of the constructor message, which getMessage returns instead of the inherited value.
     */
    private String msg;

    public TestDataMojoException(String message, Exception e) {
        super(message,e);
        this.msg=message;
    }

    public TestDataMojoException(String message) {
        super(message);
        this.msg=message;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}

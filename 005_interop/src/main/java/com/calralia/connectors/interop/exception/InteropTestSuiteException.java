/*
 * Unchecked exception for test-suite failures, built either from a message or by wrapping another
 * exception.
 */
package com.calralia.connectors.interop.exception;

public class InteropTestSuiteException extends RuntimeException {

	private static final long serialVersionUID = -4884459837913036057L;

	public InteropTestSuiteException(String msg){
		super(msg);
	}
	public InteropTestSuiteException(Exception e) {
		super(e);
	}
}

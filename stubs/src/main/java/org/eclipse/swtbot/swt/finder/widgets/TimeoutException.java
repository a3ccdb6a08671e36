package org.eclipse.swtbot.swt.finder.widgets;

/**
 * Stand-in for SWTBot's TimeoutException, thrown when a wait times out (the stand-in's waits never do).
 */
public class TimeoutException extends RuntimeException {
}

package org.eclipse.swtbot.swt.finder.exceptions;

/**
 * Stand-in for SWTBot's WidgetNotFoundException, thrown when a widget, shell, view, menu, editor or tool is not
 * found. {@link #noStudio(String)} is the stand-in's own helper: the error every lookup ends in, as Anypoint Studio
 * (the host SWTBot drives) is not running here.
 */
public class WidgetNotFoundException extends RuntimeException {

	public WidgetNotFoundException(String message) {
		super(message);
	}

	public static WidgetNotFoundException noStudio(String lookedFor) {
		return new WidgetNotFoundException("No Anypoint Studio is running: could not find " + lookedFor);
	}
}

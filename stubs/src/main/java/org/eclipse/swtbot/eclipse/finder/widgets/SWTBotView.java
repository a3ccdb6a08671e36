package org.eclipse.swtbot.eclipse.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

import org.eclipse.swt.widgets.Widget;
import org.eclipse.swtbot.swt.finder.SWTBot;

/**
 * Stand-in for SWTBot's SWTBotView, a workbench view found by the bot. Without Anypoint Studio no view is found,
 * so its members throw like a lookup.
 */
public class SWTBotView {

	public String getTitle() {
		throw noStudio("the view");
	}

	public Widget getWidget() {
		throw noStudio("the view's widget");
	}

	public SWTBot bot() {
		throw noStudio("the view's widgets");
	}

	public void setFocus() {
		throw noStudio("the view to focus");
	}

	public void close() {
		throw noStudio("the view to close");
	}
}

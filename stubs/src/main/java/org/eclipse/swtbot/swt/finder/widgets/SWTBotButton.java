package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

/**
 * Stand-in for SWTBot's SWTBotButton, here also for its radio and toolbar buttons (what the bot's button lookups
 * return). Without Anypoint Studio no button is found, so its members throw like a lookup.
 */
public class SWTBotButton {

	public boolean isVisible() {
		throw noStudio("the button");
	}

	public void click() {
		throw noStudio("the button to click");
	}
}

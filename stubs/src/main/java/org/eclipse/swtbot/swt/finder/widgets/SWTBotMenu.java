package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

/**
 * Stand-in for SWTBot's SWTBotMenu, a menu found by the bot. Without Anypoint Studio no menu is found, so its
 * members throw like a lookup.
 */
public class SWTBotMenu {

	public SWTBotMenu menu(String text) {
		throw noStudio("menu '" + text + "'");
	}

	public void click() {
		throw noStudio("the menu to click");
	}
}

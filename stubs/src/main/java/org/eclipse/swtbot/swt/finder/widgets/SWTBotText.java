package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

/**
 * Stand-in for SWTBot's SWTBotText, here also for its styled texts and labels (what the bot's text lookups return).
 * Without Anypoint Studio no text is found, so its members throw like a lookup.
 */
public class SWTBotText {

	public String getText() {
		throw noStudio("the text");
	}

	public void setText(String text) {
		throw noStudio("the text to type '" + text + "' in");
	}

	public boolean isVisible() {
		throw noStudio("the text");
	}
}

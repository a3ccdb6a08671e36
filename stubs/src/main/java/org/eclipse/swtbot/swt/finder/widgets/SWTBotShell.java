package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

/**
 * Stand-in for SWTBot's SWTBotShell, a shell found by the bot. Without Anypoint Studio no shell is
 * found, so its members throw like a lookup.
 */
public class SWTBotShell {

	public String getText() {
		throw noStudio("the shell");
	}

	public SWTBotShell activate() {
		throw noStudio("the shell to activate");
	}

	public void setFocus() {
		throw noStudio("the shell to focus");
	}

	public boolean isOpen() {
		throw noStudio("the shell");
	}
}

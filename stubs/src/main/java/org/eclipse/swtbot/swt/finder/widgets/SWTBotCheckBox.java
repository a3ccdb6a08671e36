package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

/**
 * Stand-in for SWTBot's SWTBotCheckBox, a check box found by the bot. Without Anypoint Studio no check box is
 * found, so its members throw like a lookup.
 */
public class SWTBotCheckBox {

	public boolean isChecked() {
		throw noStudio("the check box");
	}

	public boolean isVisible() {
		throw noStudio("the check box");
	}

	public void click() {
		throw noStudio("the check box to click");
	}

	public void select() {
		throw noStudio("the check box to select");
	}

	public void deselect() {
		throw noStudio("the check box to deselect");
	}
}

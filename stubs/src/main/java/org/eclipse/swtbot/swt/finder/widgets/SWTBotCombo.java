package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

import org.eclipse.swt.widgets.Combo;

/**
 * Stand-in for SWTBot's SWTBotCombo, the bot of an SWT combo box: it reads the combo's items; without Anypoint
 * Studio there is no combo to drive, so the other members throw like a lookup.
 */
public class SWTBotCombo {

	private final Combo combo;

	public SWTBotCombo(Combo combo) {
		this.combo = combo;
	}

	public String[] items() {
		return combo.getItems();
	}

	public String getText() {
		throw noStudio("the combo box");
	}

	public void setText(String text) {
		throw noStudio("the combo box to type '" + text + "' in");
	}

	public void setSelection(String text) {
		throw noStudio("combo box item '" + text + "'");
	}
}

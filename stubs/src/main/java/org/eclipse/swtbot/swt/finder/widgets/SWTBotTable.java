package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

/**
 * Stand-in for SWTBot's SWTBotTable, a table found by the bot. Without Anypoint Studio no table is found, so its
 * members throw like a lookup.
 */
public class SWTBotTable {

	public void select(int... indices) {
		throw noStudio("the table rows to select");
	}
}

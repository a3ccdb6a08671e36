package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

import java.util.List;

/**
 * Stand-in for SWTBot's SWTBotTreeItem, an item of a tree found by the bot. Without Anypoint Studio no item is
 * found, so its members throw like a lookup.
 */
public class SWTBotTreeItem {

	public String getText() {
		throw noStudio("the tree item");
	}

	public SWTBotTreeItem[] getItems() {
		throw noStudio("the tree item's children");
	}

	public List<String> getNodes() {
		throw noStudio("the tree item's children");
	}

	public SWTBotTreeItem select() {
		throw noStudio("the tree item to select");
	}

	public void click() {
		throw noStudio("the tree item to click");
	}

	public void doubleClick() {
		throw noStudio("the tree item to double-click");
	}

	public SWTBotMenu contextMenu(String text) {
		throw noStudio("context menu '" + text + "'");
	}
}

package org.eclipse.swtbot.swt.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

import org.eclipse.swt.widgets.Tree;

/**
 * Stand-in for SWTBot's SWTBotTree, the bot of an SWT tree. Without Anypoint Studio there are no items to find:
 * its members throw like a lookup.
 */
public class SWTBotTree {

	public SWTBotTree(Tree tree) {
	}

	public SWTBotTree select(String item) {
		throw noStudio("tree item '" + item + "'");
	}

	public SWTBotTree select(int index) {
		throw noStudio("tree item #" + index);
	}

	public SWTBotTreeItem getTreeItem(String item) {
		throw noStudio("tree item '" + item + "'");
	}

	public SWTBotTreeItem[] getAllItems() {
		throw noStudio("the tree items");
	}

	public boolean hasItems() {
		throw noStudio("the tree items");
	}

	public String cell(int row, int column) {
		throw noStudio("tree cell " + row + "," + column);
	}

	public void setFocus() {
		throw noStudio("the tree to focus");
	}

	public SWTBotMenu contextMenu(String text) {
		throw noStudio("context menu '" + text + "'");
	}
}

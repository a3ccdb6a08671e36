package org.eclipse.swtbot.eclipse.gef.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

import org.eclipse.gef.palette.ToolEntry;

/**
 * Stand-in for SWTBot's SWTBotGefEditor, a GEF editor found by the bot (a Studio flow). Without Anypoint Studio no
 * editor is found, so its members throw like a lookup.
 */
public class SWTBotGefEditor {

	public ToolEntry getActiveTool() {
		throw noStudio("the editor's active tool");
	}

	public void activateTool(String label) {
		throw noStudio("tool '" + label + "'");
	}

	public void activateTool(String label, int index) {
		throw noStudio("tool '" + label + "' #" + index);
	}

	public void activateDefaultTool() {
		throw noStudio("the default tool");
	}

	public SWTBotGefEditPart getEditPart(String label) {
		throw noStudio("edit part '" + label + "'");
	}

	public void click(int x, int y) {
		throw noStudio("the editor to click");
	}
}

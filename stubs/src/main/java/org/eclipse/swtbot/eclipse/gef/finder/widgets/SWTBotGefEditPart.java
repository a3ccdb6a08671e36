package org.eclipse.swtbot.eclipse.gef.finder.widgets;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

import org.eclipse.draw2d.geometry.Point;

/**
 * Stand-in for SWTBot's SWTBotGefEditPart, an element of a GEF editor. Without Anypoint Studio no edit part is
 * found, so its members throw like a lookup.
 */
public class SWTBotGefEditPart {

	public void click() {
		throw noStudio("the edit part to click");
	}

	public void click(Point point) {
		throw noStudio("the edit part to click");
	}

	public void doubleClick() {
		throw noStudio("the edit part to double-click");
	}
}

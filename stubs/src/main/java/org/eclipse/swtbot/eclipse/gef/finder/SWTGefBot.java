package org.eclipse.swtbot.eclipse.gef.finder;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

import java.util.List;

import org.eclipse.swtbot.eclipse.finder.widgets.SWTBotView;
import org.eclipse.swtbot.eclipse.gef.finder.widgets.SWTBotGefEditor;
import org.eclipse.swtbot.swt.finder.SWTBot;

/**
 * Stand-in for SWTBot's SWTGefBot, the bot of an Eclipse workbench with GEF editors (here Anypoint Studio's). Studio
 * is not running here: like those of {@link SWTBot}, its lookups of views, editors and shells throw.
 */
public class SWTGefBot extends SWTBot {

	public List<SWTBotView> views() {
		throw noStudio("the views");
	}

	public SWTBotView viewByTitle(String title) {
		throw noStudio("view '" + title + "'");
	}

	public SWTBotGefEditor gefEditor(String title) {
		throw noStudio("editor '" + title + "'");
	}

	public void saveAllEditors() {
		throw noStudio("the editors to save");
	}

	public void closeAllEditors() {
		throw noStudio("the editors to close");
	}

	public void closeAllShells() {
		throw noStudio("the shells to close");
	}
}

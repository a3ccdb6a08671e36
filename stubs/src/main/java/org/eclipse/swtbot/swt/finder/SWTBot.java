/*
 * Every widget, shell and menu lookup throws at once through noStudio, with a text naming what was
 * sought, whereas SWTBot retries its lookups until the timeout and returns the widget once it is
 * found.
 */
package org.eclipse.swtbot.swt.finder;

import static org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException.noStudio;

import org.eclipse.swt.widgets.Widget;
import org.eclipse.swtbot.swt.finder.waits.ICondition;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotButton;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotCheckBox;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotCombo;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotMenu;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotShell;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotTable;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotText;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotTree;
import org.hamcrest.Matcher;
import org.hamcrest.StringDescription;

/**
 * Stand-in for SWTBot's SWTBot, the bot that finds SWT widgets and shells. Anypoint Studio, the host it drives, is
 * not running here: every lookup throws a {@code WidgetNotFoundException} naming what was looked for; waits and
 * sleeps return.
 */
public class SWTBot {

	public SWTBotShell activeShell() {
		throw noStudio("the active shell");
	}

	public SWTBotShell shell(String text) {
		throw noStudio("shell '" + text + "'");
	}

	public SWTBotMenu menu(String text) {
		throw noStudio("menu '" + text + "'");
	}

	public SWTBotButton button(String text) {
		throw noStudio("button '" + text + "'");
	}

	public SWTBotButton buttonInGroup(String text, String group) {
		throw noStudio("button '" + text + "' in group '" + group + "'");
	}

	public SWTBotButton radio(String text) {
		throw noStudio("radio button '" + text + "'");
	}

	public SWTBotButton radio(int index) {
		throw noStudio("radio button #" + index);
	}

	public SWTBotButton radioInGroup(String text, String group) {
		throw noStudio("radio button '" + text + "' in group '" + group + "'");
	}

	public SWTBotButton toolbarButton(int index) {
		throw noStudio("toolbar button #" + index);
	}

	public SWTBotButton toolbarButtonWithTooltip(String tooltip) {
		throw noStudio("toolbar button with tooltip '" + tooltip + "'");
	}

	public SWTBotButton toolbarButtonWithTooltipInGroup(String tooltip, String group) {
		throw noStudio("toolbar button with tooltip '" + tooltip + "' in group '" + group + "'");
	}

	public SWTBotCheckBox checkBox() {
		throw noStudio("a check box");
	}

	public SWTBotCheckBox checkBox(String text) {
		throw noStudio("check box '" + text + "'");
	}

	public SWTBotCheckBox checkBoxInGroup(String group) {
		throw noStudio("check box in group '" + group + "'");
	}

	public SWTBotCombo comboBoxWithLabelInGroup(String label, String group) {
		throw noStudio("combo box with label '" + label + "' in group '" + group + "'");
	}

	public SWTBotText label(int index) {
		throw noStudio("label #" + index);
	}

	public SWTBotText textWithLabel(String label) {
		throw noStudio("text with label '" + label + "'");
	}

	public SWTBotText textWithLabelInGroup(String label, String group) {
		throw noStudio("text with label '" + label + "' in group '" + group + "'");
	}

	public SWTBotText styledTextWithLabel(String label) {
		throw noStudio("styled text with label '" + label + "'");
	}

	public SWTBotText styledTextInGroup(String group) {
		throw noStudio("styled text in group '" + group + "'");
	}

	public SWTBotText styledTextWithLabelInGroup(String label, String group) {
		throw noStudio("styled text with label '" + label + "' in group '" + group + "'");
	}

	public SWTBotTable tableInGroup(String group) {
		throw noStudio("table in group '" + group + "'");
	}

	public SWTBotTree tree() {
		throw noStudio("a tree");
	}

	public SWTBotTree tree(int index) {
		throw noStudio("tree #" + index);
	}

	public <T extends Widget> T widget(Matcher<T> matcher) {
		throw noStudio("widget " + StringDescription.toString(matcher));
	}

	public <T extends Widget> T widget(Matcher<T> matcher, Widget parent) {
		throw noStudio("widget " + StringDescription.toString(matcher));
	}

	public void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Returns at once without evaluating the condition, whereas SWTBot polls it until it holds and
	 * throws once the timeout passes.
	 */
	public void waitUntil(ICondition condition) {
	}

	/**
	 * Also returns at once without checking the condition.
	 */
	public void waitUntilWidgetAppears(ICondition condition) {
	}
}

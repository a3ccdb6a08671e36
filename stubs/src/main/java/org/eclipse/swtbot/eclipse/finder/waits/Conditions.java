package org.eclipse.swtbot.eclipse.finder.waits;

import org.eclipse.swt.widgets.Widget;
import org.eclipse.swtbot.swt.finder.waits.ICondition;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotShell;
import org.hamcrest.Matcher;

/**
 * Stand-in for SWTBot's Conditions: the conditions the bot waits for. The stand-in's waits return at once without
 * testing them, so these conditions hold nothing.
 */
public abstract class Conditions {

	/**
	 * Empty conditions, unlike SWTBot's, which test something.
	 */
	public static ICondition shellCloses(SWTBotShell shell) {
		return new ICondition() {
		};
	}

	public static ICondition shellIsActive(String text) {
		return new ICondition() {
		};
	}

	public static ICondition waitForWidget(Matcher<Widget> matcher) {
		return new ICondition() {
		};
	}
}

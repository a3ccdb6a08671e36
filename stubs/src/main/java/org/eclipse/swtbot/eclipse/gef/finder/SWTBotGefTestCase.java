package org.eclipse.swtbot.eclipse.gef.finder;

import org.junit.Assert;

/**
 * Stand-in for SWTBot's SWTBotGefTestCase, the base of the test cases that drive a workbench with GEF editors: it
 * gives them the {@code bot}, the asserts and {@link #setUp()}, which has nothing to prepare without Anypoint Studio.
 */
public abstract class SWTBotGefTestCase extends Assert {

	protected SWTGefBot bot = new SWTGefBot();

	protected void setUp() throws Exception {
	}
}

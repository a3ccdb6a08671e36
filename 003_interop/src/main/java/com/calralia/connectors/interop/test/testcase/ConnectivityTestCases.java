/*
 * Parameterized JUnit tests that drive the studio UI through SWTBot to check a connector's Test
 * Connection dialog, run only when the verify conditions hold and the deny condition does not.
 * Before each test a fresh project is built with an HTTP element followed by the connector, and
 * the connector's global configuration window is opened; after each test all shells and editors
 * are closed and that project is deleted, so tests do not share UI state. Most tests click Test
 * Connection, wait for the progress shell to close, read the lowercased result label, assert on a
 * substring, then click OK and wait for the properties window to regain focus.
 */
package com.calralia.connectors.interop.test.testcase;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.anyOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;

import com.calralia.connectors.interop.model.ConnectorConfig;
import com.calralia.connectors.interop.model.processor.ElementAttribute;
import com.calralia.connectors.interop.model.processor.ElementAttribute.AttributeType;
import com.calralia.connectors.interop.swtbot.util.studio.StudioButtonLabels;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.condition.ConnectivityTestEnabledInSuite;
import com.calralia.connectors.interop.test.rule.condition.HasConnectivitySupport;
import com.calralia.connectors.interop.test.rule.condition.UsesOAuthConfiguration;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.eclipse.swtbot.swt.finder.utils.SWTBotPreferences;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.xml.sax.SAXException;

/**
 * This class defines all the test cases for the connectivity tests.
 */
@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(verify = { ConnectivityTestEnabledInSuite.class, HasConnectivitySupport.class }, deny = {
		UsesOAuthConfiguration.class })

public class ConnectivityTestCases extends ConnectorTestCases {
	// An attribute counts as a connection setting when its group equals this value; only those are
	// corrupted in the invalid-credentials test.
	private static final String CONNECTION_GROUP = "Connection";
	private static final String OK = "OK";

	// The result text is lowercased before matching, so these expected fragments must stay
	// lowercase.
	private static final String FAILED = "failed";
	private static final String INVALID = "invalid";
	private static final String SUCCESSFUL = "successful";
	// Value written into one connection attribute at a time to make the connection fail.
	private static final String DUMMY_STRING = "null";

	private static final String NEWPROJECT_NAME = "newproject";

	// Set from the single row that dataProvider supplies; its required attributes are read and
	// temporarily changed by the tests.
	protected ConnectorConfig currentConfig = null;

	/**
	 * @param config
	 *            this is the current global configuration to be used in the test
	 *            case, obtained from dataProvider()
	 */
	public ConnectivityTestCases(ConnectorConfig config) {
		currentConfig = config;
	}

	// Connector data must be initialized before connectorGlobalConfig is read; one row is
	// returned, so every test runs once, with the non-OAuth configuration.
	@Parameterized.Parameters
	public static Collection<Object[]> dataProvider()
			throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {

		// initialize parsers
		initializeConnectorData(ConnectorTestSuite.connectorTestDataFile, ConnectorTestSuite.connectorOverridesFile);

		// list of parameters to run the test
		List<Object[]> testData = new ArrayList<Object[]>();
		testData.add(new Object[] { connectorGlobalConfig.getNonOAuthConfig() });

		return testData;
	}

	@Before
	public void createNewProjectAndOpenPropertiesView() throws Exception {
		super.setUp();

		// Short lookup timeout for setup; individual tests raise or lower it afterwards.
		SWTBotPreferences.TIMEOUT = 5000;

		String projectName = NEWPROJECT_NAME;
		Integer runtimeIndex = 0;
		// The connector is placed after an HTTP element, and that same connector element (name, 1)
		// is then selected and its configuration window opened.
		String[] flow = {"HTTP",connectorProperties.getName()};
		initializeProject(projectName, flow, runtimeIndex);
		String connectorId = flowHandler.getElementId(connectorProperties.getName(),1);

		flowHandler.selectElement(connectorProperties.getName(),1);
		actionsHelper.openGlobalConfigWindow(connectorProperties,connectorId);
	}

	@After
	public void deletePreviousProject() {
		// Tests may leave the timeout at 20000 or 500, so it is reset before cleanup.
		SWTBotPreferences.TIMEOUT = 5000;
		actionsHelper.closeAllShells();

		actionsHelper.closeAllEditors();

		actionsHelper.deleteProject(NEWPROJECT_NAME);
	}

	/*
	 * Verify that Test Connection returns "successful" with valid data
	 */

	@Test
	public void testConnectivity_ValidCredentials() {
		// The required attributes are filled in before the connection is tested.
		setupConfig(AttributeType.REQUIRED);

		actionsHelper.clickButton(StudioButtonLabels.TEST_CONNECTION);

		// Set after the click so the connection attempt gets up to 20 seconds for the progress
		// shell to close.
		SWTBotPreferences.TIMEOUT = 20000;
		actionsHelper.waitUntilShellCloses("Progress Information");
		// Gives the result dialog a second to render before its label is read.
		bot.sleep(1000);

		String resultMessage = getConnectionResultMessage();
		assertThat(resultMessage, containsString(SUCCESSFUL));

		actionsHelper.clickButton(StudioButtonLabels.OK);
		actionsHelper.waitUntilShellIsActive("Global Element Properties");
	}

	/*
	 * Verify that Test Connection reports a failed or invalid connection when
	 * a connection attribute has invalid data
	 */

	@Test
	public void testConnectivity_InvalidCredentials() {

		// For each Connection-group attribute, its value is swapped for the placeholder, all
		// fields are written, then the value is restored in the map, so each attempt has exactly
		// one bad field. Example: user and password in that group give a form with user "null"
		// first, then password "null".
		SWTBotPreferences.TIMEOUT = 20000;
		Map<String, ElementAttribute> requiredAttrs = currentConfig.getRequiredAttributes();
		for (String currentAttr : requiredAttrs.keySet()) {

			if (isAttributeOfConnection(requiredAttrs, currentAttr)) {
				String oldValue = requiredAttrs.get(currentAttr).getValue();
				try {
					requiredAttrs.get(currentAttr).setValue(DUMMY_STRING);
					actionsHelper.setAttributeFields(requiredAttrs, false);
					requiredAttrs.get(currentAttr).setValue(oldValue);
				} catch (Exception e) {
					requiredAttrs.get(currentAttr).setValue(oldValue);
					throw new RuntimeException(e);
				}

				actionsHelper.clickButton(StudioButtonLabels.TEST_CONNECTION);
				actionsHelper.waitUntilShellCloses("Progress Information");
				bot.sleep(1000);

				String resultMessage = getConnectionResultMessage();

				assertThat("For attribute " + currentAttr, resultMessage,
						anyOf(containsString(FAILED), containsString(INVALID)));
				actionsHelper.clickButton(StudioButtonLabels.OK);
				actionsHelper.waitUntilShellIsActive("Global Element Properties");
			}

		}
	}

	public boolean isAttributeOfConnection(Map<String, ElementAttribute> requiredAttrs, String currentAttr) {
		return requiredAttrs.get(currentAttr).getGroup().equals(CONNECTION_GROUP);
	}

	/*
	 * Verify that Test Connection reports a failed or invalid connection with
	 * no credentials at all
	 */

	@Test
	public void testConnectivity_NoneRequiredSet() {
		// No fields are filled after the window opens, so the connection is tested as the dialog
		// starts.
		SWTBotPreferences.TIMEOUT = 20000;

		actionsHelper.clickButton(StudioButtonLabels.TEST_CONNECTION);
		actionsHelper.waitUntilShellCloses("Progress Information");
		bot.sleep(1000);

		String resultMessage = getConnectionResultMessage();
		assertThat(resultMessage, anyOf(containsString(FAILED), containsString(INVALID)));

		actionsHelper.clickButton(StudioButtonLabels.OK);
		actionsHelper.waitUntilShellIsActive("Global Element Properties");
	}

	/*
	 * Verify that Test Connection button is available to use in view
	 */

	@Test
	public void testConnectivityButtonIsAvailable() {

		// If the button is absent, the finder throws instead of returning false.
		assertThat(bot.button(StudioButtonLabels.TEST_CONNECTION).isVisible(), is(true));
	}

	/*
	 * Verify that the password field and the show password check box are visible
	 */

	@Test
	public void testPasswordFieldHasHiddenText() {
		// The test is skipped when the config has no "password" attribute.
		ElementAttribute passwordAttr = currentConfig.getRequiredAttributes().get("password");
		Assume.assumeThat(passwordAttr, is(notNullValue()));
		// A short timeout makes a missing widget fail quickly.
		SWTBotPreferences.TIMEOUT = 500;

		try {
			assertThat(
					bot.textWithLabelInGroup(passwordAttr.getLabel(), passwordAttr.getGroup()).isVisible(),
					is(true));

		} catch (WidgetNotFoundException e) {
			fail("password text field not found");

		}

		try {
			assertThat(bot.checkBox(StudioButtonLabels.SHOW_PASSWORD).isVisible(), is(true));

		} catch (WidgetNotFoundException e) {
			fail("password check button not found");
		}

	}

	private String getConnectionResultMessage() {
		// Reads the label at index 1, the second one SWTBot finds, lowercased so the lowercase
		// constants match regardless of case.
		return bot.label(1).getText().toLowerCase();
	}

}

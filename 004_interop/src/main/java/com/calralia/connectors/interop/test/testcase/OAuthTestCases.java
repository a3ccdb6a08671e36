/*
 * Runs one parameterized JUnit test, whose single parameter is the OAuth configuration read from
 * the connector's global configuration, and only when both listed conditions hold. Before each
 * test, the base setup runs and then a new project is created with its properties view open. After
 * each test, that project is deleted. The test passes when the "Test Connection..." button is
 * missing or hidden.
 */
package com.calralia.connectors.interop.test.testcase;

import com.calralia.connectors.interop.exception.ConnectorTestCaseException;
import com.calralia.connectors.interop.model.wrapper.ConfigWrapper;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.condition.OAuthEnabledInSuite;
import com.calralia.connectors.interop.test.rule.condition.UsesOAuthConfiguration;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(verify = { UsesOAuthConfiguration.class, OAuthEnabledInSuite.class })
public class OAuthTestCases extends ConnectorTestCases {

	protected ConfigWrapper currentConfig = null;
	
	public OAuthTestCases(ConfigWrapper config) {
		currentConfig = config;
	}

	@Parameterized.Parameters
	public static Collection<Object[]> dataProvider() throws ConnectorTestCaseException {
		// Parameters are computed before any instance exists, so the connector data must be loaded
		// here before connectorGlobalConfig is read.
		initializeConnectorData(ConnectorTestSuite.connectorTestDataFile, ConnectorTestSuite.connectorOverridesFile);
		List<Object[]> testData = new ArrayList<Object[]>();
		// Exactly one tuple is added, so the test runs once.
		testData.add(new Object[] { connectorGlobalConfig.getOAuthConfig() });
		return testData;
	}

	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
		// Base setup comes first, because the project is created through state that super.setUp
		// prepares.
		super.createNewProjectAndOpenPropertiesView();
	}

	@After
	public void deletePreviousProject() {
		super.deletePreviusProject();
	}

	@Test
	public void testConnectivity_ButtonIsNotAvailableWithOAuth() {
		Boolean isVisible;
		try {
			isVisible = bot.button("Test Connection...").isVisible();
		} catch (WidgetNotFoundException e) {
			isVisible = false;
		}
		MatcherAssert.assertThat(isVisible, Matchers.is(false));
	}

}

/*
 * Runs JUnit UI tests against a connector's connectivity dialog through studioBot, once for each
 * row that dataProvider returns. dataProvider loads the testdata from the suite's file paths and
 * yields a single row, the non-OAuth configuration, which the runner passes to the constructor as
 * currentConfig. Before each test the base setup runs and a new project is created with its
 * properties view open; after each test that project is deleted. Tests fill required attributes as
 * plain values or as placeholders, press the connectivity test, and judge the returned message
 * text.
 */
package com.calralia.connectors.interop.test.testcase;

import static com.calralia.connectors.testdata.model.ElementComponent.AttributeType.REQUIRED;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.anyOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.Assume.assumeThat;

import com.calralia.connectors.interop.exception.ConnectorTestCaseException;
import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.model.wrapper.ConfigWrapper;
import com.calralia.connectors.interop.swtbot.util.BotTimeoutHandler;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.condition.ConnectivityTestEnabledInSuite;
import com.calralia.connectors.interop.test.rule.condition.HasConnectivitySupport;
import com.calralia.connectors.interop.test.rule.condition.UsesOAuthConfiguration;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Take a configWrapper and used it to made some test on the connector's connectivity tab.
 * These tests are run with the configWrapper of the testdata
 * which is not for OAuth.
 */
@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(
		verify = {
				ConnectivityTestEnabledInSuite.class,
				HasConnectivitySupport.class
				},
		deny   = {
				UsesOAuthConfiguration.class
				})
public class ConnectivityTestCases extends ConnectorTestCases {
	
	// A message containing either FAILED or INVALID counts as a rejected connection.
	private static final String FAILED = "failed";
	private static final String INVALID = "invalid";	
	private static final String SUCCESSFUL = "successful";
	// Mixes backspace, tab, newline, form feed and carriage-return characters with a non-ASCII
	// letter, both quote kinds and a backslash, so a field holding it should not yield a working
	// connection.
	private static final String DUMMY_STRING = "TryToFail\b \u00f1  \t  \n  \f  \r  \"  '  \\";
	
	// Null when the suite's static block constructs the class; set from the dataProvider row when
	// the runner builds a test instance.
	protected ConfigWrapper currentConfig = null;
	
	public ConnectivityTestCases(ConfigWrapper config) {
		currentConfig = config;
	}

	@Parameterized.Parameters
	public static Collection<Object[]> dataProvider() throws ConnectorTestCaseException {
		// Reading these static fields first triggers ConnectorTestSuite's static initializer,
		// which resolves and schema-validates the files if it has not already run.
		initializeConnectorData(ConnectorTestSuite.connectorTestDataFile, ConnectorTestSuite.connectorOverridesFile);

		// Build the data matrix with the non-OAuth configuration.
		List<Object[]> testData = new ArrayList<Object[]>();		
		
		// A single row means every test method runs exactly once, with the non-OAuth
		// configuration.
		testData.add(new Object[] {connectorGlobalConfig.getNonOAuthConfig()});
		
		return testData;
	}
	
	@Override
	@Before
	public void createNewProjectAndOpenPropertiesView() throws Exception {
		// Base setUp runs before project creation; the super call is needed because this override
		// replaces the inherited project-creation method.
		super.setUp();
		super.createNewProjectAndOpenPropertiesView();
	}
	
	/** 
	 * Clean the SWT bot Perspective
	 */
	@After
	public void deletePreviousProject() {
		super.deletePreviusProject();
	}
	
	@Test
	public void testConnectivity_ValidCredentials_StringValues() {
		setupConfig(REQUIRED);
		
		String resultMessage = studioBot.doConnectivityTest();
		assertThat(resultMessage, containsString(SUCCESSFUL));
		
		studioBot.closeConnectivityWidget();
	}
	
	@Test
	public void testConnectivity_ValidCredentials_PlaceHolder() {
		setupConfigAsPlaceHolder(REQUIRED);
	
		String resultMessage = studioBot.doConnectivityTest();
		assertThat(resultMessage, containsString(SUCCESSFUL));
		
		studioBot.closeConnectivityWidget();
	}

	@Test
	public void testConnectivity_InvalidCredentials() throws ConnectorTestCaseException {
		BotTimeoutHandler.set(20000);

		String oldValue;
		String currentAttr;
		Map<String, AttributeWrapper> requiredAttrs = currentConfig.getRequiredAttributes();
		String resultMessage;
		// Each eligible attribute is broken in turn while the others keep valid values, so a
		// failed assertion points at one attribute. With username and password, iteration one
		// sends a dummy username and the real password, iteration two the real username and a
		// dummy password.
		for (Iterator<String> attrIterator = requiredAttrs.keySet().iterator(); attrIterator.hasNext();) {
			currentAttr = attrIterator.next();
			
			// Ignore not interesting attributes.
			if (!isAttributeOfConnection(requiredAttrs, currentAttr)) { continue; }
			if (isComplexTypeAttribute(requiredAttrs, currentAttr)) { continue; }
			if (isDropdownTypeAttribute(requiredAttrs, currentAttr)) { continue; }

			// Backup value.
			oldValue = requiredAttrs.get(currentAttr).getValue();
			
			// Set to dummy value.
			try {
				// The dummy lives in the model only while setAttributeFields writes the UI;
				// restoring it straight after, or in the catch before rethrowing, keeps later
				// iterations from sending two dummies at once.
				requiredAttrs.get(currentAttr).setValue(DUMMY_STRING);
				// Modify UI accordingly.
				studioBot.setAttributeFields(requiredAttrs, false);
				// Restore original value.
				requiredAttrs.get(currentAttr).setValue(oldValue);
			} catch (Exception e) {
				// Restore the old value on error.
				requiredAttrs.get(currentAttr).setValue(oldValue);
				e.printStackTrace();
				throw new ConnectorTestCaseException(e + " On attribute -> " + currentAttr);
			}
			
			// Test connection
			resultMessage = studioBot.doConnectivityTest();
			// The assert failure message names the traversing attribute.
			assertThat("For attribute " + currentAttr, resultMessage, anyOf(containsString(FAILED), containsString(INVALID)));
			
			// Closing the widget here lets the next iteration reach the attribute fields again.
			studioBot.closeConnectivityWidget();
		}
	}

	@Test 
	public void testConnectivity_NoneRequiredSet() {
		BotTimeoutHandler.set(20000);

		// No setupConfig call comes first, so the required fields stay unset and the test must be
		// rejected.
		String resultMessage = studioBot.doConnectivityTest();
		assertThat(resultMessage, anyOf(containsString(FAILED), containsString(INVALID)));
		
		studioBot.closeConnectivityWidget();
	}
	
	@Test
	public void testConnectivityButtonIsAvailable() {
		assertThat(bot.button("Test Connection...").isVisible(), is(true));
	}

	@Test
	public void testPasswordFieldHasHiddenText() {
		AttributeWrapper passwordAttr = currentConfig.getRequiredAttributes().get("password");
		// assumeThat skips the test, rather than failing it, when the configuration has no
		// required "password" attribute.
		assumeThat(passwordAttr, is(notNullValue()));
		
		BotTimeoutHandler.set(500);

		try {
			// The field is looked up by the attribute's label and group; a WidgetNotFoundException
			// becomes a test failure with a readable message.
			assertThat(bot.textWithLabelInGroup(passwordAttr.getLabel(), passwordAttr.getGroup()).isVisible(), is(true));
		} catch (WidgetNotFoundException e) {
			fail("password text field not found");
		}

		try {
			assertThat(bot.checkBox("Show password").isVisible(), is(true));
		} catch (WidgetNotFoundException e) {
			fail("password check button not found");
		}
	}
}

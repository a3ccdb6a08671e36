package com.calralia.connectors.interop.test.testcase;

import static com.calralia.connectors.testdata.model.ElementComponent.AttributeType.REQUIRED;

import com.calralia.connectors.interop.exception.ConnectorTestCaseException;
import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.model.wrapper.ConfigWrapper;
import com.calralia.connectors.interop.swtbot.util.BotTimeoutHandler;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.condition.DataSenseEnabledInSuite;
import com.calralia.connectors.interop.test.rule.condition.HasDatasenseSupport;
import com.calralia.connectors.interop.test.rule.condition.UsesOAuthConfiguration;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Take a configWrapper and used it to made some test on the connector's DataSense.
 * These tests are run with the configWrapper of the testdata
 * which is not for OAuth.
 */
@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(
		verify = {
				HasDatasenseSupport.class, 
				DataSenseEnabledInSuite.class
				},
		deny   = {
				UsesOAuthConfiguration.class
				})
public class DataSenseTestCases extends ConnectorTestCases {

	private static final String DUMMY_STRING = "InvalidValue";
	
	protected ConfigWrapper currentConfig = null;
	private String connectorId;
	
	public DataSenseTestCases(ConfigWrapper config) {
		currentConfig = config;
	}

	@Parameterized.Parameters
	public static Collection<Object[]> dataProvider() throws ConnectorTestCaseException {
		initializeConnectorData(ConnectorTestSuite.connectorTestDataFile, ConnectorTestSuite.connectorOverridesFile);

		List<Object[]> testData = new ArrayList<Object[]>();
		
		testData.add(new Object[] { connectorGlobalConfig.getNonOAuthConfig() });
		
		return testData;
	}
	
	/**
	 * Create the project and keep the id of the connector element.
	 */
	@Override
	@Before
	public void setUp() throws Exception {
		super.createNewProjectAndOpenPropertiesView();
		connectorId = flowHandler.getElementId(connectorProperties.getName(), 1);
	}
	
	/** 
	 * Clean the SWT bot Perspective
	 */
	@After
	public void deletePreviousProject() {
		super.deletePreviusProject();
	}
	
	@Test
	public void testDataSense_EnableDataSense_StringValues() {
		setupConfig(REQUIRED);
		verifyDataSenseIsRetrieving();
	}
	
	@Test
	public void testDataSense_EnableDataSense_PlaceHolders() {
		setupConfigAsPlaceHolder(REQUIRED);
		verifyDataSenseIsRetrieving();
	}
	
	@Test
	public void testDataSense_DisableDataSense() {
		setupConfig(REQUIRED);
		
		studioBot.unCheck("Enable DataSense");
		studioBot.clickButton("OK");

		bot.sleep(1000);
		BotTimeoutHandler.reset();
		// Verify the progress monitor window does not opens.
		assertFalse(studioBot.isShellOpen("Progress Information"));
	}
	
	@Test
	public void testDataSense_invalidCredentials() throws ConnectorTestCaseException {
		BotTimeoutHandler.set(20000);

		String oldValue;
		String currentAttr;
		Map<String, AttributeWrapper> requiredAttrs = currentConfig.getRequiredAttributes();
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
			
			// Confirm the configuration so DataSense tries to retrieve the types.
			studioBot.clickButton("OK");

			studioBot.waitUntilProgressBarIsClosed();
			bot.sleep(300);
			assertTrue(studioBot.isShellOpen("Retrieve list of object types failed"));
			if (studioBot.isShellOpen("Retrieve list of object types failed")) {
				studioBot.clickButton("OK");
			}
			
			studioBot.openGlobalConfigWindow(connectorProperties, connectorId);
		}
	}

	/**
	 * Enable DataSense, confirm, and verify the progress bar closes
	 * without showing the retrieval error message.
	 */
	private void verifyDataSenseIsRetrieving() {
		studioBot.check("Enable DataSense");

		studioBot.clickButton("OK");

		assertTrue( studioBot.waitUntilProgressBarIsClosed() );

		bot.sleep(100);

		// Assert on failure message.
		assertFalse(studioBot.isShellOpen("Retrieve list of object types failed"));
	}
}

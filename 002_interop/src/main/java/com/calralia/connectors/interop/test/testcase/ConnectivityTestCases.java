/*
 * Drives the Studio UI bot through the connector's global configuration window and checks the text
 * the connectivity test reports. The runner supplies one parameter, the non-OAuth configuration,
 * so each test runs once. Before each test a fresh project is built with an HTTP element followed
 * by the connector, and the global configuration window of that connector is opened. After each
 * test all shells and editors are closed and the project is deleted. The tests check success text
 * when required attributes are filled, failure text when a Connection-group attribute is spoiled
 * or nothing is set, and that the connectivity button and password widgets are present.
 */
package com.calralia.connectors.interop.test.testcase;

import com.calralia.connectors.interop.model.ConnectorConfig;
import com.calralia.connectors.interop.model.processor.ElementAttribute;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.xml.sax.SAXException;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.anyOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.Assume.assumeThat;

/**
 * Tests for exercising the connectivity test for the current connector configuration.
 */

@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(verify = {ConnectivityTestEnabledInSuite.class, 
                                HasConnectivitySupport.class},
                      deny = {UsesOAuthConfiguration.class})
public class ConnectivityTestCases extends ConnectorTestCases {
  // Compared with each attribute's group to choose which required attributes the
  // invalid-credentials test spoils.
  private final static String CONNECTION_GROUP = "Connection";
  private final static String OK = "OK";
  // FAILED, INVALID and SUCCESSFUL are matched as substrings of the result message; a failure
  // passes if either FAILED or INVALID appears.
  private final static String FAILED = "failed";
  private final static String INVALID = "invalid";
  private final static String SUCCESSFUL = "successful";
  // The four-letter text "null" is typed into the field, not a Java null.
  private final static String DUMMY_STRING = "null";
  // setUp and tearDown share this name, so the project created is the one deleted.
  private final static String NEWPROJECT_NAME = "newproject";

  // Set from the runner's parameter; the invalid-credentials test changes its attribute values in
  // place and restores them.
  protected ConnectorConfig currentConfig = null;

  public ConnectivityTestCases(ConnectorConfig config) {
    currentConfig = config;
  }

  @Parameterized.Parameters
  public static Collection<Object[]> dataProvider() throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
    // Must run first, because connectorGlobalConfig is read on the next lines.
    initializeConnectorData(ConnectorTestSuite.connectorTestDataFile, ConnectorTestSuite.connectorOverridesFile);

    // adds non-OAuth config data.
    List<Object[]> testData = new ArrayList<>();
    testData.add(new Object[] { connectorGlobalConfig.getNonOAuthConfig() });
    return testData;
  }

  @Before
  public void createNewProjectAndOpenPropertiesView() throws Exception {
    super.setUp();
    
    // SWTBotPreferences.TIMEOUT is one global static that several tests change, so each setup
    // resets it to 5000 ms.
    SWTBotPreferences.TIMEOUT = 5000;

    String projectName = NEWPROJECT_NAME;
    Integer runtimeIndex = 0;
    String[] flow = { "HTTP", connectorProperties.getName() };

    initializeProject(projectName, flow, runtimeIndex);
    // Index 1 selects the single connector instance in the flow built above.
    String connectorId = flowHandler.getElementId(connectorProperties.getName(), 1);
    flowHandler.selectElement(connectorProperties.getName(), 1);
    studioBot.openGlobalConfigWindow(connectorProperties, connectorId);
  }

  @After
  public void deletePreviousProject() {
    SWTBotPreferences.TIMEOUT = 5000;
    studioBot.closeAllShells();
    studioBot.closeAllEditors();
    studioBot.deleteProject(NEWPROJECT_NAME);
  }

  @Test
  public void testConnectivity_ValidCredentials() {
    // Fills the required attributes before testing, so the run is expected to succeed.
    setupConfig(ElementAttribute.AttributeType.REQUIRED);
    String resultMessage = studioBot.doConnectivityTest();
    assertThat(resultMessage, containsString(SUCCESSFUL));
    closeConnectivityWidget();
  }

  @Test
  public void testConnectivity_InvalidCredentials() {
    // Allows widget lookups up to 20 s for each of the failing connectivity runs in the loop.
    SWTBotPreferences.TIMEOUT = 20000;

    Map<String, ElementAttribute> requiredAttrs = currentConfig.getRequiredAttributes();
    for (String currentAttr : requiredAttrs.keySet()) {
      if (isAttributeOfConnection(requiredAttrs, currentAttr)) {
        // Kept so the shared config holds its real value again before the next attribute is
        // handled.
        String oldValue = requiredAttrs.get(currentAttr).getValue();

        try {
          // Spoils one attribute, writes all required fields to the form, then restores the value
          // in memory. Each pass therefore writes exactly one bad field, and the next pass
          // overwrites the previous bad field with its real value.
          requiredAttrs.get(currentAttr).setValue(DUMMY_STRING);
          studioBot.setAttributeFields(requiredAttrs, false);
          requiredAttrs.get(currentAttr).setValue(oldValue);
        } catch (Exception e) {
          // Restores before rethrowing so an error does not leave the shared config spoiled;
          // checked exceptions are wrapped as RuntimeException.
          requiredAttrs.get(currentAttr).setValue(oldValue);
          throw new RuntimeException(e);
        }

        String resultMessage = studioBot.doConnectivityTest();
        assertThat(new StringBuilder("For attribute ").append(currentAttr).toString(), resultMessage,
            anyOf(containsString(FAILED), containsString(INVALID)));
        closeConnectivityWidget();
      }
    }
  }


  public boolean isAttributeOfConnection(final Map<String, ElementAttribute> requiredAttrs, String currentAttr) {
    // The key comes from the map's own keySet, so get never misses here. A null group would throw
    // NullPointerException.
    return requiredAttrs.get(currentAttr).getGroup().equals(CONNECTION_GROUP);
  }

  @Test
  public void testConnectivity_NoneRequiredSet() {
    SWTBotPreferences.TIMEOUT = 20000;
    // No fields were filled after setUp, so the required values are blank and a failure message is
    // expected.
    String resultMessage = studioBot.doConnectivityTest();
    assertThat(resultMessage, anyOf(containsString(FAILED), containsString(INVALID)));
    closeConnectivityWidget();
  }

  private void closeConnectivityWidget() {
    // OK dismisses the result dialog. The wait makes sure the properties window is active again
    // before the next action or the next loop pass.
    studioBot.clickButton(OK);
    studioBot.waitUntilShellIsActive("Global Element Properties");
  }

  @Test
  public void testConnectivityButtonIsAvailable() {
    assertThat(bot.button("Test Connection...").isVisible(), is(true));
  }

  @Test
  public void testPasswordFieldHasHiddenText() {
    // assumeThat skips the test, not fails it, when the config has no "password" attribute.
    ElementAttribute passwordAttr = currentConfig.getRequiredAttributes().get("password");

    assumeThat(passwordAttr, is(notNullValue()));

    // 500 ms lets a missing widget throw WidgetNotFoundException quickly, which is turned into a
    // named failure.
    SWTBotPreferences.TIMEOUT = 500;
   
    try {
      assertThat(bot.textWithLabelInGroup(passwordAttr.getLabel(), passwordAttr.getGroup()).isVisible(), is(true));
    } catch (WidgetNotFoundException e) {
      fail("password text field not found");
    }
    
    try {
      assertThat(bot.checkBox("Show password").isVisible(),is(true));
    } catch (WidgetNotFoundException e) {
      fail("password check button not found");
    }
  }
}

/*
 * Parameterized GUI tests that run once for each connector processor, driving the studio through
 * SWTBot to check whether the Problems view reports errors for that processor's required fields.
 * The data provider loads connector data and pairs each processor's XML name with the processor.
 * One shared project and a config with required attributes are built once before all runs and
 * deleted afterwards. Each test opens the connector's properties tab, selects the processor's
 * operation, clears or fills its required fields, then switches to the Problems view and checks
 * the first tree row against an error pattern.
 */
package com.calralia.connectors.interop.test.testcase;

import com.calralia.connectors.interop.model.processor.ConnectorProcessor;
import com.calralia.connectors.interop.model.processor.ElementAttribute;
import com.calralia.connectors.interop.model.processor.ElementChild;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.condition.ProcessorHasRequiredFields;
import com.calralia.connectors.interop.test.rule.condition.XmlTestEnabledInSuite;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.eclipse.swtbot.swt.finder.utils.SWTBotPreferences;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotTree;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.xml.sax.SAXException;

/**
 * 
 * Tests specialized in asserting the proper generation of the internal resource with the
 * required attributes of the current processor either set or cleared.
 * 
 */

@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(verify = {XmlTestEnabledInSuite.class})
public class XmlGenerationTestCases extends ConnectorTestCases {

  private static final String NEWPROJECT_NAME = "newproject";

  // Matches headings such as "Errors (3 items)" or "Errors (1 item)", since (s)? allows singular
  // or plural and the outer .* allows any text around them.
  private final String PROJECT_ERROR_PATTERN = ".*Errors .*\\(.* item(s)?\\).*";

  // Static because they are set in the class-level setup and reused by the class-level cleanup,
  // shared by every parameter run.
  private static String projectName = "";
  private static String configName = "";

  @Rule 
  public ConditionalExecutionRule conditionalTestRule;
  
  private ConnectorProcessor currentProcessor = null;


  // The rule is built per instance around this processor so its conditions can judge it; the name
  // argument serves only as the test label through the "{0}" pattern.
  public XmlGenerationTestCases(String name, ConnectorProcessor connProc) {
    currentProcessor = connProc;
    conditionalTestRule = new ConditionalExecutionRule(connectorProperties, currentProcessor);
  }

  @Parameterized.Parameters(name = "{0}")
  public static Collection<Object[]> dataProvider() throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
    // Runs before the loop, which reads connectorProcessors afterwards.
    initializeConnectorData(ConnectorTestSuite.connectorTestDataFile, ConnectorTestSuite.connectorOverridesFile);

    List<Object[]> testData = new ArrayList<>();
    for (final ConnectorProcessor current : connectorProcessors) {
      // The first element fills "{0}" in the Parameters name, so each run is labelled by the
      // processor's XML name.
      Object[] tuple = new Object[] { current.getXmlName(), current };
      testData.add(tuple);
    }
    return testData;
  }

  @BeforeClass
  public static void projectSetup() {
    projectName = NEWPROJECT_NAME;

    Integer runtimeIndex = 0;
    String[] flow = { "HTTP", connectorProperties.getName() };

    initializeProject(projectName, flow, runtimeIndex);
    configName = createConfig(ElementAttribute.AttributeType.REQUIRED);
    // Clears errors left by project creation so later checks see only problems caused by the
    // tests.
    studioBot.clearErrorsView();
  }

  @AfterClass
  public static void projectCleanUp() {
    studioBot.closeAllShells();
    studioBot.closeAllEditors();
    studioBot.deleteProject(projectName);
  }

  @Override
  @Before
  public void setUp() throws Exception {
    // SWTBot's timeout is a global in milliseconds, so every bot wait in the test is capped at
    // 5000 ms.
    SWTBotPreferences.TIMEOUT = 5000;
  }

  @After
  public void tearDown() {
    studioBot.closeAllShells();
  }

  // Runs only when the processor has required fields; with none, clearing them could not produce
  // errors.
  @Test
  @ConditionalExecutionRule.ConditionalExecution(verify = {ProcessorHasRequiredFields.class})
  public void testXmlNoneRequiredSet_ErrorsFound()  {
    Map<String, ElementAttribute> requiredAttributes = currentProcessor.getRequiredAttributes();
    flowHandler.selectPropertiesViewTab(connectorProperties.getName(), 1);
    studioBot.selectOperation(currentProcessor.getName());
    studioBot.clearFields(requiredAttributes);
    // The Problems view must be selected first, because gefbot.tree() reads the tree of the view
    // that is active.
    studioBot.selectProblemsView();
    assertErrorsFound(gefbot.tree());
  }

  @Test
  public void testXmlAllRequiredSet_ReferencedAttributes_NoErrorFound() {
    flowHandler.selectPropertiesViewTab(connectorProperties.getName(), 1);
    studioBot.selectOperation(currentProcessor.getName());

    studioBot.setAttributeFields(currentProcessor.getRequiredAttributes(), connectorProperties.hasDynamicMetadata());
    // Children are described by REFERENCE here; the next test uses COMPLEX, and both must leave no
    // errors.
    studioBot.setChildFields(currentProcessor.getRequiredChilds(), ElementChild.ChildDescriptionType.REFERENCE,
        ElementAttribute.AttributeType.REQUIRED);

    studioBot.selectProblemsView();
    assertNoErrorsFound(gefbot.tree());
  }

  @Test
  public void testXmlAllRequiredSet_DefinedAttributes_NoErrorFound() {
    logger.debug("testXmlAllRequiredSet_DefinedAttributes_NoErrorFound");

    flowHandler.selectPropertiesViewTab(connectorProperties.getName(), 1);
    studioBot.selectOperation(currentProcessor.getName());
    studioBot.setAttributeFields(currentProcessor.getRequiredAttributes(), connectorProperties.hasDynamicMetadata());
    studioBot.setChildFields(currentProcessor.getRequiredChilds(), ElementChild.ChildDescriptionType.COMPLEX,
        ElementAttribute.AttributeType.REQUIRED);

    studioBot.selectProblemsView();
    assertNoErrorsFound(gefbot.tree());
  }

  private void assertErrorsFound(SWTBotTree tree) {
    // Only the first cell of the first row is checked, so errors must appear as that top heading.
    assertTrue(tree.select(0).cell(0, 0).matches(PROJECT_ERROR_PATTERN));
  }

  private void assertNoErrorsFound(SWTBotTree tree) {
    // An empty tree, or a first row with no children, counts as no errors and skips the match, so
    // no missing row is selected.
    boolean projectHasProblems = tree.hasItems() && tree.select(0).hasItems();
    if (projectHasProblems) {
      assertFalse(tree.select(0).cell(0, 0).matches(PROJECT_ERROR_PATTERN));
    }
  }
}

/*
 * Checks the DataMapper element's metadata for each connector processor, one parameter run per
 * processor, labelled by its XML name. One project is built for the whole class, with a flow of
 * HTTP, connector, DataMapper, connector. A configuration with required attributes is created
 * once, and its name is kept in a static field that every run reads. Before each test both
 * connector instances are switched to the current processor's operation and filled with its
 * required attributes and children, then saved. Tests then focus the DataMapper view and compare
 * the Input and Output groups with the processor's expected types, or with "Payload - Unknown".
 * Other tests drive the Edit dialog to override metadata by operation.
 */
package com.calralia.connectors.interop.test.testcase;

import com.calralia.connectors.interop.model.processor.ConnectorProcessor;
import com.calralia.connectors.interop.model.processor.ElementAttribute;
import com.calralia.connectors.interop.model.processor.ElementChild;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.condition.DMapperTestEnabledInSuite;
import com.calralia.connectors.interop.test.rule.condition.HasDatasenseSupport;
import com.calralia.connectors.interop.test.rule.condition.HasNoMetadata;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.eclipse.swtbot.eclipse.gef.finder.widgets.SWTBotGefEditor;
import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.eclipse.swtbot.swt.finder.utils.SWTBotPreferences;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.xml.sax.SAXException;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItemInArray;
import static org.hamcrest.Matchers.isEmptyOrNullString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assume.assumeThat;

/**
 * This class verifies the current metadata functionality present in Studio.
 */

@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(verify = {DMapperTestEnabledInSuite.class})
public class DatamapperTestCases extends ConnectorTestCases {
  private static final String NEWPROJECT_NAME = "newproject";
  private static final String DATA_MAPPER = "DataMapper";

  // Static because they are set once in projectSetup and read by every parameter instance;
  // configName stays empty until then.
  private static String projectName = "";
  private static String configName = "";

  @Rule
  public ConditionalExecutionRule conditionalTestRule;
  private ConnectorProcessor currentProcessor = null;

  public DatamapperTestCases(String name, ConnectorProcessor processor) {
    currentProcessor = processor;
    conditionalTestRule = new ConditionalExecutionRule(connectorProperties, currentProcessor);
  }

  // "{0}" labels each run with the first tuple element, the processor's XML name.
  @Parameterized.Parameters(name = "{0}")
  public static Collection<Object[]> dataProvider() throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
    initializeConnectorData(ConnectorTestSuite.connectorTestDataFile, ConnectorTestSuite.connectorOverridesFile);

    List<Object[]> testData = new ArrayList<>();
    for (final ConnectorProcessor current : connectorProcessors) {
      // Tuple order matches the constructor (name, processor). The constructor does not use the
      // name; it only labels the run.
      Object[] tuple = new Object[] { current.getXmlName(), current };
      testData.add(tuple);
    }
    return testData;
  }

  @BeforeClass
  public static void projectSetup() {
    Logger.getLogger(DatamapperTestCases.class.getCanonicalName()).debug("Setup project");

    projectName = NEWPROJECT_NAME;
    // The connector appears twice, before and after the DataMapper, so the DataMapper has a
    // connector on its input and output sides.
    String[] flow = { "HTTP", connectorProperties.getName(), DATA_MAPPER, connectorProperties.getName() };

    Integer runtimeIndex = 0;

    initializeProject(projectName, flow, runtimeIndex);
    // The returned name is what selectConfig and the Input and Output "Connector" combos select
    // later.
    configName = createConfig(ElementAttribute.AttributeType.REQUIRED);
  }

  @AfterClass
  public static void projectCleanUp() {
    Logger.getLogger(DatamapperTestCases.class.getCanonicalName()).debug("Cleanup project");
    studioBot.closeAllShells();
    studioBot.closeAllEditors();
    studioBot.deleteProject(projectName);
  }

  @Override
  @Before
  public void setUp() throws Exception {
    logger.debug("Test setup init");
    initializeDMapperBuildingBlocksWithCurrentProcessorData();

    // Set after the 10000 ms initialization so the tests start from 5000 ms.
    SWTBotPreferences.TIMEOUT = 5000;
  }

  
  @After
  public void tearDown() {
    logger.debug("Test teardown init");
    // Closes any dialog a test left open, such as the Edit metadata dialog, so the next parameter
    // run starts in the main window.
    bot.closeAllShells();
  }

  @Test
  @ConditionalExecutionRule.ConditionalExecution(verify = {HasDatasenseSupport.class})
  public void testPerceptiveFlowDesign_CheckInput() {
    logger.debug("- testPerceptiveFlowDesign_CheckInput");
    // Skips, not fails, processors that declare no input type.
    assumeThat(currentProcessor.getInputDataMapperType(), not(isEmptyOrNullString()));
    selectDataMapperPropertiesTab();
    // 300 ms makes a missing widget fail quickly as a WidgetNotFoundException.
    SWTBotPreferences.TIMEOUT = 300;
    try {
      // For an expected type "Account", the Target combo must read "Payload - Account" and the
      // Type text "Account".
      assertGroupRetrievedExpectedType("Input", currentProcessor.getInputDataMapperType());
    } catch (WidgetNotFoundException e) {
      fail("Input fields are missing");
    }
  }

  @Test
  @ConditionalExecutionRule.ConditionalExecution(verify = {HasDatasenseSupport.class})
  public void testPerceptiveFlowDesign_CheckOutput() {
    logger.debug("- testPerceptiveFlowDesign_CheckOutput");
    assumeThat(currentProcessor.getOutputDataMapperType(), not(isEmptyOrNullString()));
    selectDataMapperPropertiesTab();
    SWTBotPreferences.TIMEOUT = 300;
    try {
      assertGroupRetrievedExpectedType("Output", currentProcessor.getOutputDataMapperType());
    } catch (WidgetNotFoundException e) {
      fail("Output fields are missing");
    }
  }

  @Test
  @ConditionalExecutionRule.ConditionalExecution(verify = {HasDatasenseSupport.class})
  public void testOverrideMetadata_Input() {
    logger.debug("- testOverrideMetadata_Input");
    assumeThat(currentProcessor.getInputDataMapperType(), not(isEmptyOrNullString()));
    selectDataMapperPropertiesTab();
    try {
      // Opens Edit in the Input group, picks the shared config, chooses By Operation, then the
      // operation by XML name. The expected type must appear among the Object items before it is
      // selected.
      bot.toolbarButtonWithTooltipInGroup("Edit", "Input").click();
      bot.comboBoxWithLabelInGroup("Connector", "Input").setSelection(configName);
      studioBot.selectRadio("By Operation");
      bot.comboBoxWithLabelInGroup("Operation", "Input").setSelection(currentProcessor.getXmlName());
      assertThat(bot.comboBoxWithLabelInGroup("Object", "Input").items(), hasItemInArray(currentProcessor.getInputDataMapperType()));
      bot.comboBoxWithLabelInGroup("Object", "Input").setSelection(currentProcessor.getInputDataMapperType());
    } catch (WidgetNotFoundException e) {
      fail(new StringBuilder("No widget found for Input mapping: ").append(e.getMessage()).toString());
    }
  }

  @Test
  @ConditionalExecutionRule.ConditionalExecution(verify = {HasDatasenseSupport.class})
  public void testOverrideMetadata_Output() {
    logger.debug("- testOverrideMetadata_Output");
    assumeThat(currentProcessor.getOutputDataMapperType(), not(isEmptyOrNullString()));
    selectDataMapperPropertiesTab();
    try {
      bot.toolbarButtonWithTooltipInGroup("Edit", "Output").click();
      bot.comboBoxWithLabelInGroup("Connector", "Output").setSelection(configName);
      // The radio here is looked up inside the Output group, while the Input test uses
      // studioBot.selectRadio.
      bot.radioInGroup("By Operation", "Output").click();
      bot.comboBoxWithLabelInGroup("Operation", "Output").setSelection(currentProcessor.getXmlName());
      assertThat(bot.comboBoxWithLabelInGroup("Object", "Output").items(), hasItemInArray(currentProcessor.getOutputDataMapperType()));
      bot.comboBoxWithLabelInGroup("Object", "Output").setSelection(currentProcessor.getOutputDataMapperType());
    } catch (WidgetNotFoundException e) {
      fail(new StringBuilder("No widget found for output mapping: ").append(e.getMessage()).toString());
    }
  }

  @Test
  @ConditionalExecutionRule.ConditionalExecution(verify = {HasNoMetadata.class})
  public void testEmptyMetadataRetrieved() {
    logger.debug("- testEmptyMetadataRetrieved");
    selectDataMapperPropertiesTab();
    SWTBotPreferences.TIMEOUT = 300;
    try {
      // With no metadata, both the Input and Output Target combos must read "Payload - Unknown".
      assertThat(bot.comboBoxWithLabelInGroup("Target:", "Input").getText(), equalTo("Payload - Unknown"));
    } catch (WidgetNotFoundException e) {
      fail("Output fields are missing");
    }

    try {
      assertThat(bot.comboBoxWithLabelInGroup("Target:", "Output").getText(), equalTo("Payload - Unknown"));
    } catch (WidgetNotFoundException e) {
      fail("Output fields are missing");
    }
  }

  private void initializeDMapperBuildingBlocksWithCurrentProcessorData() {
    logger.debug("- initializeDMapperBuildingBlocksWithCurrentProcessorData");
    SWTBotPreferences.TIMEOUT = 10000;
    String connectorName = connectorProperties.getName();

    // Matches the two connector entries in the flow; indexes are 1 and 2.
    final int connectorInstancesInFlow = 2;
    for (int index = 1; index <= connectorInstancesInFlow; index++) {
      flowHandler.selectPropertiesViewTab(connectorName, index);

      studioBot.selectConfig(configName);
      studioBot.selectOperation(currentProcessor.getName());

      // The second argument passes the connector's dynamic-metadata flag; the connectivity tests
      // pass false there.
      studioBot.setAttributeFields(currentProcessor.getRequiredAttributes(), connectorProperties.hasDynamicMetadata());

      studioBot.setChildFields(currentProcessor.getRequiredChilds(), ElementChild.ChildDescriptionType.REFERENCE,
                               ElementAttribute.AttributeType.REQUIRED);

      // Saved on each pass so the DataMapper reads the updated operation and fields when it is
      // selected.
      studioBot.saveAllEditors();
    }
  }

  private void selectDataMapperPropertiesTab() {
    // The editor is found by project name, which is the same NEWPROJECT_NAME given to
    // initializeProject.
    SWTBotGefEditor editor = bot.gefEditor(NEWPROJECT_NAME);
    editor.getEditPart(DATA_MAPPER).click();
    bot.viewByTitle(DATA_MAPPER).setFocus();
    // Waits until the progress bar closes so the group widgets are filled before they are read.
    studioBot.waitUntilProgressBarIsClosed();
  }

  private void assertGroupRetrievedExpectedType(String group, String expectedType) {
    // The combo shows the type prefixed by "Payload - ", and the Type text shows it bare.
    assertThat(bot.comboBoxWithLabelInGroup("Target:", group).getText(), equalTo("Payload - " + expectedType));
    assertThat(bot.textWithLabelInGroup("Type:", group).getText(), equalTo(expectedType));
  }
}

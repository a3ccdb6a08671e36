/*
 * Drives the Eclipse-based editor through SWTBot to check, once for each connector operation, that
 * a DataMapper placed between two connector instances picks up input and output metadata. JUnit's
 * Parameterized runner builds one instance per processor returned by dataProvider. projectSetup
 * runs only once, creating a shared project whose flow is HTTP, connector, DataMapper, connector,
 * plus one config with required values. Before every test, setUp writes the current processor's
 * operation and required fields into both connector instances, so each test opens the DataMapper
 * against that processor. Project and config names sit in static fields that class-level setup,
 * tests and cleanup all share.
 */
package com.calralia.connectors.interop.test.testcase;

import com.calralia.connectors.interop.model.processor.ConnectorProcessor;
import com.calralia.connectors.interop.model.processor.ElementAttribute;
import com.calralia.connectors.interop.model.processor.ElementChild.ChildDescriptionType;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule.ConditionalExecution;
import com.calralia.connectors.interop.test.rule.condition.DMapperTestEnabledInSuite;
import com.calralia.connectors.interop.test.rule.condition.HasDatasenseSupport;
import com.calralia.connectors.interop.test.rule.condition.HasNoMetadata;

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
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.xml.sax.SAXException;

import static com.calralia.connectors.interop.model.processor.ElementAttribute.AttributeType.REQUIRED;
import static com.calralia.connectors.interop.test.suite.ConnectorTestSuite.connectorOverridesFile;
import static com.calralia.connectors.interop.test.suite.ConnectorTestSuite.connectorTestDataFile;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItemInArray;
import static org.hamcrest.Matchers.isEmptyOrNullString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.fail;

@RunWith(value = Parameterized.class)
@ConditionalExecution(verify = DMapperTestEnabledInSuite.class)
public class DatamapperTestCases extends ConnectorTestCases {

    /**
     * Also the title of the flow editor looked up with bot.gefEditor in the CheckInput and
     * CheckOutput tests.
     */
    private static final String NEWPROJECT_NAME = "newproject";
    /**
     * Serves as the building-block name in the flow and as the name of the edit part and view that
     * each test opens.
     */
    private static final String DATA_MAPPER = "DataMapper";

    private static String projectName = "";
    private static String configName = "";

    @Rule
    public ConditionalExecutionRule conditionalTestRule;

    private ConnectorProcessor currentProcessor = null;

    /**
     * Called once per tuple from dataProvider; the first argument only feeds the display name
     * pattern.
     */
    public DatamapperTestCases(String name, ConnectorProcessor processor) {
        currentProcessor = processor;
        conditionalTestRule = new ConditionalExecutionRule(connectorProperties, currentProcessor);
    }

    /**
     * The {0} pattern puts each operation's XML name into the test names shown by the runner.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> dataProvider() throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
        // Must run before the loop, which reads connectorProcessors, and before projectSetup,
        // which reads connectorProperties; the runner calls dataProvider before any @BeforeClass
        // method.
        initializeConnectorData(connectorTestDataFile, connectorOverridesFile);

        List<Object[]> testData = new ArrayList<Object[]>();

        for (ConnectorProcessor current : connectorProcessors) {
            // Each tuple is {xml name, processor}, matching the constructor's parameter order; a
            // list of 3 processors gives 3 runs of every test.
            Object[] tuple = new Object[] { current.getXmlName(), current };

            testData.add(tuple);
        }

        return testData;
    }

    @BeforeClass
    public static void projectSetup() {
        Logger.getLogger("DataMapperTestCases").debug("Setup project");

        projectName = NEWPROJECT_NAME;

        // The connector appears twice, once before the DataMapper and once after it. The helper's
        // loop over instances 1 and 2 relies on this count.
        String[] flow = { "HTTP", connectorProperties.getName(), DATA_MAPPER, connectorProperties.getName() };

        Integer runtimeIndex = 0;

        initializeProject(projectName, flow, runtimeIndex);

        // The config is created once with REQUIRED attributes. Its name is later selected in both
        // connector instances and in the Connector combo of the metadata editors.
        configName = createConfig(REQUIRED);
    }

    @AfterClass
    public static void projectCleanUp() {
        Logger.getLogger("DataMapperTestCases").debug("Cleanup project");

        actionsHelper.closeAllShells();
        actionsHelper.closeAllEditors();
        actionsHelper.deleteProject(projectName);
    }

    @Before
    @Override
    public void setUp() throws Exception {
        logger.debug("Test setup init");

        // Every connector instance in the flow needs its properties set
        // so the DataMapper can retrieve input and output metadata
        initializeDMapperBuildingBlocksWithCurrentProcessorData();

        // This line runs after the helper, which raised the SWTBot wait to 10000 ms for property
        // editing. Resetting it here gives each test a 5000 ms default; swapping the two steps
        // would leave tests at 10000 ms.
        SWTBotPreferences.TIMEOUT = 5000;
    }

    @After
    public void tearDown() {
        logger.debug("Test teardown init");
        // Closes dialogs a test may have left open, so the next run's setUp starts from the main
        // window.
        bot.closeAllShells();
    }

    @Test
    @ConditionalExecution(verify = HasDatasenseSupport.class)
    public void testPerceptiveFlowDesign_CheckInput() {
        logger.debug("- testPerceptiveFlowDesign_CheckInput");

        // Skip if Input type not set
        Assume.assumeThat(currentProcessor.getInputDataMapperType(), not(isEmptyOrNullString()));

        // Open DataMapper by clicking on the DataMapper processor
        SWTBotGefEditor editor = bot.gefEditor(NEWPROJECT_NAME);
        editor.getEditPart(DATA_MAPPER).click();

        // Focus the DataMapper view
        bot.viewByTitle(DATA_MAPPER).setFocus();

        // Waits for the progress bar to close, so the fields are read only after it is gone.
        actionsHelper.waitUntilProgressBarIsClosed();

        // Reduce timeout to 300ms
        SWTBotPreferences.TIMEOUT = 300;

        try {
            // The Source combo shows the type prefixed with "Payload - ", while the Type text
            // holds the bare name; for a type Account the expected values are "Payload - Account"
            // and "Account".
            assertThat(bot.comboBoxWithLabelInGroup("Source:", "Input").getText(), equalTo("Payload - " + currentProcessor.getInputDataMapperType()));
            assertThat(bot.textWithLabelInGroup("Type:", "Input").getText(), equalTo(currentProcessor.getInputDataMapperType()));
        } catch(WidgetNotFoundException e) {
            // A missing widget is turned into a test failure rather than an error; with the 300 ms
            // wait this point is reached quickly.
            fail("Input fields are missing");
        }
    }

    @Test
    @ConditionalExecution(verify = HasDatasenseSupport.class)
    public void testPerceptiveFlowDesign_CheckOutput() {
        logger.debug("- testPerceptiveFlowDesign_CheckOutput");

        // Skip if Output type not set
        Assume.assumeThat(currentProcessor.getOutputDataMapperType(), not(isEmptyOrNullString()));

        // Open DataMapper by clicking on the DataMapper processor
        SWTBotGefEditor editor = bot.gefEditor(NEWPROJECT_NAME);
        editor.getEditPart(DATA_MAPPER).click();

        // Focus the DataMapper view
        bot.viewByTitle(DATA_MAPPER).setFocus();

        actionsHelper.waitUntilProgressBarIsClosed();

        // Reduce timeout to 300ms
        SWTBotPreferences.TIMEOUT = 300;

        try {
            // Same check as the input test, applied to the Output group, where the combo is
            // labelled Target.
            assertThat(bot.comboBoxWithLabelInGroup("Target:", "Output").getText(), equalTo("Payload - " + currentProcessor.getOutputDataMapperType()));
            assertThat(bot.textWithLabelInGroup("Type:", "Output").getText(), equalTo(currentProcessor.getOutputDataMapperType()));
        } catch(WidgetNotFoundException e) {
            fail("Output fields are missing");
        }
    }

    @Test
    @ConditionalExecution(verify = HasDatasenseSupport.class)
    public void testOverrideMetadata_Input() {
        logger.debug("- testOverrideMetadata_Input");

        // Skip if Input type is not set
        Assume.assumeThat(currentProcessor.getInputDataMapperType(), not(isEmptyOrNullString()));

        // Open DataMapper by clicking on the DataMapper processor
        SWTBotGefEditor editor = bot.gefEditor(projectName);
        editor.getEditPart(DATA_MAPPER).click();

        // Focus the DataMapper view
        bot.viewByTitle(DATA_MAPPER).setFocus();

        actionsHelper.waitUntilProgressBarIsClosed();

        try {
            // Opens the metadata editor for the Input side. The next steps pick the shared config,
            // choose metadata by operation, and then pick the object type.
            bot.toolbarButtonWithTooltipInGroup("Edit", "Input").click();

            bot.comboBoxWithLabelInGroup("Connector", "Input").setSelection(configName);

            actionsHelper.selectRadio("By Operation");

            // Operations are listed by XML name, the same value used in the test's display name.
            bot.comboBoxWithLabelInGroup("Operation", "Input").setSelection(currentProcessor.getXmlName());
            // Checking that the type is among the items first gives a readable failure before
            // setSelection is tried.
            assertThat(bot.comboBoxWithLabelInGroup("Object", "Input").items(), hasItemInArray(currentProcessor.getInputDataMapperType()));
            bot.comboBoxWithLabelInGroup("Object", "Input").setSelection(currentProcessor.getInputDataMapperType());
        } catch(WidgetNotFoundException e) {
            // The cause of the lookup failure is appended to help tell which step's widget was
            // absent.
            fail("No widget found for Input mapping: " + e.getCause());
        }
    }

    @Test
    @ConditionalExecution(verify = HasDatasenseSupport.class)
    public void testOverrideMetadata_Output() {
        logger.debug("- testOverrideMetadata_Output");

        // Skip if Output type is not set
        Assume.assumeThat(currentProcessor.getOutputDataMapperType(), not(isEmptyOrNullString()));

        // Open DataMapper by clicking on the DataMapper processor
        SWTBotGefEditor editor = bot.gefEditor(projectName);
        editor.getEditPart(DATA_MAPPER).click();

        // Focus the DataMapper view
        bot.viewByTitle(DATA_MAPPER).setFocus();

        actionsHelper.waitUntilProgressBarIsClosed();

        try {
            // Mirrors the input override on the Output group. Here the radio button is located
            // within the Output group instead of through the helper.
            bot.toolbarButtonWithTooltipInGroup("Edit", "Output").click();

            bot.comboBoxWithLabelInGroup("Connector", "Output").setSelection(configName);

            bot.radioInGroup("By Operation", "Output").click();

            bot.comboBoxWithLabelInGroup("Operation", "Output").setSelection(currentProcessor.getXmlName());
            assertThat(bot.comboBoxWithLabelInGroup("Object", "Output").items(), hasItemInArray(currentProcessor.getOutputDataMapperType()));
            bot.comboBoxWithLabelInGroup("Object", "Output").setSelection(currentProcessor.getOutputDataMapperType());
        } catch(IndexOutOfBoundsException e) {
            fail("No output mapped");
        } catch(WidgetNotFoundException e) {
            fail("No widget found for output mapping: " + e.getCause());
        }
    }

    @Test
    @ConditionalExecution(verify = HasNoMetadata.class)
    public void testEmptyMetadataRetrieved() {
        logger.debug("- testEmptyMetadataRetrieved");

        // Open DataMapper by clicking on the DataMapper processor
        SWTBotGefEditor editor = bot.gefEditor(projectName);
        editor.getEditPart(DATA_MAPPER).click();

        // Focus the DataMapper view
        bot.viewByTitle(DATA_MAPPER).setFocus();

        actionsHelper.waitUntilProgressBarIsClosed();

        // A short wait is enough here because both lookups below are expected to fail.
        SWTBotPreferences.TIMEOUT = 300;

        try {
            // With no metadata, the Input group should offer no Connector combo; reaching fail
            // means the combo was found.
            bot.comboBoxWithLabelInGroup("Connector", "Input");
            fail("Dropdown Widget 'Connector' in 'Input' group should not be found");
        } catch(WidgetNotFoundException e) {
            // The message is checked for both label and group, to confirm the exception came from
            // this lookup.
            assertThat(e.getMessage(), containsString("Connector"));
            assertThat(e.getMessage(), containsString("Input"));
        }

        try {
            bot.comboBoxWithLabelInGroup("Connector", "Output");
            fail("Dropdown Widget 'Connector' in 'Output' group should not be found");
        } catch(WidgetNotFoundException e) {
            assertThat(e.getMessage(), containsString("Connector"));
            assertThat(e.getMessage(), containsString("Output"));
        }
    }

    // ----------------------------------------------------------- Assistant methods

    private void initializeDMapperBuildingBlocksWithCurrentProcessorData() {
        // Runs before every test to point both connector instances at the current processor. Each
        // instance gets the shared config, the operation, required attributes and required
        // children, and is saved before the next instance.
        logger.debug("- initializeDMapperBuildingBlocksWithCurrentProcessorData");

        // Ten seconds for the property editing below; setUp lowers the wait again once this
        // returns.
        SWTBotPreferences.TIMEOUT = 10000;

        // Set properties of all building blocks
        // with values suitable for retrieving DataMapper metadata
        String connectorName = connectorProperties.getName();
        // Matches the two connector entries in the flow built by projectSetup. Indices start at 1,
        // so the loop visits 1 and 2.
        int connectorInstancesInFlow = 2;

        for (int index=1; index<=connectorInstancesInFlow; index++) {
            flowHandler.selectPropertiesViewTab(connectorName, index);
            actionsHelper.selectConfig(configName);
            actionsHelper.selectOperation(currentProcessor.getName());
            actionsHelper.setAttributeFields(currentProcessor.getRequiredAttributes(), connectorProperties.hasDynamicMetadata());
            // Required children are entered in REFERENCE form.
            actionsHelper.setChildFields(currentProcessor.getRequiredChilds(), ChildDescriptionType.REFERENCE, ElementAttribute.AttributeType.REQUIRED);
            // Saving inside the loop stores each instance's properties before the next tab is
            // selected.
            actionsHelper.saveAllEditors();
        }
    }
}

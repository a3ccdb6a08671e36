/*
 * Checks, for each connector operation, that the Problems view reports errors when required fields
 * are cleared and none when they are filled. The Parameterized runner creates one instance per
 * processor from dataProvider. projectSetup runs once, building a flow of HTTP followed by a
 * single connector instance, creating a config, and clearing the errors view. Each test selects
 * the operation on that instance, edits its fields, saves, switches to Problems, saves again,
 * pauses, and then reads the first row of the Problems tree. Project and config names are static
 * so that class-level setup, tests and cleanup share them.
 */
package com.calralia.connectors.interop.test.testcase;

import com.calralia.connectors.interop.model.processor.ConnectorProcessor;
import com.calralia.connectors.interop.model.processor.ElementAttribute;
import com.calralia.connectors.interop.model.processor.ElementChild.ChildDescriptionType;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule.ConditionalExecution;
import com.calralia.connectors.interop.test.rule.condition.ProcessorHasRequiredFields;
import com.calralia.connectors.interop.test.rule.condition.XmlTestEnabledInSuite;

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
import org.junit.runners.Parameterized.Parameters;
import org.xml.sax.SAXException;

import static com.calralia.connectors.interop.model.processor.ElementAttribute.AttributeType.REQUIRED;
import static com.calralia.connectors.interop.test.suite.ConnectorTestSuite.connectorOverridesFile;
import static com.calralia.connectors.interop.test.suite.ConnectorTestSuite.connectorTestDataFile;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(value = Parameterized.class)
@ConditionalExecution(verify = XmlTestEnabledInSuite.class)
public class XmlGenerationTestCases extends ConnectorTestCases {

    private static final String ERROR_TEXT = "error";
    private static final String NEWPROJECT_NAME = "newproject";

    private static String projectName = "";
    private static String configName = "";

    @Rule
    public ConditionalExecutionRule conditionalTestRule;

    private ConnectorProcessor currentProcessor = null;

    /**
     * Called once per tuple from dataProvider. The rule is built here so its conditions use this
     * instance's processor.
     */
    public XmlGenerationTestCases(String name, ConnectorProcessor processor) {
        currentProcessor = processor;
        conditionalTestRule = new ConditionalExecutionRule(connectorProperties, currentProcessor);
    }

    @Parameters(name = "{0}")
    public static Collection<Object[]> dataProvider() throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
        // Must run before the loop reads connectorProcessors and before projectSetup reads
        // connectorProperties; the runner calls dataProvider first.
        initializeConnectorData(connectorTestDataFile, connectorOverridesFile);

        List<Object[]> testData = new ArrayList<Object[]>();

        for (ConnectorProcessor current : connectorProcessors) {
            Object[] tuple = new Object[] { current.getXmlName(), current };

            testData.add(tuple);
        }

        return testData;
    }

    @BeforeClass
    public static void projectSetup() {
        projectName = NEWPROJECT_NAME;
        Integer runtimeIndex = 0;

        // Only one connector instance is added, so every test addresses index 1.
        String[] flow = { "HTTP", connectorProperties.getName() };

        initializeProject(projectName, flow, runtimeIndex);
        configName = createConfig(REQUIRED);

        // Clearing the errors view after setup keeps entries left by project creation out of the
        // Errors row checks.
        actionsHelper.clearErrorsView();
    }

    @AfterClass
    public static void projectCleanUp() {
        actionsHelper.closeAllShells();
        actionsHelper.closeAllEditors();
        actionsHelper.deleteProject(projectName);
    }

    @Before
    @Override
    public void setUp() throws Exception {
        // Every test starts with a 5000 ms SWTBot wait.
        SWTBotPreferences.TIMEOUT = 5000;
    }

    @After
    public void tearDown() {
        // Closes dialogs left by a test so the next one starts from the main window.
        actionsHelper.closeAllShells();
    }

    @Test
    @ConditionalExecution(verify = ProcessorHasRequiredFields.class)
    public void testXmlNoneRequiredSet_ErrorsFound() {
        String connectorName = connectorProperties.getName();
        Map<String, ElementAttribute> requiredAttributes = currentProcessor.getRequiredAttributes();

        flowHandler.selectPropertiesViewTab(connectorName, 1);

        actionsHelper.selectOperation(currentProcessor.getName());

        // Clearing every required attribute should leave the operation invalid. The
        // ProcessorHasRequiredFields condition limits this test to processors that have such
        // fields.
        actionsHelper.clearFields(requiredAttributes);

        actionsHelper.saveAllEditors();

        actionsHelper.selectView("Problems");

        actionsHelper.waitUntilProgressBarIsClosed();

        // Save again after switching to the Problems view
        actionsHelper.saveAllEditors();

        // The tree is read only after this pause, so the second save has had time to show in
        // Problems.
        safeSleep(3000);

        SWTBotTree tree = gefbot.tree();

        // Row 0, column 0 of the Problems tree must be the Errors category; both "Errors (1 item)"
        // and "Errors (2 items)" match the pattern.
        assertTrue(tree.select(0).cell(0, 0).matches(".*Errors .*\\(.* item(s)?\\).*"));
    }

    @Test
    public void testXmlAllRequiredSet_ReferencedAttributes_NoErrorFound() {
        String connectorName = connectorProperties.getName();

        flowHandler.selectPropertiesViewTab(connectorName, 1);

        actionsHelper.selectOperation(currentProcessor.getName());

        actionsHelper.setAttributeFields(currentProcessor.getRequiredAttributes(), connectorProperties.hasDynamicMetadata());
        // Children are given in REFERENCE form; the next test repeats these steps with COMPLEX, so
        // both forms are validated.
        actionsHelper.setChildFields(currentProcessor.getRequiredChilds(), ChildDescriptionType.REFERENCE, ElementAttribute.AttributeType.REQUIRED);

        actionsHelper.saveAllEditors();

        actionsHelper.selectView("Problems");

        actionsHelper.waitUntilProgressBarIsClosed();

        // Save again after switching to the Problems view
        actionsHelper.saveAllEditors();

        safeSleep(3000);

        SWTBotTree tree = gefbot.tree();

        // The check runs only when the tree has items; an empty Problems tree passes without any
        // assertion.
        if ((tree.hasItems()) && (tree.select(0).hasItems())) {
            assertFalse(tree.select(0).cell(0, 0).matches(".*Errors .*\\(.* item(s)?\\).*"));
        }
    }

    @Test
    public void testXmlAllRequiredSet_DefinedAttributes_NoErrorFound() {
        logger.debug("testXmlAllRequiredSet_DefinedAttributes_NoErrorFound");

        String connectorName = connectorProperties.getName();

        flowHandler.selectPropertiesViewTab(connectorName, 1);

        actionsHelper.selectOperation(currentProcessor.getName());

        actionsHelper.setAttributeFields(currentProcessor.getRequiredAttributes(), connectorProperties.hasDynamicMetadata());
        // COMPLEX children instead of REFERENCE; every other step matches the previous test.
        actionsHelper.setChildFields(currentProcessor.getRequiredChilds(), ChildDescriptionType.COMPLEX, ElementAttribute.AttributeType.REQUIRED);

        actionsHelper.saveAllEditors();

        actionsHelper.selectView("Problems");

        actionsHelper.waitUntilProgressBarIsClosed();

        // Save again after switching to the Problems view
        actionsHelper.saveAllEditors();

        safeSleep(3000);

        SWTBotTree tree = gefbot.tree();

        if ((tree.hasItems()) && (tree.select(0).hasItems())) {
            // Passes when the first row is anything other than an Errors category, such as a
            // Warnings row.
            assertFalse(tree.select(0).cell(0, 0).matches(".*Errors .*\\(.* item(s)?\\).*"));
        }
    }
}

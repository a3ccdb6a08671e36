/*
 * Runs SWTBot checks of the DataMapper's Input and Output metadata in the Studio UI, once for each
 * connector processor that the parameterized data provider returns. One project is built per class
 * with an HTTP, connector, DataMapper, connector flow, plus a config whose name is kept in a
 * static field. Before each test, both connector instances get the current processor's operation
 * and required fields and are saved. Each test then selects the DataMapper element, focuses its
 * view and asserts on combo and text widgets in the Input or Output group, turning a missing
 * widget into a failure. Conditional-execution rules and assumptions on the expected type decide
 * which tests run for a given processor.
 */
package com.calralia.connectors.interop.test.testcase;

import com.calralia.connectors.interop.exception.ConnectorTestCaseException;
import com.calralia.connectors.interop.exception.FlowHandlerException;
import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.swtbot.util.BotTimeoutHandler;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.condition.DMapperTestEnabledInSuite;
import com.calralia.connectors.interop.test.rule.condition.HasDatasenseSupport;
import com.calralia.connectors.interop.test.rule.condition.HasNoMetadata;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;
import com.calralia.connectors.testdata.model.ControllerGroup;
import com.calralia.connectors.testdata.model.ElementComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.swtbot.eclipse.gef.finder.widgets.SWTBotGefEditor;
import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Tests the DataMapper functionality, with focus on the perceptive flow design
 * (metadata functionality)
 */
@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(verify = DMapperTestEnabledInSuite.class)
public class DatamapperTestCases extends ConnectorTestCases {

	private static final String PROJECT_NAME = "newproject";
	private static final String DATA_MAPPER = "DataMapper";
	/**
	 * Static because the class-level setup writes it and every parameterized instance reads it; it
	 * stays empty until projectSetup has created the config.
	 */
	private static String configName = "";
	private ProcessorWrapper currentProcessor = null;

	@Rule
	public ConditionalExecutionRule conditionalTestRule;

	/**
	 * The name argument is not stored; it exists so the "{0}" pattern in the parameters annotation
	 * can label each run.
	 */
	public DatamapperTestCases(String name, ProcessorWrapper processor) {
		this.currentProcessor = processor;
		// Built per instance with this processor, so the rule's conditions can judge each
		// parameter set separately.
		conditionalTestRule = new ConditionalExecutionRule(connectorProperties,
				this.currentProcessor);
	}

	@Parameterized.Parameters(name = "{0}")
	public static Collection<Object[]> dataProvider()
			throws ConnectorTestCaseException {
		// JUnit's Parameterized runner calls this method before the @BeforeClass method, so the
		// connector data has to be loaded here for connectorProcessors to be filled.
		initializeConnectorData(ConnectorTestSuite.connectorTestDataFile,
				ConnectorTestSuite.connectorOverridesFile);
		List<Object[]> testData = new ArrayList<Object[]>();
		for (ProcessorWrapper current : connectorProcessors) {
			// The first element becomes the test name and the second element is passed to the
			// constructor as the processor.
			Object[] tuple = new Object[] { current.getXmlName(), current };
			testData.add(tuple);
		}
		return testData;
	}

	@BeforeClass
	public static void projectSetup() {
		Logger.getLogger(DatamapperTestCases.class.getCanonicalName()).debug(
				"Setup project");
		// The connector appears twice in this flow, once on each side of the DataMapper, which is
		// why the per-test setup loops over two instances.
		String[] flow = new String[] { "HTTP", connectorProperties.getName(),
				DATA_MAPPER, connectorProperties.getName() };
		Integer runtimeIndex = 0;
		initializeProject(PROJECT_NAME, flow, runtimeIndex);
		// The returned name is later chosen in each connector instance and in the metadata
		// override dialogs.
		configName = createConfig(ElementComponent.AttributeType.REQUIRED);
	}

	@AfterClass
	public static void projectCleanUp() {
		Logger.getLogger(DatamapperTestCases.class.getCanonicalName()).debug(
				"Cleanup project");
		// Open shells and editors are closed first so that nothing is still holding the project
		// when it is deleted.
		studioBot.closeAllShells();
		studioBot.closeAllEditors();
		studioBot.deleteProject(PROJECT_NAME);
	}

	@Override
	@Before
	public void setUp() throws Exception {
		logger.debug("Test setup init");
		initializeDMapperBuildingBlocksWithCurrentProcessorData();
		// The setup helper resets the timeout when it finishes, so the test body starts with this
		// 5000 value.
		BotTimeoutHandler.set(5000);
	}

	@After
	public void tearDown() {
		logger.debug("Test teardown init");
		// Closing dialogs left open by a test keeps the next setUp able to reach the editor and
		// properties views.
		bot.closeAllShells();
	}

	@Test
	@ConditionalExecutionRule.ConditionalExecution(verify = HasDatasenseSupport.class)
	public void testPerceptiveFlowDesign_CheckInput() {
		logger.debug("- testPerceptiveFlowDesign_CheckInput");
		// An empty or null expected type marks the test as skipped rather than failed.
		Assume.assumeThat(currentProcessor.getInputDataMapperType(),
				Matchers.not(Matchers.isEmptyOrNullString()));

		selectDataMapperPropertiesTab();
		// short timeout for the widget lookups below
		BotTimeoutHandler.set(300);
		try {
			// Any lookup that fails inside the helper throws WidgetNotFoundException, and that is
			// reported below as a plain test failure.
			assertGroupRetrievedExpectedType(
					"Input",
					currentProcessor.getInputDataMapperType());
		} catch (WidgetNotFoundException e) {
			fail("Input fields are missing");
		}
	}

	@Test
	@ConditionalExecutionRule.ConditionalExecution(verify = HasDatasenseSupport.class)
	public void testPerceptiveFlowDesign_CheckOutput() {
		logger.debug("- testPerceptiveFlowDesign_CheckOutput");
		Assume.assumeThat(currentProcessor.getOutputDataMapperType(),
				Matchers.not(Matchers.isEmptyOrNullString()));

		selectDataMapperPropertiesTab();
		// short timeout for the widget lookups below
		BotTimeoutHandler.set(300);
		try {
			assertGroupRetrievedExpectedType(
					"Output",
					currentProcessor.getOutputDataMapperType());
		} catch (WidgetNotFoundException e) {
			fail("Output fields are missing");
		}
	}

	@Test
	@ConditionalExecutionRule.ConditionalExecution(verify = HasDatasenseSupport.class)
	public void testOverrideMetadata_Input() {
		logger.debug("- testOverrideMetadata_Input");
		Assume.assumeThat(currentProcessor.getInputDataMapperType(),
				Matchers.not(Matchers.isEmptyOrNullString()));

		selectDataMapperPropertiesTab();
		try {
			// This sequence opens the Input metadata editor, picks the shared config, switches to
			// operation-based selection and picks the processor's operation.
			bot.toolbarButtonWithTooltipInGroup("Edit",
					"Input").click();
			bot.comboBoxWithLabelInGroup("Connector",
					"Input").setSelection(configName);
			studioBot.selectRadio("By Operation");
			bot.comboBoxWithLabelInGroup("Operation",
					"Input").setSelection(currentProcessor.getXmlName());
			// Checking that the type is offered before selecting it gives a matcher message that
			// lists the available items when the type is absent.
			MatcherAssert.assertThat(
					bot.comboBoxWithLabelInGroup("Object",
							"Input").items(),
					Matchers.hasItemInArray(currentProcessor.getInputDataMapperType()));
			bot.comboBoxWithLabelInGroup("Object",
					"Input").setSelection(
					currentProcessor.getInputDataMapperType());
		} catch (WidgetNotFoundException e) {
			fail("No widget found for Input mapping: " + e.getMessage());
		}
	}

	@Test
	@ConditionalExecutionRule.ConditionalExecution(verify = HasDatasenseSupport.class)
	public void testOverrideMetadata_Output() {
		logger.debug("- testOverrideMetadata_Output");
		Assume.assumeThat(currentProcessor.getOutputDataMapperType(),
				Matchers.not(Matchers.isEmptyOrNullString()));

		selectDataMapperPropertiesTab();
		try {
			bot.toolbarButtonWithTooltipInGroup("Edit",
					"Output").click();
			bot.comboBoxWithLabelInGroup("Connector",
					"Output").setSelection(configName);
			// Here the radio button is looked up inside the Output group, by its label and group
			// name.
			bot.radioInGroup("By Operation", "Output")
					.click();
			bot.comboBoxWithLabelInGroup("Operation",
					"Output").setSelection(currentProcessor.getXmlName());
			MatcherAssert.assertThat(
					bot.comboBoxWithLabelInGroup("Object",
							"Output").items(),
					Matchers.hasItemInArray(currentProcessor.getOutputDataMapperType()));
			bot.comboBoxWithLabelInGroup("Object",
					"Output").setSelection(
					currentProcessor.getOutputDataMapperType());
		} catch (WidgetNotFoundException e) {
			fail("No widget found for output mapping: " + e.getMessage());
		}
	}

	@Test
	@ConditionalExecutionRule.ConditionalExecution(verify = HasNoMetadata.class)
	public void testEmptyMetadataRetrieved() {
		logger.debug("- testEmptyMetadataRetrieved");
		selectDataMapperPropertiesTab();
		// short timeout for the widget lookups below
		BotTimeoutHandler.set(300);
		try {
			// With no metadata, both the Source and Target combos are expected to show "Payload -
			// Unknown".
			MatcherAssert.assertThat(
					bot.comboBoxWithLabelInGroup("Source:",
							"Input").getText(), Matchers.equalTo("Payload - Unknown"));
		} catch (WidgetNotFoundException e) {
			fail("Input fields are missing");
		}
		// Because fail throws, the Output check is reached only when the Input check has passed.
		try {
			MatcherAssert.assertThat(
					bot.comboBoxWithLabelInGroup("Target:",
							"Output").getText(), Matchers.equalTo("Payload - Unknown"));
		} catch (WidgetNotFoundException e) {
			fail("Output fields are missing");
		}

	}

	/**
	 * Fill all the necessary fields to generate the flow for the current
	 * processor
	 * 
	 * @throws FlowHandlerException
	 *             If there is an error setting up the various fields on the
	 *             flow.
	 */
	private void initializeDMapperBuildingBlocksWithCurrentProcessorData()
			throws FlowHandlerException {
		logger.debug("- initializeDMapperBuildingBlocksWithCurrentProcessorData");
		// A longer 10000 timeout covers the slower property-view interactions while the two
		// connector instances are configured.
		BotTimeoutHandler.set(10000);
		String connectorName = connectorProperties.getName();
		// This count must match the number of connector entries in the flow built by projectSetup.
		int connectorInstancesInFlow = 2;
		for (int index = 1; index <= connectorInstancesInFlow; index++) {
			// The index chooses the first and then the second occurrence of the connector in the
			// flow.
			flowHandler.selectPropertiesViewTab(connectorName, index);
			studioBot.selectConfig(configName);
			studioBot.selectOperation(currentProcessor.getCaption());
			studioBot.setAttributeFields(currentProcessor
					.getRequiredAttributes(), connectorProperties
					.hasDynamicMetadata());
			studioBot.setChildFields(currentProcessor.getRequiredChilds(),
					ControllerGroup.ChildDescriptionType.REFERENCE,
					ElementComponent.AttributeType.REQUIRED);
			// Saving after each instance makes the editor hold the configuration before the
			// DataMapper reads its metadata.
			studioBot.saveAllEditors();
		}
		BotTimeoutHandler.reset();
	}

	/**
	 * Selects the DataMapper element in the editor and then focuses the
	 * DataMapper view so the following SWTBot commands can reach its widgets
	 */
	private void selectDataMapperPropertiesTab() {
		SWTBotGefEditor editor = bot.gefEditor(PROJECT_NAME);
		editor.getEditPart(DATA_MAPPER).click();
		bot.viewByTitle(DATA_MAPPER).setFocus();
		// Waiting for the progress bar to close lets metadata retrieval finish before widget text
		// is read.
		studioBot.waitUntilProgressBarIsClosed();
	}

	private void assertGroupRetrievedExpectedType(String group,
			String expectedType) {
		// The group "Input" maps to the label "Source:", and any other group maps to "Target:".
		String labelName = (StringUtils.equals(group, "Input")) ? "Source:"
				: "Target:";

		// For an expected type "Account", the combo must read "Payload - Account" and the Type
		// field must read "Account".
		MatcherAssert.assertThat(bot.comboBoxWithLabelInGroup(labelName, group).getText(),
				Matchers.equalTo("Payload - " + expectedType));
		MatcherAssert.assertThat(bot.textWithLabelInGroup("Type:", group)
				.getText(), Matchers.equalTo(expectedType));
	}
}

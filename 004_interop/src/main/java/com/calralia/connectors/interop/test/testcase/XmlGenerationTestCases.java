/*
 * Checks validation problems for each of the connector's processors, with one parameterized run
 * per processor, named by its XML name. Once per class, a project named "newproject" is built with
 * an HTTP flow plus the connector, and a configuration with required attributes is added; at the
 * end shells and editors are closed and the project is deleted. Before each test the connector's
 * properties tab is selected and the processor's operation is chosen. Tests then clear or fill
 * required fields, open the Problems view and inspect the root label of its tree. A project-level
 * error label counts as failure only when there are more problems than the baseline.
 */
package com.calralia.connectors.interop.test.testcase;

import com.calralia.connectors.interop.exception.ConnectorTestCaseException;
import com.calralia.connectors.interop.exception.FlowHandlerException;
import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.swtbot.util.BotTimeoutHandler;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.rule.condition.ProcessorHasRequiredFields;
import com.calralia.connectors.interop.test.rule.condition.XmlTestEnabledInSuite;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;
import com.calralia.connectors.testdata.model.ControllerGroup;
import com.calralia.connectors.testdata.model.ElementComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swtbot.swt.finder.widgets.SWTBotTree;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
@ConditionalExecutionRule.ConditionalExecution(verify = XmlTestEnabledInSuite.class)
public class XmlGenerationTestCases extends ConnectorTestCases {

	/**
	 * The tree at this index among those the bot finds is read as the Problems view tree.
	 */
	private static final int INDEX_OF_PROBLEMS_TREE = 2;
	private static final int EXPECTED_OAUTH_ERRORS = 3;
	private static final int EXPECTED_HTTP_ERRORS = 1;
	private static final int TREE_ROOT = 0;
	private static final String NEWPROJECT_NAME = "newproject";
	/**
	 * Matches a root label such as "Errors (1 item)" or "Errors (3 items)".
	 */
	private final String PROJECT_ERROR_PATTERN = ".*Errors .*\\(.* item(s)?\\).*";
	private ProcessorWrapper currentProcessor = null;
	/**
	 * Static because the static class-level setup and cleanup both need the name.
	 */
	private static String projectName = "";

	@Rule
	public ConditionalExecutionRule conditionalTestRule;

	public XmlGenerationTestCases(String name, ProcessorWrapper processor) {
		this.currentProcessor = processor;
		// The rule gets the current processor so that per-method conditions such as
		// ProcessorHasRequiredFields can check it before the test runs.
		conditionalTestRule = new ConditionalExecutionRule(connectorProperties,
				this.currentProcessor);
	}

	@Parameterized.Parameters(name = "{0}")
	public static Collection<Object[]> dataProvider()
			throws ConnectorTestCaseException {
		initializeConnectorData(ConnectorTestSuite.connectorTestDataFile,
				ConnectorTestSuite.connectorOverridesFile);
		List<Object[]> testData = new ArrayList<Object[]>();
		for (ProcessorWrapper current : connectorProcessors) {
			Object[] tuple = new Object[] { current.getXmlName(), current };
			testData.add(tuple);
		}
		return testData;
	}

	@BeforeClass
	public static void projectSetup() {
		projectName = NEWPROJECT_NAME;
		Integer runtimeIndex = 0;
		// The flow array lists the HTTP component first, then the connector's own name.
		String[] flow = new String[] { "HTTP", connectorProperties.getName() };
		initializeProject(projectName, flow, runtimeIndex);
		createConfig(ElementComponent.AttributeType.REQUIRED);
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
		// The timeout is set before the selections below so that those widget lookups use it.
		BotTimeoutHandler.set(4000);
		flowHandler.selectPropertiesViewTab(connectorProperties.getName(), 1);
		studioBot.selectOperation(currentProcessor.getCaption());
	}

	@After
	public void tearDown() {
		studioBot.closeAllShells();
	}

	@Test
	@ConditionalExecutionRule.ConditionalExecution(verify = ProcessorHasRequiredFields.class)
	public void testXmlNoneRequiredSet_ErrorsFound() throws FlowHandlerException {
		Map<String, AttributeWrapper> requiredAttributes = currentProcessor
				.getRequiredAttributes();
		// Emptying every required attribute should make the validator report errors.
		studioBot.clearFields(requiredAttributes);

		studioBot.selectProblemsView();

		assertErrorsFound(gefbot.tree(INDEX_OF_PROBLEMS_TREE));
	}

	@Test
	public void testXmlAllRequiredSet_ReferencedAttributes_NoErrorFound()
			throws FlowHandlerException {
		studioBot.setAttributeFields(currentProcessor.getRequiredAttributes(),
				connectorProperties.hasDynamicMetadata());
		// REFERENCE fills required child elements by reference, whereas the next test uses COMPLEX
		// definitions.
		studioBot.setChildFields(currentProcessor.getRequiredChilds(),
				ControllerGroup.ChildDescriptionType.REFERENCE,
				ElementComponent.AttributeType.REQUIRED);

		studioBot.selectProblemsView();

		assertNoErrorsFound(gefbot.tree(INDEX_OF_PROBLEMS_TREE));
	}

	@Test
	public void testXmlAllRequiredSet_DefinedAttributes_NoErrorFound()
			throws FlowHandlerException {
		studioBot.setAttributeFields(currentProcessor.getRequiredAttributes(),
				connectorProperties.hasDynamicMetadata());
		studioBot.setChildFields(currentProcessor.getRequiredChilds(),
				ControllerGroup.ChildDescriptionType.COMPLEX,
				ElementComponent.AttributeType.REQUIRED);

		studioBot.selectProblemsView();

		assertNoErrorsFound(gefbot.tree(INDEX_OF_PROBLEMS_TREE));
	}

	/**
	 * Assert that errors do exist under the project.
	 */
	private void assertErrorsFound(SWTBotTree tree) {
		// Reads the first cell of the root row, which holds the problem category label.
		assertTrue(tree.select(TREE_ROOT).cell(0, 0)
				.matches(this.PROJECT_ERROR_PATTERN));
	}

	/**
	 * Assert that errors do NOT exist under the project.
	 */
	private void assertNoErrorsFound(SWTBotTree tree) {
		// Double-click the main node to expand its children
		tree.select(TREE_ROOT).getAllItems()[0].doubleClick();
		// The short-circuit order keeps an empty tree from being indexed. Problems are compared
		// against the baseline, so for an OAuth connector 4 nodes pass unchecked, while 5 trigger
		// the label check.
		boolean projectHasProblems = tree.hasItems() && tree.select(TREE_ROOT).hasItems()
				&& tree.select(TREE_ROOT).getAllItems()[0].getNodes().size() > expectedErrors();
		if (projectHasProblems) {
			assertFalse(tree.select(TREE_ROOT).cell(0, 0)
					.matches(this.PROJECT_ERROR_PATTERN));
		}
	}

	/**
	 * Number of problems expected in a project with no processor errors
	 * 
	 * @return Integer with number of expected errors
	 */
	private int expectedErrors() {
		// OAuth connectors expect 3 + 1 = 4 baseline problems, and other connectors expect only
		// the 1 HTTP problem.
		return connectorProperties.hasOAuthAuthentication() ? EXPECTED_OAUTH_ERRORS + EXPECTED_HTTP_ERRORS
				: EXPECTED_HTTP_ERRORS;
	}

}

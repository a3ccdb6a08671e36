/*
 * Provides a base for SWTBot GEF UI tests of a connector in the IDE, with all setup shared through
 * static fields. initializeConnectorData must run first: it reads the connector data and override
 * documents from the classpath or the file system, parses them, and stores the connector
 * properties, global config and processors. After that, project helpers create a plain or Maven
 * project, copy a properties file in and build an HTTP-plus-connector flow. Config helpers then
 * open the connector's global config dialog and fill required and optional attributes.
 * deletePreviusProject removes the project created under the fixed project name.
 */
package com.calralia.connectors.interop.test.base;

import com.calralia.connectors.interop.exception.ConnectorTestCaseException;
import com.calralia.connectors.interop.exception.FlowHandlerException;
import com.calralia.connectors.interop.exception.TestDataParserException;
import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.model.wrapper.ConfigWrapper;
import com.calralia.connectors.interop.model.wrapper.GlobalConfigWrapper;
import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.parser.TestDataParser;
import com.calralia.connectors.interop.swtbot.util.BotActionsHelper;
import com.calralia.connectors.interop.swtbot.util.BotTimeoutHandler;
import com.calralia.connectors.interop.swtbot.util.CoreUtils;
import com.calralia.connectors.interop.swtbot.util.FlowHandler;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ElementAttribute;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swtbot.eclipse.finder.widgets.SWTBotView;
import org.eclipse.swtbot.eclipse.gef.finder.SWTBotGefTestCase;
import org.eclipse.swtbot.eclipse.gef.finder.SWTGefBot;
import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotShell;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

/**
 * Subclasses share every static field, so connector data, bots and the class rule are common to
 * all test classes loaded in the same JVM.
 */
public abstract class ConnectorTestCases extends SWTBotGefTestCase {

	/**
	 * Key looked up first in the required and then in the optional attribute map to find the
	 * config's name field.
	 */
	private final static String NAME_ATTRIBUTE = "name";
	private static Logger parentLogger = Logger
			.getLogger(ConnectorTestCases.class.getCanonicalName());
	// Test Data Parser
	protected static TestDataParser dataParser = null;
	/**
	 * Fixed project name; createNewProjectAndOpenPropertiesView creates it and
	 * deletePreviusProject deletes it, so the two must agree.
	 */
	private final static String NEWPROJECT_NAME = "newproject";
	/**
	 * Group value that marks an attribute as part of the connection settings in
	 * isAttributeOfConnection.
	 */
	private final static String CONNECTION_GROUP = "Connection";

	/**
	 * Set by initializeParser and null until initializeConnectorData has parsed the data; project
	 * and config helpers dereference it.
	 */
	protected static ConnectorProperties connectorProperties = null;
	/**
	 * Holds both the OAuth and the non-OAuth config; getDefaultConfig picks one per the connector
	 * properties.
	 */
	protected static GlobalConfigWrapper connectorGlobalConfig = null;
	protected static List<ProcessorWrapper> connectorProcessors = null;

	// Instantiate Bot and Helpers
	protected static SWTGefBot gefbot = new SWTGefBot();
	/**
	 * Shared helper for project, shell and attribute-field actions used by every static helper
	 * below.
	 */
	protected static BotActionsHelper studioBot = new BotActionsHelper();
	/**
	 * Drives the same gefbot instance, so flow edits and dialog lookups act on one UI session.
	 */
	protected static FlowHandler flowHandler = new FlowHandler(gefbot);

	/**
	 * Named after the concrete subclass, unlike parentLogger, which is used by the static helpers.
	 */
	protected Logger logger = Logger.getLogger(getClass().getCanonicalName());

	/**
	 * Assigned only by initializeClassRulesListener; it stays null unless input data has been
	 * loaded.
	 */
	@ClassRule
	public static ConditionalExecutionRule conditionalClassExecutionRule;

	/**
	 * Together with overrideStream this acts as the "already initialized" flag: the streams are
	 * closed after parsing but the references stay non-null.
	 */
	private static InputStream dataStream;
	private static InputStream overrideStream;

	@Rule
	public TestRule watcher = new TestWatcher() {
		@Override
		protected void starting(Description description) {
			// Logs each test method name just before it runs.
			logger.info("Starting test: " + description.getMethodName());
		}
	};

	// Global Setup Methods
	@BeforeClass
	public static void enableErrorMessages() {
		// With AUTOMATED_MODE false, JFace shows error dialogs instead of suppressing them, so
		// they stay visible in the UI during tests.
		ErrorDialog.AUTOMATED_MODE = false;
	}

	// Global Setup Methods
	@BeforeClass
	public static void cleanInitialView() {
		// Runs once per test class before its tests, clearing the welcome view so it does not
		// cover other views.
		closeWelcomePage();
	}

	// **********************************************************************************
	// INPUT DATA METHOD SECTION
	// **********************************************************************************

	public static Boolean initializeConnectorData(String dataFile,
			String overridesFile) throws ConnectorTestCaseException {
		// Only the first call loads and parses data and returns true; later calls return false and
		// leave the parsed fields as they are.
		if (dataStream == null || overrideStream == null) {
			// The suite's playback delay becomes the default bot timeout, the one that
			// resetToDefault later restores.
			BotTimeoutHandler.setDefault(ConnectorTestSuite.defaultPlayBackDelay.intValue());
			initializeInputDocs(dataFile, overridesFile);
			initializeParser();
			initializeClassRulesListener();

			return true;
		} else {
			return false;
		}
	}

	private static void initializeInputDocs(String dataFile,
			String overridesFile) throws ConnectorTestCaseException {
		// Tries the context class loader first, so a classpath resource wins over a file path with
		// the same name.
		dataStream = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(dataFile);
		if (dataStream == null) {
			try {
				// Falls back to treating the name as a file path; a missing file becomes a
				// ConnectorTestCaseException.
				dataStream = new FileInputStream(dataFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new ConnectorTestCaseException(e.getMessage());
			}
		}
		// The override document is resolved the same way, classpath first and then the file
		// system.
		overrideStream = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(overridesFile);
		if (overrideStream == null) {
			try {
				overrideStream = new FileInputStream(overridesFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new ConnectorTestCaseException(e.getMessage());
			}
		}
	}

	/**
	 * Both streams are closed in the finally block whether or not parsing succeeds, so they cannot
	 * be read again.
	 */
	private static void initializeParser() throws ConnectorTestCaseException {
		dataParser = new TestDataParser();
		try {
			dataParser.parse(dataStream, overrideStream);

			connectorProperties = dataParser.getProperties();
			connectorGlobalConfig = dataParser.getConfig();
			connectorProcessors = dataParser.getProcessors();
		} catch (TestDataParserException e) {
			parentLogger.error(e.getMessage());
			e.printStackTrace();
			throw new ConnectorTestCaseException(e.getMessage());
		} finally {
			IOUtils.closeQuietly(dataStream);
			IOUtils.closeQuietly(overrideStream);
		}
	}

	protected static void initializeClassRulesListener() {
		// Holds after successful input loading because the closed streams are still non-null; it
		// builds the rule from the parsed properties and passes null as the second argument.
		if (dataStream != null && overrideStream != null) {
			conditionalClassExecutionRule = new ConditionalExecutionRule(
					connectorProperties, null);
		}
	}

	// **********************************************************************************
	// PROJECT CREATION METHOD SECTION
	// **********************************************************************************

	protected static void initializeProject(String projectName,
			String[] flowParts, Integer runtime) {
		// No dependencies, or an empty list, gives a plain project. Otherwise a Maven project is
		// created and each dependency jar is written into its pom.xml.
		if (connectorProperties.getDependencies() == null
				|| connectorProperties.getDependencies().isEmpty()) {
			studioBot.createNewProject(projectName, runtime);
		} else {
			String projectPath = studioBot.createNewMavenizedProject(projectName, runtime);
			// Fixed sleeps give background project creation and pom processing time to finish
			// before the next UI step.
			gefbot.sleep(20000);
			parentLogger.debug("Installing "
					+ connectorProperties.getDependencies().size() + " jars");
			CoreUtils.installJarsInMuleProjectPom(new File(projectPath,
					"pom.xml"), connectorProperties.getDependencies());
			gefbot.saveAllEditors();
			gefbot.sleep(5000);
			// Refreshes the project so the IDE picks up the edited pom, then waits for the refresh
			// and any blocking-operation dialog to close.
			studioBot.selectProject(projectName).contextMenu("Refresh").click();
			studioBot.waitUntilShellCloses("Refresh");
			studioBot.waitUntilShellCloses("User Operation Is Waiting");
			gefbot.sleep(20000);
			parentLogger.debug("Finished jar installation");
		}

		// Order matters: the properties file is copied on disk first, the refresh makes it
		// visible, and then the flow is built.
		moveCredentialsFile(projectName);
		refreshProject(projectName);
		createflow(projectName, flowParts);
	}

	private static void refreshProject(String projectName) {
		// Refreshes from the Package Explorer view, then re-activates whatever shell is active so
		// later bot actions target it.
		SWTBotView view = gefbot.viewByTitle("Package Explorer");
		view.bot().tree().select(projectName).contextMenu("Refresh").click();
		SWTBotShell shell = gefbot.activeShell();
		shell.activate();

	}

	/**
	 * Copies mule-app.properties from the working directory into the project's src/main/app folder
	 * under ./target/work/data.
	 */
	private static void moveCredentialsFile(String projectName) {
		File inputFile = new File("mule-app.properties");
		File outputFile = new File("./target/work/data/" + projectName
				+ "/src/main/app/mule-app.properties");
		// Files.copy without REPLACE_EXISTING throws if the target exists, so any previous copy is
		// deleted first.
		outputFile.delete();
		try {
			Files.copy(inputFile.toPath(), outputFile.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void createflow(String projectName, String[] flowParts) {
		// Builds the flow from the given parts in order, passing the "Use newest" option, then
		// waits for any blocking-operation dialog.
		flowHandler.createFlow(projectName, "Use newest", flowParts);
		studioBot.waitUntilShellCloses("User Operation Is Waiting");
		parentLogger.debug("Finished create flow");
	}

	// **********************************************************************************
	// CONFIG METHOD SECTION
	// **********************************************************************************

	protected static String createConfig(AttributeType attrTypes) {
		// Targets the first occurrence of the connector element in the flow. FlowHandlerException
		// is rethrown as the unchecked WidgetNotFoundException, so callers need not declare it.
		try {
			String id = flowHandler.getElementId(connectorProperties.getName(),
					1);
			flowHandler.selectElement(connectorProperties.getName(), 1);
			studioBot.openGlobalConfigWindow(connectorProperties, id);
			String name = setupConfig(attrTypes);
			studioBot.closeGlobalConfigWindow();
			return name;
		} catch (FlowHandlerException e) {
			e.printStackTrace();
			throw new WidgetNotFoundException(e.getMessage());
		}
	}

	/**
	 * Fills required attributes before optional ones, then returns the name the dialog shows.
	 */
	protected static String setupConfig() {
		setConfigAttributes(AttributeType.REQUIRED);
		setConfigAttributes(AttributeType.OPTIONAL);
		return getCurrentConfigName();
	}

	/**
	 * Same as setupConfig, but the fields are filled through the placeholder setter.
	 */
	protected static String setupConfigAsPlaceHolder() {
		setConfigAttributesAsPlaceHolder(AttributeType.REQUIRED);
		setConfigAttributesAsPlaceHolder(AttributeType.OPTIONAL);
		return getCurrentConfigName();
	}

	protected static String setupConfig(AttributeType type) {
		setConfigAttributes(type);
		return getCurrentConfigName();
	}

	protected static String setupConfigAsPlaceHolder(AttributeType type) {
		setConfigAttributesAsPlaceHolder(type);
		return getCurrentConfigName();
	}

	protected static void closeWelcomePage() {
		try {
			// A one-second timeout makes the lookup fail fast when the welcome view is absent;
			// that WidgetNotFoundException is ignored.
			BotTimeoutHandler
					.set(1000);
			gefbot.viewByTitle("Anypoint Studio Welcome Page").close();
		} catch (WidgetNotFoundException e) {
		}
	}

	/**
	 * Without a name attribute in the data, it falls back to a "Name" field in the "Basic
	 * Settings" group.
	 */
	private static String getCurrentConfigName() {
		AttributeWrapper nameAttribute = getNameAttributeFromConfig();
		if (nameAttribute == null) {
			parentLogger.error("Config has no name attribute");
			ElementAttribute defaultName = new ElementAttribute();
			defaultName.setGroup("Basic Settings");
			defaultName.setCaption("Name");
			nameAttribute = new AttributeWrapper(defaultName);
		}
		// Reads the text currently in the dialog and stores it in the shared wrapper, so the
		// returned name is what the UI holds, not necessarily the test-data value.
		nameAttribute.setValue(gefbot.styledTextWithLabelInGroup(
				nameAttribute.getLabel(), nameAttribute.getGroup()).getText());
		return nameAttribute.getValue();
	}

	private static AttributeWrapper getNameAttributeFromConfig() {
		// Returns the required "name" attribute if present, else the optional one, or null when
		// neither map has it.
		return getDefaultConfig().getRequiredAttributes().get(NAME_ATTRIBUTE) != null ? getDefaultConfig()
				.getRequiredAttributes().get(NAME_ATTRIBUTE) : getDefaultConfig()
				.getOptionalAttributes().get(NAME_ATTRIBUTE);
	}

	/**
	 * The connector's dynamic-metadata flag is passed along with the attribute map to the field
	 * setter.
	 */
	private static void setConfigAttributes(AttributeType type) {
		Map<String, AttributeWrapper> attributes = getAttributes(type);
		studioBot.setAttributeFields(attributes,
				connectorProperties.hasDynamicMetadata());
	}

	private static void setConfigAttributesAsPlaceHolder(AttributeType type) {
		Map<String, AttributeWrapper> attributes = getAttributes(type);
		studioBot.setAttributeFieldsAsPlaceHolder(attributes,
				connectorProperties.hasDynamicMetadata());
	}

	private static Map<String, AttributeWrapper> getAttributes(
			AttributeType type) {
		Map<String, AttributeWrapper> attributes;
		// Any type other than REQUIRED selects the optional attributes.
		if (type.equals(AttributeType.REQUIRED)) {
			attributes = getDefaultConfig().getRequiredAttributes();
		} else {
			attributes = getDefaultConfig().getOptionalAttributes();
		}
		return attributes;
	}

	/**
	 * Chooses the OAuth config when the connector properties report OAuth authentication, else the
	 * non-OAuth config.
	 */
	private static ConfigWrapper getDefaultConfig() {
		if (connectorProperties.hasOAuthAuthentication()) {
			return connectorGlobalConfig.getOAuthConfig();
		} else {
			return connectorGlobalConfig.getNonOAuthConfig();
		}
	}

	// ************************************************************************
	// TEST EXECUTION SECTION
	// ************************************************************************

	protected void createNewProjectAndOpenPropertiesView() throws Exception {
		BotTimeoutHandler
				.set(5000);
		String projectName = NEWPROJECT_NAME;
		// Runtime index 0 is passed to project creation; the flow is an HTTP element followed by
		// the connector.
		Integer runtimeIndex = 0;
		String[] flow = { "HTTP", connectorProperties.getName() };

		initializeProject(projectName, flow, runtimeIndex);

		studioBot.waitUntilShellCloses("User Operation Is Waiting");

		// Looks up and selects the first connector element, then opens its global config dialog
		// for the test to inspect.
		String connectorId = flowHandler.getElementId(
				connectorProperties.getName(), 1);
		flowHandler.selectElement(connectorProperties.getName(), 1);

		studioBot.openGlobalConfigWindow(connectorProperties, connectorId);
		BotTimeoutHandler.resetToDefault();
	}

	protected void deletePreviusProject() {
		BotTimeoutHandler
				.set(5000);
		// After finishing the test, delete temporal project and close any open
		// elements.
		studioBot.closeAllShells();
		studioBot.closeAllEditors();
		studioBot.deleteProject(NEWPROJECT_NAME);
		logger.debug("Deleted project");
		BotTimeoutHandler.resetToDefault();
	}
	
	// ************************************************************************
	// COMMON HELPER SECTION
	// ************************************************************************

	protected boolean isAttributeOfConnection(
			Map<String, AttributeWrapper> requiredAttrs, String currentAttr) {
		// currentAttr must be a key in requiredAttrs; a missing key leads to dereferencing null.
		// The group is compared to "Connection" null-safely.
		return StringUtils.equals(requiredAttrs.get(currentAttr).getGroup(),
				CONNECTION_GROUP);
	}

	protected boolean isComplexTypeAttribute(
			Map<String, AttributeWrapper> requiredAttrs, String currentAttr) {
		// Attributes whose type is "element-controller-list" count as complex.
		return StringUtils.equals(requiredAttrs.get(currentAttr).getType(),
				"element-controller-list");
	}

	protected boolean isDropdownTypeAttribute(
			Map<String, AttributeWrapper> requiredAttrs, String currentAttr) {
		// Attributes whose type is "enum" are treated as dropdowns.
		return StringUtils.equals(requiredAttrs.get(currentAttr).getType(),
				"enum");
	}
}

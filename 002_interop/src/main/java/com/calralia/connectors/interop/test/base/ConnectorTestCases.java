/*
 * Provides the shared static setup for Studio UI tests of one connector. Test data is loaded once
 * from a data XML and an overrides XML, then parsed into connector properties, global
 * configuration and processors. Subclasses must call initializeConnectorData before anything else,
 * because every later helper reads those static results. initializeProject then creates a project
 * and flow, and createConfig selects the first connector element, opens its global configuration
 * window, fills attributes and closes the window. The bot, the helper and the flow handler are
 * static, so all subclasses share their state.
 */
package com.calralia.connectors.interop.test.base;

import com.calralia.connectors.interop.model.ConnectorGlobalConfig;
import com.calralia.connectors.interop.model.ConnectorProperties;
import com.calralia.connectors.interop.model.processor.ConnectorProcessor;
import com.calralia.connectors.interop.model.processor.ElementAttribute;
import com.calralia.connectors.interop.model.processor.ElementAttribute.AttributeType;
import com.calralia.connectors.interop.parser.TestDataParser;
import com.calralia.connectors.interop.swtbot.util.BotActionsHelper;
import com.calralia.connectors.interop.swtbot.util.FlowHandler;
import com.calralia.connectors.interop.swtbot.util.studio.StudioButtonLabels;
import com.calralia.connectors.interop.swtbot.util.studio.StudioWidgetLabels;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swtbot.eclipse.gef.finder.SWTBotGefTestCase;
import org.eclipse.swtbot.eclipse.gef.finder.SWTGefBot;
import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.eclipse.swtbot.swt.finder.utils.SWTBotPreferences;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class ConnectorTestCases extends SWTBotGefTestCase {

  /**
   * Both documents stay null until a load runs, and initializeConnectorData uses that null state
   * as its once-only guard.
   */
  private static Document basicDataDoc = null;
  private static Document overridesDoc = null;
  private static Logger parentLogger =
      Logger.getLogger(ConnectorTestCases.class.getCanonicalName());

  /**
   * Set by initializeParser, together with the three connector fields below, so all four stay null
   * until initializeConnectorData has loaded data.
   */
  protected static TestDataParser dataParser = null;

  // This is the single instance of Connector for the entire suite of tests
  protected static ConnectorProperties connectorProperties = null;
  protected static ConnectorGlobalConfig connectorGlobalConfig = null;
  protected static List<ConnectorProcessor> connectorProcessors = null;

  /**
   * flowHandler is built on this shared bot at class load, and initializeProject later swaps in a
   * new handler on the same bot.
   */
  protected static SWTGefBot gefbot = new SWTGefBot();

  // todo: should be single instance?
  protected static BotActionsHelper studioBot = new BotActionsHelper();

  // Todo revise the initialization of these fields
  protected static FlowHandler flowHandler = new FlowHandler(gefbot);

  /**
   * Named after the concrete subclass, unlike parentLogger, which always carries this base class
   * name.
   */
  protected Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

  /**
   * Assigned only in initializeClassRulesListener, from the parsed properties with a null second
   * argument, so it stays null until data is loaded.
   */
  @ClassRule
  public static ConditionalExecutionRule conditionalClassExecutionRule;

  @BeforeClass
  public static void enableErrorMessages() {
    // Clearing this JFace flag lets error dialogs open during the run instead of being suppressed.
    ErrorDialog.AUTOMATED_MODE = false;
  }

  @BeforeClass
  public static void cleanInitialView() {
    closeWelcomePage();
  }

  /**
   * Returns true only on the call that loads data, and later calls return false without reparsing.
   * The guard needs both documents to be null, so a set basicDataDoc is enough to skip loading.
   * Parser, I/O and XPath errors are logged, printed and rethrown unchecked, which aborts the
   * calling setup.
   */
  public static Boolean initializeConnectorData(String dataFile, String overridesFile) {
    if (basicDataDoc == null && overridesDoc == null) {
      try {
        // The playback delay is set from the suite default before any bot action runs.
        SWTBotPreferences.PLAYBACK_DELAY = ConnectorTestSuite.defaultPlayBackDelay.intValue();
        initializeInputDocs(dataFile, overridesFile);
        initializeParser();
        // Must follow initializeParser, because the rule is built from connectorProperties.
        initializeClassRulesListener();
      } catch (ParserConfigurationException e) {
        parentLogger.error(e.getMessage());
        e.printStackTrace();
        throw new RuntimeException(e);
      } catch (SAXException e) {
        parentLogger.error(e.getMessage());
        e.printStackTrace();
        throw new RuntimeException(e);
      } catch (IOException e) {
        parentLogger.error(e.getMessage());
        e.printStackTrace();
        throw new RuntimeException(e);
      } catch (XPathExpressionException e) {
        parentLogger.error(e.getMessage());
        e.printStackTrace();
        throw new RuntimeException(e);
      }
      return true;
    }
    return false;
  }

  private static void initializeInputDocs(String dataFile, String overridesFile)
      throws ParserConfigurationException, SAXException, IOException {
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    documentBuilderFactory.setNamespaceAware(true);
    // Do not resolve external entities from the test data files
    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // Entity references stay as nodes in the tree instead of being expanded in place.
    documentBuilderFactory.setExpandEntityReferences(false);
    DocumentBuilder documentBuilder;

    documentBuilder = documentBuilderFactory.newDocumentBuilder();
    InputStream dataStream = null;
    InputStream overrideStream = null;
    try {
      // Each file is first looked up as a classpath resource through the context class loader, and
      // only when that returns null is it opened as a file-system path.
      dataStream =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(dataFile);
      if (dataStream == null) {
        // A missing path throws FileNotFoundException here, which is logged below and rethrown
        // unchanged.
        dataStream = new FileInputStream(dataFile);
      }
      overrideStream =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(overridesFile);
      if (overrideStream == null) {
        overrideStream = new FileInputStream(overridesFile);
      }
      // basicDataDoc is assigned before the overrides are parsed, so a failing overrides parse
      // still leaves it set.
      basicDataDoc = documentBuilder.parse(new BufferedInputStream(dataStream));
      overridesDoc = documentBuilder.parse(overrideStream);
    } catch (FileNotFoundException e) {
      parentLogger.error(
          "Unable to find the TestData files for the run :: " + e.getMessage());
      throw e;
    } finally {
      // closeQuietly ignores null streams and swallows close errors, so cleanup works even when
      // the lookup failed partway.
      IOUtils.closeQuietly(dataStream);
      IOUtils.closeQuietly(overrideStream);
    }
  }

  private static void initializeParser() throws XPathExpressionException {
    dataParser = new TestDataParser();
    // Properties come from the overrides alone, while config and processors combine both
    // documents.
    connectorProperties = dataParser.parseProperties(overridesDoc);
    connectorGlobalConfig = dataParser.parseConfig(basicDataDoc, overridesDoc);
    connectorProcessors = dataParser.parseProcessors(basicDataDoc, overridesDoc);
  }

  protected static void initializeClassRulesListener() {
    if (basicDataDoc != null && overridesDoc != null) {
      conditionalClassExecutionRule = new ConditionalExecutionRule(connectorProperties, null);
    }
  }

  protected static void initializeProject(String projectName, String[] flowParts,
      Integer runtime) {

    // Replaces the handler made at class load with a new one, then creates the project and a flow
    // built from flowParts, passing the Use newest label.
    flowHandler = new FlowHandler(gefbot);
    studioBot.createNewProject(projectName, runtime);
    flowHandler.createFlow(projectName, StudioButtonLabels.USE_NEWEST, flowParts);

  }

  protected static String createConfig(AttributeType attrTypes) {
    // The connector element at index 1 is addressed by connector name, both to read its id and to
    // select it. The flow must already contain it. The id then chooses which global config window
    // opens.
    String id = flowHandler.getElementId(connectorProperties.getName(), 1);
    flowHandler.selectElement(connectorProperties.getName(), 1);
    studioBot.openGlobalConfigWindow(connectorProperties, id);
    // Attributes are filled before the name is read, and the window is closed only after both
    // steps.
    String name = setupConfig(attrTypes);
    studioBot.closeGlobalConfigWindow();
    return name;
  }

  protected static String setupConfig(AttributeType type) {
    setConfigAttributes(type);
    return getCurrentConfigName();
  }

  protected static void closeWelcomePage() {
    try {
      // Lowers the SWTBot wait to 1000 ms so an absent welcome view fails fast. The value is not
      // restored here, so later lookups keep it.
      SWTBotPreferences.TIMEOUT = 1000;
      //some time the welcome page does not appear when the studio is opened for first time
      gefbot.viewByTitle(StudioWidgetLabels.WELCOME_PAGE).close();
    } catch (WidgetNotFoundException e) {}
  }



  /**
   * An interrupt ends the sleep early, and the exception is only printed, so the method returns
   * normally.
   */
  protected static void safeSleep(long time) {
    try {
      Thread.sleep(time);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Makes the same OAuth or non-OAuth choice as setConfigAttributes, so the name returned belongs
   * to the configuration whose attributes were filled.
   */
  private static String getCurrentConfigName() {
    String name;
    if (!connectorProperties.hasOAuthAuthentication()) {
      name = connectorGlobalConfig.getNonOAuthConfig().getName();
    } else {
      name = connectorGlobalConfig.getOAuthConfig().getName();
    }
    return name;
  }

  /**
   * REQUIRED fills only required fields, OPTIONAL fills only optional ones, and BOTH makes two
   * setAttributeFields calls, required first and then optional. Any other type fills nothing. Each
   * call also passes whether the connector has dynamic metadata.
   */
  private static void setConfigAttributes(AttributeType type) {
    if ((type == AttributeType.REQUIRED) || (type == AttributeType.BOTH)) {
      Map<String, ElementAttribute> required = null;
      if (!connectorProperties.hasOAuthAuthentication()) {
        required = connectorGlobalConfig.getNonOAuthConfig().getRequiredAttributes();
      } else {
        required = connectorGlobalConfig.getOAuthConfig().getRequiredAttributes();
      }
      studioBot.setAttributeFields(required, connectorProperties.hasDynamicMetadata());
    }
    if ((type == AttributeType.OPTIONAL) || (type == AttributeType.BOTH)) {
      Map<String, ElementAttribute> optional = null;
      if (!connectorProperties.hasOAuthAuthentication()) {
        optional = connectorGlobalConfig.getNonOAuthConfig().getOptionalAttributes();
      } else {
        optional = connectorGlobalConfig.getOAuthConfig().getOptionalAttributes();
      }
      studioBot.setAttributeFields(optional, connectorProperties.hasDynamicMetadata());
    }
  }


}

package com.calralia.connectors.testdata.templates;

import com.calralia.connectors.testdata.model.ConnectorProcessorInfo;
import com.calralia.connectors.testdata.utils.DocumentHandler;
import com.calralia.connectors.testdata.utils.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Connector Properties XML.
 * 
 * This class contains all the necessary methods to build an overrides file. It
 * parses the SchemaDoc and adds another layer of metadata: the connector
 * properties, the config credentials and the required attributes and child
 * elements of each message processor.
 * 
 * Additionally, the Connectors Properties define the environment specific
 * properties for a specific connector, like the type of Mule Input and Output
 * DataMapper types that are used by the connector.
 */
public class PropertiesOverriderTemplate {

	private Logger logger = Logger.getLogger(PropertiesOverriderTemplate.class);

	private DocumentHandler docHandler;
	private Element root;

	private Element simpleConfig = null;
	private Element oauthConfig = null;

	private Element messageProcessors;
	private Element properties;

	private String outputFile;

	private XPath xPath = XPathFactory.newInstance().newXPath();

	public PropertiesOverriderTemplate(String connectorName,
			String originalOutputFile) throws ParserConfigurationException {
		logger.debug("- Properties Override Template initialize");

		// The overrides file is named after the original file with an
		// -override suffix
		this.outputFile = originalOutputFile.replaceFirst("(\\.xml)?$", "-override.xml");
		docHandler = new DocumentHandler();
		root = docHandler.createRootElement("connector");
		root.setAttribute("name", connectorName);
	}

	/**
	 * Configure Connectors Properties on the Connector Override. The properties
	 * are needed to define various Mule Environment specific properties.
	 * 
	 * @param connectorProperties
	 */
	public void setPropertiesElement(Element connectorProperties) {
		logger.info("-- Setting Connector Properties Element");
		if (connectorProperties != null) {
			// Deep import copies the whole subtree into the override document and leaves the
			// source element untouched.
			properties = (Element) docHandler.importNode(connectorProperties,
					true);
		} else {
			// Create some default properties
			createConnectorDefaultProperties();

		}
	}

	private void createConnectorDefaultProperties() {
		logger.debug("- Create Connector Default Properties");
		properties = docHandler.createElement("properties");

		// Child order follows HashMap iteration, which is unspecified, so the default properties
		// can appear in any order.
		Map<String, String> defaultProps = new HashMap<String, String>();
		defaultProps.put("OAuth-authentication", "false");
		defaultProps.put("connectivity-support", "true");
		defaultProps.put("datasense-enabled", "true");
		defaultProps.put("metadata", "static");
		defaultProps.put("transformer", "false");

		for (String key : defaultProps.keySet()) {
			Element node = docHandler.createElement(key);
			node.setTextContent(defaultProps.get(key));
			properties.appendChild(node);
		}
	}

	/**
	 * The MessageProcessors Element will be constructed here. In here we merge
	 * the Schema Information + The ConnectorsProperties information relative to
	 * Message Processors datamapper, auto-paging, etc.
	 * 
	 * @param processors
	 * @param processorsProperties
	 * @throws XPathExpressionException
	 */
	public void setMessageProcessorsElement(Element processors,
			Map<String, ConnectorProcessorInfo> processorsProperties)
					throws XPathExpressionException {
		logger.info("-- Merging Processors Elements");
		logger.debug("- Set Message Processors Element");
		messageProcessors = docHandler.createElement("message-processors");

		// Every child is cast to Element, so the processors element must contain only element
		// children.
		NodeList childs = processors.getChildNodes();

		logger.debug("-- Found " + childs.getLength() + " procesors");
		for (int i = 0; i < childs.getLength(); ++i) {
			Element processorFromSchema = (Element) childs.item(i);
			// Create the operation
			String processorName = processorFromSchema.getTagName();
			logger.debug("--- Creating " + processorName + " processor element");
			// The schema tag name is both the new element's tag and the key into
			// processorsProperties. A missing key yields the default properties.
			Element processor = docHandler.createElement(processorName);
			// Set the name of the processor in the elem attribute
			processor.setAttribute("name",
					Utils.toHumanReadable(processorFromSchema.getTagName()));
			// Set the processor Properties
			setProcessorProperties(processor, processorsProperties.get(processorName));
			// Add the attributes with required children
			Element attributes = importRequiredAttributesFromSchemaOutput(processorFromSchema);
			// Children end up in this order: properties (datamapper, auto-paging, query-support),
			// attributes, childElements.
			processor.appendChild(attributes);
			// Add the childElements
			Element childElem = importChildElementsFromSchemaOutput(
					processorFromSchema, "required");
			processor.appendChild(childElem);
			messageProcessors.appendChild(processor);
		}
	}

	/**
	 * Returns the Required Attributes of the source Element in a new Element
	 * containing the attributes and its childrens. Importing. In this process
	 * the value of the element is set to blank by default.
	 * 
	 * @param processorFromSchema
	 * @return
	 * @throws XPathExpressionException
	 */
	private Element importRequiredAttributesFromSchemaOutput(
			Element processorFromSchema) throws XPathExpressionException {
		logger.debug("- Import Required Attributes From Schema Output");

		Element attributes = docHandler.createElement("attributes");
		// Add the attributes
		NodeList required = (NodeList) xPath.compile("./attributes/required")
				.evaluate(processorFromSchema, XPathConstants.NODESET);
		for (int node = 0; node < required.getLength(); ++node) {
			// Shallow import copies the element and its attributes but no children. The text is
			// then replaced with a single space.
			Element attr = (Element) docHandler.importNode(
					required.item(node), false);
			// By Default we set all the attribute values to blank
			attr.setTextContent(" ");
			attributes.appendChild(attr);
		}
		return attributes;
	}

	/**
	 * Adds the DataMapper types, auto-paging and query-support properties to
	 * the processor element, or default ones if no properties are given.
	 * 
	 * @param processor
	 * @param processorProperties
	 */
	private void setProcessorProperties(Element processor,
			ConnectorProcessorInfo processorProperties) {
		logger.debug("- Set Properties for Processor :: "
				+ processor.getTagName());
		// Datamapper way
		if (processorProperties != null) {
			// Present properties are written as given. Only a null info object falls back to the
			// defaults.
			Element dmap = docHandler.createElement("datamapper");
			dmap.setAttribute("output",
					processorProperties.getOuputDataMapperType());
			dmap.setAttribute("input",
					processorProperties.getInputDataMapperType());
			processor.appendChild(dmap);

			// Auto Paging
			Element pag = docHandler.createElement("auto-paging");
			pag.setTextContent(processorProperties.hasAutoPaging().toString());
			processor.appendChild(pag);

			// Query Support
			Element query = docHandler.createElement("query-support");
			query.setTextContent(processorProperties.hasQuerySupport()
					.toString());
			processor.appendChild(query);
		}
		else
		{
			logger.debug("-- Using Default Properties");
			createProcessorDefaultProperties(processor);
		}
	}

	/**
	 * Create default values for the connector processor properties.
	 * @param processor
	 */
	private void createProcessorDefaultProperties(Element processor) {
		logger.debug("- Create Default Properties");
		
		// Datamapper way
		Element dmap = docHandler.createElement("datamapper");
		// Empty input and output mean no DataMapper types are set.
		dmap.setAttribute("output","");
		dmap.setAttribute("input","");
		processor.appendChild(dmap);

		// Auto Paging
		Element pag = docHandler.createElement("auto-paging");
		pag.setTextContent("false");
		processor.appendChild(pag);

		// Query Support
		Element query = docHandler.createElement("query-support");
		query.setTextContent("false");
		processor.appendChild(query);
		
	}

	/**
	 * Imports the childElements from source to a new parent element with tag
	 * childElements. This method is recursive to import all childrens of this
	 * element.
	 * 
	 * @param source
	 *            - schema doc element.
	 * @param type
	 *            - tag name of the child elements to import.
	 * @return
	 * @throws XPathExpressionException
	 */
	private Element importChildElementsFromSchemaOutput(Element source,
			String type) throws XPathExpressionException {
		logger.debug("- Import ChildElements From SchemaOutput");

		Element childElem = docHandler.createElement("childElements");

		// Add all the Childs
		NodeList nodes = (NodeList) xPath.compile("./childElements/" + type)
				.evaluate(source, XPathConstants.NODESET);
		// Only "required" is passed as type, so optional child elements never reach the override
		// file.
		logger.debug("-- Found "+nodes.getLength()+" childs");
		for (int nodeIndx = 0; nodeIndx < nodes.getLength(); ++nodeIndx) {
			// Import the child and it childs.
			Element child = importChildElement((Element) nodes.item(nodeIndx));
			childElem.appendChild(child);
		}
		return childElem;
	}

	/**
	 * Imports the childElement from source to a new element with the same tag
	 * name. This method is recursive to import all childrens of this element.
	 * 
	 * @param source
	 *            - schema doc element.
	 * @return
	 * @throws XPathExpressionException
	 */
	private Element importChildElement(Element source)
			throws XPathExpressionException {
		logger.debug("- Import ChildElement From Source");

		// Only name and group are carried over. Other attributes of the source element are not.
		Element parentChild = docHandler.createElement(source.getTagName());
		// Copy the name and group attributes
		parentChild.setAttribute("name", source.getAttribute("name"));
		parentChild.setAttribute("group", source.getAttribute("group"));
		// Add one attributes group per studio group.
		NodeList attributesSources = (NodeList) xPath.compile("./attributes")
				.evaluate(source, XPathConstants.NODESET);
		// One attributes element per schema attributes node, keeping its caption, controlled and
		// controllerType so the Studio grouping survives.
		for (int i = 0; i < attributesSources.getLength(); ++i) {

			Element attributesSource = (Element) attributesSources.item(i);

			Element attributes = docHandler.createElement("attributes");
			// Copy the current attribute metadata
			attributes.setAttribute("caption",
					attributesSource.getAttribute("caption"));
			attributes.setAttribute("controlled",
					attributesSource.getAttribute("controlled"));
			attributes.setAttribute("controllerType",
					attributesSource.getAttribute("controllerType"));
			NodeList required = (NodeList) xPath.compile("./required")
					.evaluate(attributesSource, XPathConstants.NODESET);
			for (int node = 0; node < required.getLength(); ++node) {
				Element attr = (Element) docHandler.importNode(
						required.item(node), false);
				attr.setTextContent(" ");
				attributes.appendChild(attr);
			}
			parentChild.appendChild(attributes);
		}
		// Mutually recursive with importChildElementsFromSchemaOutput. The recursion ends at
		// elements that have no required child elements.
		Element childElem = importChildElementsFromSchemaOutput(source,
				"required");
		parentChild.appendChild(childElem);

		return parentChild;
	}

	/**
	 * Clones a node by setting specific pre-defined attributes.
	 * 
	 * @param origin
	 *            The node to be cloned.
	 * @param tagName
	 *            The new tagName.
	 * @return
	 */
	private Element cloneNode(Element origin, String tagName) {

		// Only these five attributes are copied. Any that are absent on the origin become empty
		// strings.
		Element node = docHandler.createElement(tagName);

		// Copy the metadata information
		node.setAttribute("caption", origin.getAttribute("caption"));
		node.setAttribute("name", origin.getAttribute("name"));
		node.setAttribute("type", origin.getAttribute("type"));
		node.setAttribute("javaType", origin.getAttribute("javaType"));
		node.setAttribute("group", origin.getAttribute("group"));
		// By Default we set all the attribute values to blank
		node.setTextContent(" ");

		return node;
	}

	public void exportToFile() throws TransformerException {
		logger.debug("- Export to File");

		// The setters for properties and message processors must have run first, since building
		// appends those fields to the root.
		buildOutputDocument();

		docHandler.exportToFile(outputFile);
	}

	private void buildOutputDocument() {
		logger.debug("- Build Output Document");

		// Output order is properties, simpleConfig, oauthConfig, message-processors.
		root.appendChild(properties);

		if (simpleConfig != null) {
			root.appendChild(simpleConfig);
		}

		if (oauthConfig != null) {
			root.appendChild(oauthConfig);
		}

		root.appendChild(messageProcessors);

	}

	/**
	 * Configures the Testcase with user credentials for the connector
	 * configuration. The credentials are read from the given file; if the file
	 * is " ", the credentials are built with empty values.
	 * 
	 * @param globalConfigElement
	 *            - Connector SchemaDoc
	 * @param connectorConfigurationCredentialsFile
	 *            - The full path to the TXT file containing the connector
	 *            configuration and credentials
	 * @throws IOException
	 */
	public void setConfigElement(Element globalConfigElement,
			String connectorConfigurationCredentialsFile) throws IOException,
			XPathExpressionException {
		logger.debug("- Set Config Element");
		logger.info("-- Setting Connector Config Element");

		// Matches at any depth, and only the first config element is used.
		if (globalConfigElement.getElementsByTagName("config").getLength() > 0) {
			logger.debug("-- Creating Simple Config Override");
			simpleConfig = docHandler.createElement("simpleConfig");
			Element userPswdConfig = (Element) globalConfigElement
					.getElementsByTagName("config").item(0);

			setConfigNameAttribute(userPswdConfig, simpleConfig);

			// Only the exact string " " selects blank defaults. Any other value is opened as a
			// credentials file.
			if (!connectorConfigurationCredentialsFile.equals(" ")) {
				parseCredentialsFromFile(userPswdConfig, simpleConfig,
						connectorConfigurationCredentialsFile);
			} else {
				createDefaultConfig(userPswdConfig, simpleConfig);
			}
		}

		if (globalConfigElement.getElementsByTagName("config-with-oauth")
				.getLength() > 0) {
			logger.debug("-- Creating OAuth Config Override");
			oauthConfig = docHandler.createElement("oauthConfig");
			Element oauth = (Element) globalConfigElement
					.getElementsByTagName("config-with-oauth").item(0);
			setConfigNameAttribute(oauth, oauthConfig);
			// The same file is read again for the OAuth config, so one line can fill an attribute
			// in both configs.
			if (!connectorConfigurationCredentialsFile.equals(" ")) {
				parseCredentialsFromFile(oauth, oauthConfig,
						connectorConfigurationCredentialsFile);
			} else {
				createDefaultConfig(oauth, oauthConfig);
			}
		}

	}

	/**
	 * The name attribute is appended first, so it precedes the credentials or default fields.
	 */
	private void setConfigNameAttribute(Element source, Element destination)
			throws XPathExpressionException {
		String nameExpression = "./attributes/*[@name='name']";
		Element origin = (Element) xPath.compile(nameExpression).evaluate(
				source, XPathConstants.NODE);
		if (origin != null) {
			Element node = cloneNode(origin, "required");
			// By Default we set all the attribute values to blank
			node.setTextContent(" ");
			destination.appendChild(node);
		}
	}

	private void createDefaultConfig(Element source, Element destination) {
		logger.debug("- Create Default Config");

		// Add the required fields
		NodeList required = source.getElementsByTagName("required");
		// Includes required elements at any depth under the source, in document order.
		for (int i = 0; i < required.getLength(); ++i) {
			Element node = (Element) docHandler.importNode(required.item(i),
					false);
			// An empty prefix matches a credential line written without one.
			node.setAttribute("prefix", "");
			// By Default we set all the attribute values to blank
			node.setTextContent(" ");

			destination.appendChild(node);
		}
	}

	private void parseCredentialsFromFile(Element source,
			Element destination, String metadataPropertiesFile)
					throws IOException, XPathExpressionException {
		logger.info("-- Parsing Credentials From File");
		logger.debug("- Parse Credentials From File");

		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(metadataPropertiesFile));

			String currentLine;

			// Each line with an equals sign is parsed as [prefix.]name=value
			while ((currentLine = br.readLine()) != null) {
				// Lines without '=' are ignored, so blank lines and notes can sit in the file.
				if (currentLine.contains("=")) {
					createRequiredNodeFromCredential(source, destination,
							currentLine);
				}
			}
		} catch (IOException e) {
			throw e;
		} catch (XPathExpressionException e) {
			throw e;
		} finally {
			// Ensure that the stream is closed;
			if (br != null) {
				// Closed in finally, so the reader is released whether parsing succeeds or throws.
				br.close();
			}
		}
	}

	private void createRequiredNodeFromCredential(Element source,
			Element destination, String currentLine)
					throws XPathExpressionException {
		logger.debug("- Create RequiredNode From Credentials");

		// Examples: "oauth.key=abc" gives prefix "oauth", name "key", value "abc". "a.b.c=1"
		// splits at the first dot only, giving prefix "a" and name "b.c". "k=x=y" gives value
		// "x=y". No part is trimmed.
		int indexOfDot = currentLine.indexOf(".");
		int indexOfEqual = currentLine.indexOf("=");
		// A dot in the value is not a prefix separator
		if (indexOfDot > indexOfEqual) {
			indexOfDot = -1;
		}

		String prefix = (indexOfDot != -1) ? currentLine.substring(0,
				indexOfDot) : "";
		// With no prefix, indexOfDot is -1, so the name starts at index 0.
		String fieldName = currentLine.substring(indexOfDot + 1, indexOfEqual);
		String value = currentLine.substring(indexOfEqual + 1);

		// Locate the attribute in the connector, update the
		// caption/controller as well
		String attrWithNameExpression = "./attributes/*[@name='" + fieldName
				+ "']";

		Element origin = (Element) xPath.compile(attrWithNameExpression)
				.evaluate(source, XPathConstants.NODE);

		// If the attribute exists
		if (origin != null) {
			// Names not found among the source attributes are skipped without notice.
			logger.debug("-- Read attribute :: " + fieldName);
			Element node = cloneNode(origin, "required");
			node.setAttribute("prefix", prefix);
			node.setTextContent(value);
			destination.appendChild(node);
		}
	}
}

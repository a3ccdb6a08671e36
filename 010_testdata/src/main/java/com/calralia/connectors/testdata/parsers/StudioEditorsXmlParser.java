package com.calralia.connectors.testdata.parsers;

import com.calralia.connectors.testdata.exception.EditorsParserException;
import com.calralia.connectors.testdata.model.AttributesHolder;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.ChildElementsHolder;
import com.calralia.connectors.testdata.model.ComplexElement;
import com.calralia.connectors.testdata.model.Config;
import com.calralia.connectors.testdata.model.ControllerGroup;
import com.calralia.connectors.testdata.model.ElementAttribute;
import com.calralia.connectors.testdata.model.Processor;
import com.calralia.connectors.testdata.model.TestData;
import com.calralia.connectors.testdata.utils.DocumentHandler;
import com.calralia.connectors.testdata.utils.ElementIterator;
import com.calralia.connectors.testdata.utils.XPathEvaluator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses the Studio editors descriptor XML and maps attributes / properties /
 * nested structure via XPath.
 */
public class StudioEditorsXmlParser {

	public static final String JAVA_STRING_TYPE = "java.lang.String";
	public static final String PARENT_CONFIG = "parentConfig";

	private Logger logger = Logger.getLogger(StudioEditorsXmlParser.class);

	/** XPath evaluator over the editors document. */
	private XPathEvaluator docXPath;

	/** The editors xml document. */
	private DocumentHandler editorsDoc;

	/** Map of cloud elements by localId. */
	private Map<String, Element> cloudElementsIndex = new HashMap<>();

	/** Map of nested elements by localId. */
	private Map<String, Element> nestedElementsIndex = new HashMap<>();

	/** Map of already completed attributes from nested element definitions. */
	private Map<String, ElementAttribute> nestedAttributesIndex = new HashMap<>();

	/** Whether the connector name was already set. */
	private boolean connectorNameUpdated = false;

	/** Model of test data */
	private TestData connectorTestData = null;

	/**
	 * Constructor. Create and initializes a Studio Editors XML Parser.
	 * 
	 * @param editorsFile
	 *            Editors File (File Object)
	 * @throws EditorsParserException
	 *             if the editors file cannot be read or parsed
	 */
	public StudioEditorsXmlParser(File editorsFile) throws EditorsParserException {
		try {
			logger.debug("- Studio Editors XML Parser Initialize");
			this.editorsDoc = new DocumentHandler(editorsFile);
			this.docXPath = new XPathEvaluator(editorsDoc.getDoc());
			logger.debug("-- Parse map editor's content");
			this.mapNestedElementsDefinitionNodesByLocalId(editorsDoc.getDoc());
			// Both indexes must be filled here, because updateTestData only reads them.
			this.mapCloudElementsByLocalId(editorsDoc.getDoc());
		} catch (IOException | SAXException | XPathExpressionException | ParserConfigurationException e) {
			// The cause is kept so the underlying IO, parse or XPath error stays visible.
			throw new EditorsParserException("An error occurred while initializing the editors parser :: " + e.getMessage(), e);
		}
	}

	/**
	 * Update test data with information extracted from Editors metadata
	 * 
	 * @param testData
	 *            Test Data read from XML
	 * @return test data enriched with editors metadata.
	 */
	public TestData updateTestData(TestData testData) throws EditorsParserException {
		// The given object is enriched in place and returned. Processors are handled before
		// configs.
		this.connectorTestData = testData;
		try {
			addStudioPropertiesToProcessors();
			addStudioPropertiesToGlobalConfig();
		} catch (XPathExpressionException e) {
			throw new EditorsParserException(e.getMessage(), e);
		}
		return connectorTestData;
	}

	/**
	 * Map the cloud elements by localId.
	 * 
	 * @param editorsDoc
	 *            the document
	 * @throws XPathExpressionException
	 *             Exception when parsings Editors file
	 */
	private Map<String, Element> mapCloudElementsByLocalId(Document editorsDoc) throws XPathExpressionException {
		logger.debug("- Parse Nested Elements Definition Nodes");
		NodeList globalElements = editorsDoc.getDocumentElement().getElementsByTagName("cloud-connector");

		for (int i = 0; i < globalElements.getLength(); ++i) {
			Element cloudElement = (Element) globalElements.item(i);
			// Later entries with the same localId replace earlier ones. A global-cloud-connector
			// therefore wins over a cloud-connector sharing its localId.
			cloudElementsIndex.put(cloudElement.getAttribute("localId"), cloudElement);
		}
		
		globalElements = editorsDoc.getDocumentElement().getElementsByTagName("global-cloud-connector");

		for (int i = 0; i < globalElements.getLength(); ++i) {
			Element cloudElement = (Element) globalElements.item(i);
			cloudElementsIndex.put(cloudElement.getAttribute("localId"), cloudElement);
		}
		return cloudElementsIndex;
	}

	/**
	 * Map the nested elements definition nodes into a index by localId.
	 * 
	 * @param editorsDoc
	 *            the editors document
	 * @throws XPathExpressionException
	 *             Exception when parsings Editors file
	 */
	private Map<String, Element> mapNestedElementsDefinitionNodesByLocalId(Document editorsDoc)
			throws XPathExpressionException {
		logger.debug("- Parse Nested Elements Definition Nodes");
		// Collects "nested" elements at any depth under the document's first child.
		NodeList nested = ((Element) editorsDoc.getFirstChild()).getElementsByTagName("nested");
		for (int i = 0; i < nested.getLength(); ++i) {
			Element e = (Element) nested.item(i);
			nestedElementsIndex.put(e.getAttribute("localId"), e);
		}

		return nestedElementsIndex;
	}

	/**
	 * Add studio attribute properties to processors.
	 * 
	 * @throws XPathExpressionException
	 *             Exception when parsings Editors file
	 */
	private void addStudioPropertiesToProcessors() throws XPathExpressionException {
		logger.debug("- Add Studio Attribute Properties To Processors");

		for (Processor processor : connectorTestData.getProcessors()) {

			// Processors are matched by XML name, configs by name. Elements with no editor entry
			// are only logged and left unchanged.
			Element cloudElement = cloudElementsIndex.get(processor.getXmlName());
			if (cloudElement != null) {
				// Only the first attribute-category of the element is used.
				enrichContent(processor, docXPath.getFirstWithTag(cloudElement, "attribute-category"));
			} else
				logger.error("Processor " + processor.getName() + " not found in editors description");
		}
	}

	/**
	 * Add studio properties to global config.
	 * 
	 * @throws XPathExpressionException
	 *             Exception when parsings Editors file
	 */
	private void addStudioPropertiesToGlobalConfig() throws XPathExpressionException {
		logger.debug("- Add Studio Attribute Properties To Config");

		for (Config config : connectorTestData.getConfigs()) {

			Element cloudElement = cloudElementsIndex.get(config.getName());
			// The parent config is looked up by the fixed localId "parentConfig", whatever the
			// current config is.
			Element parentConfigElement = cloudElementsIndex.get(PARENT_CONFIG);
			if (cloudElement != null) {
				this.setConnectorToolName(parentConfigElement);
				enrichContent(config, docXPath.getFirstWithTag(cloudElement, "attribute-category"));
			} else
				logger.error("Global config " + config.getName() + " not found in editors description");
		}
	}

	/**
	 * Add content from GeneralAttributesCategory for a complex element.
	 * 
	 * @param element
	 *            the complex element
	 * @param generalAttributesCategory
	 *            the general attributes category element
	 * @throws XPathExpressionException
	 *             if any issue occurs during xPath evaluation
	 */
	private void enrichContent(ComplexElement element, Element generalAttributesCategory)
			throws XPathExpressionException {
		// Order matters here. Schema children not declared as "childElement" in the editor become
		// attributes first, so the next step completes or drops them with the others. The
		// remaining children are then grouped and filtered.
		List<ChildElement> pureChilds = getChildElementsWithNestedDefinition(generalAttributesCategory, element);
		element.setChildElements(pureChilds);
		addStudioPropertiesToAttributes(element, generalAttributesCategory);
		parseChildElement(element, generalAttributesCategory);
	}
	

	private List<ChildElement> getChildElementsWithNestedDefinition(Element attributesCategory,
			ComplexElement complexElement) throws XPathExpressionException {
		
		List<ChildElement> childElements = complexElement.getChildElements();
		List<ChildElement> pureChilds = new LinkedList<>();

		ElementIterator attrCategoryChildsIt = new ElementIterator(docXPath.getAllMatches(attributesCategory, "./*/*"));

		for (ChildElement child : childElements) {
			attrCategoryChildsIt.reset();
			while (attrCategoryChildsIt.hasNext()) {
				Element categoryChild = attrCategoryChildsIt.next();
				if (hasAttributeMatchingName(categoryChild, child.getName())) {
					if (StringUtils.equals(categoryChild.getTagName(), "childElement")) {
						// A child matching several childElement entries is added once per match.
						pureChilds.add(child);
					} else {
						complexElement.addAttribute(childToAttribute(child));
					}
				}
			}
		}
		return pureChilds;
	}

	private ElementAttribute childToAttribute(ChildElement child) {
		ElementAttribute attribute = new ElementAttribute();
		attribute.setGroup(child.getGroup());
		attribute.setName(child.getName());
		attribute.setUse(child.getUse());
		attribute.setCaption(child.getCaption());
		return attribute;
	}

	/**
	 * Adds the structural properties to attributes based on information in
	 * general attributes category.
	 * 
	 * 
	 * @param parent
	 *            the holder of the attributes
	 * @param attributeCategory
	 *            the attribute category element
	 * @throws XPathExpressionException
	 *             if any issue occurs during xPath evaluation
	 */
	private void addStudioPropertiesToAttributes(AttributesHolder parent, Element attributeCategory)
			throws XPathExpressionException {
		logger.debug("- Add Studio Properties To Attributes");

		// Only entries carrying a required attribute are treated as attributes. The holder's list
		// is replaced, so attributes with no matching entry are dropped. config-ref is always
		// dropped.
		String allAttributesInCategory = "./*/*[@required]";

		List<ElementAttribute> attributesInEditor = new LinkedList<>();
		ElementIterator attrCategoryChildsIt = new ElementIterator(docXPath.getAllMatches(attributeCategory, allAttributesInCategory));

		for (ElementAttribute attribute : parent.getAttributes()) {
			if (!isConfigRef(attribute.getName())) {
				attrCategoryChildsIt.reset();
				while (attrCategoryChildsIt.hasNext()) {
					Element generalCategoryAttribute = attrCategoryChildsIt.next();
					if (hasAttributeMatchingName(generalCategoryAttribute, attribute.getName())) {
						completeAttributeProperties(generalCategoryAttribute, attribute);
						// An attribute matching several entries is completed and added once per
						// match.
						attributesInEditor.add(attribute);
					}
				}
			}
		}

		parent.setAttributes(attributesInEditor);
	}

	/**
	 * Parses child elements.
	 * 
	 * @param parent
	 *            the holder of the child elements
	 * @param attributeCategory
	 *            element containing category of given holder
	 * @throws XPathExpressionException
	 *             if any issue occurs during xPath evaluation
	 */
	private void parseChildElement(ChildElementsHolder parent, Element attributeCategory)
			throws XPathExpressionException {
		logger.debug("- Parse Child Element");

		String allLeafElementsInCategory = "./*/*";
		List<ChildElement> childsWithDefinition = new LinkedList<>();
		ElementIterator attrCategoryChildsIt = new ElementIterator(docXPath.getAllMatches(attributeCategory, allLeafElementsInCategory));

		for (ChildElement child : parent.getChildElements()) {
			boolean foundGroup = false;
			attrCategoryChildsIt.reset();
			// Only the first matching entry sets the group. A child without a nested definition
			// under its own name is removed from the holder.
			while (attrCategoryChildsIt.hasNext() && !foundGroup) {
				Element categoryChild = attrCategoryChildsIt.next();
				if (hasAttributeMatchingName(categoryChild, child.getName())) {
					Element group = (Element) categoryChild.getParentNode();
					child.setGroup(group.getAttribute("caption"));
					foundGroup = true;
				}
			}
			Element nestedDefinition = nestedElementsIndex.get(child.getName());
			if (nestedDefinition != null) {
				addStudioPropertiesToChildElement(nestedDefinition, child);
				childsWithDefinition.add(child);
			}
		}
		parent.setChildElements(childsWithDefinition);
	}

	/**
	 * restores values from general attributes into attribute.
	 *
	 * @param generalCategoryAttribute
	 *            the general category attribute
	 * @param attribute
	 *            the attribute
	 * @throws XPathExpressionException
	 *             in case of errors in xPath
	 * 
	 */
	private void completeAttributeProperties(Element generalCategoryAttribute, ElementAttribute attribute)
			throws XPathExpressionException {
		attribute.setType(generalCategoryAttribute.getTagName());
		attribute.setCaption(generalCategoryAttribute.getAttribute("caption"));
		String javaType = generalCategoryAttribute.getAttribute("javaType");
		// getAttribute gives an empty string when javaType is absent, so such entries default to
		// java.lang.String.
		attribute.setJavaType(StringUtils.isEmpty(javaType) ? JAVA_STRING_TYPE : javaType);

		// The enclosing group's caption becomes the attribute group.
		Element group = (Element) generalCategoryAttribute.getParentNode();
		attribute.setGroup(group.getAttribute("caption"));
	}

	private boolean isConfigRef(String name) {
		return StringUtils.equals(name, "config-ref");
	}

	/**
	 * Checks whether one of the provided element's name attributes matches the
	 * given name, optionally preceded by a path.
	 * 
	 * @param element
	 *            the element to inspect
	 * @param name
	 *            the name to look for
	 * @return true if a matching name attribute exists
	 */
	private boolean hasAttributeMatchingName(Element element, String name) {
		// The name must match the whole value, either alone or after any path. For "body", both
		// "body" and "a/b/body" match, but "mybody" does not. Any XML attribute whose own name
		// contains "name" in any case is tested, so "name" and "xmlName" both count.
		String nameExpression = "(.*/)?%s";
		Pattern pattern = Pattern.compile(String.format(nameExpression, name));
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String attrName = attributes.item(i).getNodeName();
			String val = attributes.item(i).getNodeValue();
			if (StringUtils.containsIgnoreCase(attrName, "name") && pattern.matcher(val).matches())
				return true;
		}
		return false;
	}

	/**
	 * Adds the schema attribute properties to child element.
	 * 
	 * @param nestedDefinition
	 *            the context element
	 * @param childElementFromSchema
	 *            the child element
	 * @throws XPathExpressionException
	 *             when any issue occurs during xPath evaluation
	 */
	private void addStudioPropertiesToChildElement(Element nestedDefinition, ChildElement childElementFromSchema)
			throws XPathExpressionException {
		logger.debug("- Add Studio Properties to ChildElement");
		logger.debug("-- ChildElement " + childElementFromSchema.getName());

		for (ControllerGroup group : childElementFromSchema.getControllers()) {
			// COMPLEX groups look for the entry named "complex"; all other groups look for
			// "useReference".
			String groupController = group.getControlled().equals(ControllerGroup.ChildDescriptionType.COMPLEX) ? "complex"
					: "useReference";

			String expression = "./*[@name='" + groupController + "']";

			Element controller = (Element) docXPath.getFirstMatch(nestedDefinition, expression);

			if (controller != null) {
				// Caption and controller type are set before the next call because they are part
				// of the cache key built there.
				group.setControllerType(controller.getTagName());
				group.setCaption(controller.getAttribute("caption"));
			}

			parseChildElementAttributeFromAttributesNode(nestedDefinition, group);
		}

		// Recurses through the schema child tree, completing each child that has a nested
		// definition under its name.
		for (ChildElement child : childElementFromSchema.getChildElements()) {
			Element childDefinition = nestedElementsIndex.get(child.getName());
			if (childDefinition != null)
				addStudioPropertiesToChildElement(childDefinition, child);
		}
	}

	/**
	 * Sets individual child element attribute properties taking care of nested
	 * definition attributes of child element.
	 * 
	 * @param nestedDefinition
	 *            nested definition element
	 * @param group
	 *            controller group whose attributes are completed
	 * @throws XPathExpressionException
	 *             when xPath evaluation generates any errors
	 */
	private void parseChildElementAttributeFromAttributesNode(Element nestedDefinition, ControllerGroup group)
			throws XPathExpressionException {

		// The key joins localId, controlled type, caption and controller type with no separators.
		// The first attribute completed under a key is stored itself. Later groups with the same
		// key get its data through copyDataToEmptyAttribute and skip the XPath lookup. The index
		// lives as long as the parser, so it spans every updateTestData call.
		String prefix = nestedDefinition.getAttribute("localId") + group.getControlled() + group.getCaption()
				+ group.getControllerType();
		for (ElementAttribute attribute : group.getAttributes()) {
			String name = attribute.getName();
			if (!isConfigRef(name)) {
				if (nestedAttributesIndex.containsKey(prefix + name)) {
					nestedAttributesIndex.get(prefix + name).copyDataToEmptyAttribute(attribute);
				} else {
					completeAttributePropertiesFromNestedDefinition(nestedDefinition, attribute);
					nestedAttributesIndex.put(prefix + name, attribute);
				}
			}
		}
	}

	/**
	 * Sets attribute properties from nested definition referencing to same
	 * attribute.
	 * 
	 * @param nestedDefinition
	 *            element
	 * @param attribute
	 *            object to complete
	 * @throws XPathExpressionException
	 *             when xPath evaluation generates any errors
	 */
	private void completeAttributePropertiesFromNestedDefinition(Element nestedDefinition, ElementAttribute attribute)
			throws XPathExpressionException {

		String name = attribute.getName();
		String nameExp = "./*[@name='" + name + "']";
		Element field = (Element) docXPath.getFirstMatch(nestedDefinition, nameExp);
		if (field != null) {
			copyAllProperties(field, attribute);
		} else {
			// Could be in the nested it extends
			String baseName = attribute.getBase();
			if (!StringUtils.isEmpty(baseName)) {
				Element nestedBase = nestedElementsIndex.get(baseName);
				if (nestedBase != null) {
					field = (Element) docXPath.getFirstMatch(nestedBase, nameExp);
					if (field != null)
						copyAllProperties(field, attribute);
				}
			}
		}
		// An attribute still without a name is named "ref".
		if (StringUtils.isEmpty(attribute.getName()))
			attribute.setName("ref");
	}

	/**
	 * Sets the connector name from the caption of the given element, only once.
	 * 
	 * @param cloudElem
	 *            the element holding the connector caption
	 */
	private void setConnectorToolName(Element cloudElem) {
		// Only the first config with an editor entry names the test data. The flag is never reset,
		// so later calls to updateTestData keep that name.
		if (!connectorNameUpdated) {
			String connectorName = cloudElem.getAttribute("caption");
			connectorTestData.setName(connectorName);
			connectorNameUpdated = true;
		}
	}
	
	private void copyAllProperties(Element source, ElementAttribute destination) {
		destination.setName(source.getAttribute("name"));
		destination.setType(source.getTagName());
		destination.setCaption(source.getAttribute("caption"));
		String javaType = source.getAttribute("javaType");
		destination.setJavaType(StringUtils.isEmpty(javaType) ? JAVA_STRING_TYPE : javaType);
	}
}

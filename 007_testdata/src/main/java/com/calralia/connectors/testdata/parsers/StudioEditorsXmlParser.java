package com.calralia.connectors.testdata.parsers;

import com.calralia.connectors.testdata.utils.DocumentHandler;
import com.calralia.connectors.testdata.utils.Utils;
import com.calralia.connectors.testdata.utils.XPathEvaluator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Obtains Studio-exclusive metadata about the Connector. It takes the Editors
 * XML and parses it, to append that Metadata to the Connector Schema.
 */
public class StudioEditorsXmlParser {

	private Logger logger = Logger.getLogger(StudioEditorsXmlParser.class);

	private XPathEvaluator xPath;
	private DocumentHandler editorsDoc;
	private Map<String, Element> nestedElements = new HashMap<String, Element>();
	private Map<String, Element> attributesIndex = new HashMap<String, Element>();

	/**
	 * The nested definitions are indexed here, before any public method runs, because
	 * child-element processing and the "base" fallback read only this index.
	 */
	public StudioEditorsXmlParser(File editorsFile)
			throws ParserConfigurationException, IOException, SAXException,
			XPathExpressionException {
		logger.debug("- Studio Editors XML Parser Initialize");
		editorsDoc = new DocumentHandler(editorsFile);
		xPath = new XPathEvaluator(editorsDoc.getDoc());

		logger.debug("-- Parse nested elements");
		parseNestedElementsDefinitionNodes(editorsDoc.getDoc());
	}

	/**
	 * Find all nested element definitions. This is needed to provide the extra
	 * metadata information (caption) for the attributes found on Processor and
	 * Childs Elements.
	 * 
	 * @param editorsDoc
	 * @return
	 * @throws XPathExpressionException
	 */
	private Map<String, Element> parseNestedElementsDefinitionNodes(
			Document editorsDoc) throws XPathExpressionException {
		logger.debug("- Parse Nested Elements Definition Nodes");

		// Collects every "nested" element at any depth under the editors document's first child,
		// in document order.
		NodeList nested = ((Element) editorsDoc.getFirstChild())
				.getElementsByTagName("nested");

		// Index the nested definitions by their localId
		for (int i = 0; i < nested.getLength(); ++i) {
			Element e = (Element) nested.item(i);
			// Keyed by localId. A later definition with the same localId replaces the earlier one.
			nestedElements.put(e.getAttribute("localId"), e);
		}

		return nestedElements;
	}

	/**
	 * Adds Studio-related properties to the Connector Processors Metadata.
	 * 
	 * @param processorsElementFromSchema
	 * @throws XPathExpressionException
	 */
	public void addStudioAttributePropertiesToProcessors(
			Element processorsElementFromSchema)
					throws XPathExpressionException {

		logger.debug("- Add Studio Attribute Properties To Processors");
		// Locate the cloud-connector element
		NodeList connectorElements = editorsDoc.getDocumentElement()
				.getElementsByTagName("cloud-connector");
		logger.debug("-- Found " + connectorElements.getLength()
				+ " Connectors");
		// Iterate over all connectors
		for (int i = 0; i < connectorElements.getLength(); ++i) {
			Element cloudElem = (Element) connectorElements.item(i);
			// locate the processor by its name
			String processorName = cloudElem.getAttribute("localId");
			logger.debug("-- Parsing " + processorName + " processor");
			// The processor is found in the schema by a tag equal to the connector's localId. A
			// connector with no such processor, or with no attribute-category, is skipped without
			// notice.
			Element processor = xPath.getFirstElementWithTag(
					processorsElementFromSchema, processorName);
			// Locate the attribute category for this connector
			Element attributeCategory = xPath.getFirstElementWithTag(cloudElem,
					"attribute-category");
			if (processor != null && attributeCategory != null) {
				addStudioPropertiesToProcessorAttributes(processor,
						attributeCategory);
				parseProcessorChildElement(processor, attributeCategory);
			}
		}
	}

	/**
	 * Resolves each schema attribute of one processor against the fields of its attribute
	 * category. Attributes that have no field are removed from the schema.
	 */
	private void addStudioPropertiesToProcessorAttributes(Element processor,
			Element attributeCategory) throws XPathExpressionException {
		logger.debug("- Add Studio Properties To Processors Attributes");

		NodeList processorAttributes = xPath.evaluateOnElementAndGetNodeList(
				processor, "./attributes/*");
		logger.debug("-- Found " + processorAttributes.getLength()
		+ " processorAttributes");
		for (int p = 0; p < processorAttributes.getLength(); ++p) {
			Element attribute = (Element) processorAttributes.item(p);
			String name = attribute.getAttribute("name");
			// config-ref is neither enriched nor removed, so it stays exactly as the schema has
			// it.
			if (!isConfigAttribute(name)) {
				// Search for the field in the attribute category
				String expression = "./*/*[@name='" + name + "']";
				Element field = (Element) xPath
						.evaluateOnElementAndGetNode(attributeCategory, expression);
				if (field != null) {
					Utils.copyFieldPropertiesToAttributeNode(attribute, field);
					Element group = (Element) field.getParentNode();
					attribute.setAttribute("group", group.getAttribute("caption"));
				} else {
					// if it is not on the attributeCategories, then it wont be
					// added.
					Element parent = (Element) attribute.getParentNode();
					// Attributes that the editors do not list are dropped from the processor in
					// the schema document itself.
					parent.removeChild(attribute);
				}
			}
		}
	}

	private boolean isConfigAttribute(String name) {
		return name.equals("config-ref");
	}

	/**
	 * Assigns a group to each processor child element, then enriches that child, which may remove
	 * it.
	 */
	private void parseProcessorChildElement(Element processor,
			Element attributeCategory) throws XPathExpressionException {
		logger.debug("- Parse Processor Child Element");
		NodeList processorChildElements = xPath.evaluateOnElementAndGetNodeList(
				processor, "./childElements/*");
		logger.debug("-- Found " + processorChildElements.getLength()
		+ " processorChildElements");
		// All fields of every group in the category are candidates for each child element.
		NodeList childs = xPath.evaluateOnElementAndGetNodeList(
				attributeCategory, "./*/*");
		for (int p = 0; p < processorChildElements.getLength(); ++p) {
			Element processorChild = (Element) processorChildElements.item(p);
			for (int x = 0; x < childs.getLength(); ++x) {
				String childname = ((Element) childs.item(x))
						.getAttribute("name");
				logger.debug("--- Parsing " + childname + " child");
				// Only the field name is lowercased, so a child name with capitals never matches.
				// Example: field "newAccount" becomes "newaccount", which contains child
				// "account". When several fields match, the last one in document order sets the
				// group.
				if (childname.toLowerCase().contains(
						processorChild.getAttribute("name"))) {
					Element group = (Element) childs.item(x).getParentNode();
					processorChild.setAttribute("group",
							group.getAttribute("caption"));
				}
			}
			addStudioPropertiesToChildElement(processorChild);
		}
	}

	/**
	 * Add the Studio-related properties to the Child Elements and Attributes of
	 * the Connector Schema.
	 * 
	 * @param childElementFromSchema
	 * @throws XPathExpressionException
	 */
	public void addStudioPropertiesToChildElement(Element childElementFromSchema)
			throws XPathExpressionException {
		logger.debug("- Add Studio Properties to ChildElement");
		logger.debug("-- ChildElement "
				+ childElementFromSchema.getAttribute("name"));
		// Schema child elements are matched to nested definitions by name equal to localId.
		Element nestedDefinition = nestedElements.get(childElementFromSchema.getAttribute("name"));
		// Strategy: For each childAttribute. Read the properties available in
		// the Studio Editors definition. Then
		// complete the properties for attributes that match in both sides, so
		// that the caption and controlledBy is set.

		if (nestedDefinition != null) {
			// Configure my attributes
			NodeList childAttribsFromSchema = xPath
					.evaluateOnElementAndGetNodeList(childElementFromSchema,
							"./attributes");

			// One schema child element can hold several attributes nodes, one per Studio group,
			// and each is resolved on its own.
			for (int i = 0; i < childAttribsFromSchema.getLength(); ++i) {
				Element attributesNode = (Element) childAttribsFromSchema
						.item(i);
				// This is the controller attribute.
				String groupController = attributesNode.getAttribute("controlled");
				String expression = "./*[@name='" + groupController + "']";
				Element controller = (Element) xPath
						.evaluateOnElementAndGetNode(nestedDefinition, expression);
				// caption and controllerType must be set before the attributes are parsed, because
				// both are part of the cache key built there.
				if (controller != null) {
					attributesNode.setAttribute("controllerType",
							controller.getTagName());
					attributesNode.setAttribute("caption",
							controller.getAttribute("caption"));
				}
				// Parse attributes.
				parseChildElementAttributeFromAttributesNode(nestedDefinition,
						attributesNode);
			}

			// Continue with the childChilds
			NodeList childChildsFromSchema = xPath
					.evaluateOnElementAndGetNodeList(childElementFromSchema,
							"./childElements/*");
			for (int i = 0; i < childChildsFromSchema.getLength(); ++i) {
				Element childNode = (Element) childChildsFromSchema.item(i);
				// Recursion follows the schema nesting. Each level must have its own nested
				// definition, or it is removed.
				addStudioPropertiesToChildElement(childNode);
			}
		} else // Remove the child that its not valid
		{
			Element parent = (Element) childElementFromSchema.getParentNode();
			// Removes the child together with all its descendants.
			parent.removeChild(childElementFromSchema);
		}
	}

	/**
	 * Completes the attributes of an attributes node from the nested
	 * definition, reusing the already resolved attributes cached by their
	 * nested definition, group and name.
	 * 
	 * @param nestedDefinition
	 * @param attributesNode
	 * @throws XPathExpressionException
	 */
	private void parseChildElementAttributeFromAttributesNode(
			Element nestedDefinition, Element attributesNode)
					throws XPathExpressionException {
		logger.debug("- Parse Child Element Attribute From Attributes Node");

		// Cache key is localId + controlled + caption + controllerType + attribute name, joined
		// with no separator. Example: "acct" + "type" + "Type" + "radio" + "id" gives
		// "accttypeTyperadioid".
		String prefix = nestedDefinition.getAttribute("localId")
				+ attributesNode.getAttribute("controlled")
				+ attributesNode.getAttribute("caption")
				+ attributesNode.getAttribute("controllerType");
		// Every child node is cast to Element, so the attributes node must contain no text or
		// comment nodes.
		for (int p = 0; p < attributesNode.getChildNodes().getLength(); ++p) {
			Element attribute = (Element) attributesNode.getChildNodes().item(p);
			String name = attribute.getAttribute("name");
			if (!isConfigAttribute(name)) {
				// On a hit, all attributes of the first resolved node are copied onto this one,
				// overwriting attributes of the same name.
				if (attributesIndex.containsKey(prefix + name)) {
					copyNodeFromCachedNode(attribute,
							attributesIndex.get(prefix + name));
				} else {
					populateAttributesNodeFieldsFromNestedDefinition(
							nestedDefinition, attribute, name);
					// The node itself is cached, not a copy. It is cached even when no field was
					// found, and then it carries only its schema attributes.
					attributesIndex.put(prefix + name, attribute);
				}
			}
		}
	}

	private void populateAttributesNodeFieldsFromNestedDefinition(
			Element nestedDefinition, Element attribute, String name)
					throws XPathExpressionException {
		Element field;
		// The field is looked for first among the direct children of the nested definition.
		String nameExp = "./*[@name='" + name + "']";
		field = (Element) xPath.evaluateOnElementAndGetNode(
				nestedDefinition, nameExp);
		if (field != null) {
			Utils.copyFieldPropertiesToAttributeNode(attribute, field);
		} else {
			// Falls back to the nested definition named by the attribute's "base", one level only.
			// A base of the base is not followed.
			String baseName = attribute.getAttribute("base");
			if (!baseName.equals("")) {
				Element nestedBase = nestedElements.get(baseName);
				if (nestedBase != null) {
					field = (Element) xPath.evaluateOnElementAndGetNode(nestedBase, nameExp);
					if (field != null) {
						Utils.copyFieldPropertiesToAttributeNode(attribute, field);
					}
				}
			}
		}
	}

	private void copyNodeFromCachedNode(Element emptyElement,
			Element cachedElement) {
		// Every attribute of the cached node is carried over, including the group and caption that
		// the field supplied.
		NamedNodeMap cachedAttributes = cachedElement.getAttributes();
		for (int i = 0; i < cachedAttributes.getLength(); ++i) {
			Node attr = cachedAttributes.item(i);
			emptyElement.setAttribute(attr.getNodeName(), attr.getNodeValue());
		}
	}

	/**
	 * Adds Studio-related properties to the Connector Config Metadata.
	 * 
	 * @param configElementFromSchema
	 * @throws XPathExpressionException
	 */
	public void addStudioAttributePropertiesToGlobalConfig(
			Element configElementFromSchema) throws XPathExpressionException {
		// Locate the global-cloud-connector elements
		NodeList globalElements = editorsDoc.getDocumentElement()
				.getElementsByTagName("global-cloud-connector");
		// Iterate over all global configs
		for (int i = 0; i < globalElements.getLength(); ++i) {
			Element cloudElem = (Element) globalElements.item(i);
			// locate the config by its name
			Element config = xPath.getFirstElementWithTag(
					configElementFromSchema, cloudElem.getAttribute("localId"));
			// Locate the attribute category for this connector
			Element attributeCategory = xPath.getFirstElementWithTag(cloudElem,
					"attribute-category");
			if (config != null && attributeCategory != null) {
				// Runs once for each matching global connector, so with several matches the last
				// caption wins.
				setConnectorToolName(configElementFromSchema, cloudElem);
				NodeList configAttributes = xPath
						.evaluateOnElementAndGetNodeList(config, "./attributes/*");
				// Unlike the processor attributes, config-ref is not exempt here. Any attribute
				// without a field is removed.
				for (int p = 0; p < configAttributes.getLength(); ++p) {
					Element attribute = (Element) configAttributes.item(p);
					String name = attribute.getAttribute("name");
					// Search for the field in the attribute category
					String expression = "./*/*[@name='" + name + "']";
					Element field = (Element) xPath.evaluateOnElementAndGetNode(
							attributeCategory, expression);
					if (field != null) {
						Utils.copyFieldPropertiesToAttributeNode(attribute,
								field);
						Element group = (Element) field.getParentNode();
						attribute.setAttribute("group",
								group.getAttribute("caption"));
					} else {
						// if it is not on the attributeCategories, then it wont be
						// added.
						Element parent = (Element) attribute.getParentNode();
						parent.removeChild(attribute);
					}
				}
			}
		}
	}

	/**
	 * Sets the connector name on the schema root element from the caption
	 * value.
	 * 
	 * @param configElementFromSchema
	 * @param cloudElem
	 */
	private void setConnectorToolName(Element configElementFromSchema,
			Element cloudElem) {
		// Overwrites the name attribute on the first child of the schema document.
		String connectorName = cloudElem.getAttribute("caption");
		((Element) configElementFromSchema.getOwnerDocument().getFirstChild())
				.setAttribute("name", connectorName);
	}
}

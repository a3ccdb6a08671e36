/*
 * Converts a connector's XML Schema into a summary XML document that lists each top-level
 * element's attributes and nested child elements, grouped into global-config, message-processors,
 * inbound-endpoint and outbound-endpoints sections. The constructor loads the schema and derives
 * the connector name. parseComplexTypeNodesDefinitions must run before
 * parseRootElementNodesDefinitions, because the latter resolves type names through the sourceTypes
 * map that the former fills, and exportToFile then writes the result. Each element is resolved to
 * its complex content, inherited base-type members are merged in through a shared cache, and its
 * own attributes and sequence children are added, recursing into nested elements. A shared set of
 * config attribute names lets later elements omit optional attributes already seen on config
 * elements.
 */
package com.calralia.connectors.testdata.parsers;

import com.calralia.connectors.testdata.utils.DocumentHandler;
import com.calralia.connectors.testdata.utils.XPathEvaluator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConnectorSchemaParser {
	private Logger logger = Logger.getLogger(ConnectorSchemaParser.class);
	/**
	 * Name of a marker attribute that getComplexContentNode writes onto source schema nodes,
	 * holding the key used to look the node up; the shown code reads it back only for debug logs.
	 */
	private final String CACHEDTYPE_ID = "cachedTypeId";

	private DocumentHandler sourceDoc;
	private String outputFile;
	private DocumentHandler outputDoc;
	/**
	 * Named xs:complexType definitions keyed by their name attribute; while this is empty, every
	 * named-type lookup misses and such elements resolve to no content.
	 */
	private Map<String, Element> sourceTypes = new HashMap<String, Element>();
	
	
//	BaseTypes Cache
	private Map<String,Map<String, List<Element>>> baseTypesCache = new HashMap<String,Map<String, List<Element>>>();
	/**
	 * Attribute names recorded on the saveConfigKeys path of getElementAttributes, which covers
	 * config elements and nested child elements; because top-level elements are handled in
	 * document order, an element is only filtered against keys recorded before it.
	 */
	private Set<String> configKeys = new HashSet<String>();
	
	
	private String connectorName;
	private XPathEvaluator xPathEvaluator;

	//	Parse Result Components
	private Element configElement = null;
	private Element processorsElement = null;

	/**
	 * Returns the same element as getProcessorsElement, which is null until
	 * parseRootElementNodesDefinitions has run.
	 */
	public Element getMessageProcessors() {
		return processorsElement;
	}

	private Element inboundEndpointElement = null;
	private Element outboundEndpointElement = null;

	public ConnectorSchemaParser(File inputFile, String outputFile) throws IOException, SAXException,
			ParserConfigurationException {
		this.logger.debug("- Initialize SchemaParser");
		this.outputFile = outputFile;
		this.logger.debug("  Reading input file: " + inputFile);
		this.sourceDoc = new DocumentHandler(inputFile);
		this.outputDoc = new DocumentHandler();
		this.xPathEvaluator = new XPathEvaluator(this.sourceDoc.getDoc());
		// The canonical file resolves relative paths, so the name comes from the real file name;
		// for example "mule-foo.xsd" becomes "foo". replace removes every occurrence of each
		// string, not only a leading or trailing one.
		this.connectorName = inputFile.getCanonicalFile().getName()
				.replace(".xsd", "").replace("mule-", "");
	}

	public void parseComplexTypeNodesDefinitions() throws XPathExpressionException {
		this.logger.debug("- Parse complex type definitions");
		String typeElementsXPathExpression = "//xs:complexType";
		NodeList typeNodes = this.xPathEvaluator.evaluateOnDocAndGetNodeList(typeElementsXPathExpression);
		this.logger.debug("  Retrived nodes");
		// The XPath matches complexTypes at any depth, but parseTypeNodesByName keeps only named
		// ones, so anonymous inline types are reached only through their owning element.
		this.sourceTypes = parseTypeNodesByName(typeNodes);
	}

	public void parseRootElementNodesDefinitions() throws XPathExpressionException {
		this.logger.debug("- Parse root element definitions");

		//	Create root Element
		Element rootOutElem = this.outputDoc.createRootElement("connector");
		rootOutElem.setAttribute("name", this.connectorName);

		//	Create mainComponents
		this.configElement = this.outputDoc.createElement("global-config");
		this.inboundEndpointElement = this.outputDoc.createElement("inbound-endpoint");
		this.outboundEndpointElement = this.outputDoc.createElement("outbound-endpoints");
		this.processorsElement = this.outputDoc.createElement("message-processors");

		String sourceElementsXPathExpression = "/xs:schema/xs:element";
		NodeList sourceElements = this.xPathEvaluator.evaluateOnDocAndGetNodeList(sourceElementsXPathExpression);

		for (int i = 0; i < sourceElements.getLength(); i++) {
			Element sourceElem = (Element) sourceElements.item(i);
			Element outputElem = createOutputElementFromDefinition(sourceElem);
			// A null result means the element has no resolvable complex content, and such elements
			// are left out of the output entirely.
			if (outputElem != null) {
				this.logger.debug("-- Create node based on element's type :: " + outputElem.getTagName());
				// The substring checks run in this order, so a group matching several goes to
				// processors first; anything else, including an absent substitutionGroup (which
				// getAttribute returns as ""), lands in global-config.
				if (sourceElem.getAttribute("substitutionGroup").contains("message-processor")) {
					this.logger.debug("-- Created Processor Element :: " + outputElem.getTagName());
					this.processorsElement.appendChild(outputElem);
				} else if (sourceElem.getAttribute("substitutionGroup").contains("inbound-endpoint")) {
					this.logger.debug("-- Created Inbound Endpoint Element :: " + outputElem.getTagName());
					this.inboundEndpointElement.appendChild(outputElem);
				} else if (sourceElem.getAttribute("substitutionGroup").contains("outbound-endpoints")) {
					this.logger.debug("-- Created Outbound Endpoint Element :: " + outputElem.getTagName());
					this.outboundEndpointElement.appendChild(outputElem);
				} else {
					this.configElement.appendChild(outputElem);
				}
			}
		}

		//	Append main components to root document
		rootOutElem.appendChild(this.configElement);
		// The four sections are always appended in this fixed order, even when they are empty.
		rootOutElem.appendChild(this.processorsElement);
		rootOutElem.appendChild(this.inboundEndpointElement);
		rootOutElem.appendChild(this.outboundEndpointElement);
	}

	/**
	 * Recursive debug dump of element tags and names that adds one space of indentation per
	 * nesting level and skips text and other non-element nodes.
	 */
	private void prettyprint(Element e, int indent) {
		NodeList top = e.getChildNodes();
		for (int node = 0; node < top.getLength(); node++)
			if (top.item(node).getNodeType() == Node.ELEMENT_NODE) {
				Element inner = (Element) top.item(node);
				String ind = "";
				for (int space = 0; space < indent; space++)
					ind += " ";
				this.logger.debug(ind + "TAG:: " + inner.getTagName() + "   NAME  :: " + inner.getAttribute("name"));
				prettyprint(inner, indent + 1);
			}
	}

	/**
	 * Writes whatever outputDoc currently holds, so it should follow
	 * parseRootElementNodesDefinitions.
	 */
	public void exportToFile() throws TransformerException {
		this.logger.debug("- Export file: " + this.outputFile);
		this.outputDoc.exportToFile(this.outputFile);
	}

	/**
	 * Members are gathered in this order: inherited ones from xs:extension bases, then the type's
	 * own attributes, then elements built from its first xs:sequence. avoidDuplicates is passed on
	 * as saveConfigKeys: true records attribute names into configKeys, and false filters optional
	 * attributes against them.
	 */
	private Map<String, List<Element>> parseComplexContent(Element complexContentRoot, boolean avoidDuplicates)
			throws XPathExpressionException {

		this.logger.debug("---  Parse complex content Root :: " + complexContentRoot.getTagName());
		this.logger.debug("---  Parse complex content ID :: " + complexContentRoot.getAttribute(this.CACHEDTYPE_ID));

		this.logger.debug("  Retrieve base element nodes");

		Map<String, List<Element>> innerNodes = retrieveBaseElementsNodes(complexContentRoot);
		this.logger.debug("  Get attributes nodes");
		List<Element> attributes = getElementAttributes(complexContentRoot, avoidDuplicates);

		// Both keys always exist because retrieveBaseElementsNodes creates them, so these lookups
		// never return null.
		innerNodes.get("attributes").addAll(attributes);

		this.logger.debug("  Get child elements");
		// getElementsByTagName searches all descendants depth-first and matches the literal
		// qualified name, so the first xs:sequence found may lie inside an xs:extension; a null
		// result becomes an empty list in parseChildElements.
		Element sequenceNode = (Element) complexContentRoot.getElementsByTagName("xs:sequence").item(0);

		List<Element> childElements = parseChildElements(sequenceNode);
		innerNodes.get("childElements").addAll(childElements);

		return innerNodes;
	}

	/**
	 * Only direct xs:extension children are examined; a base that is not a named type in
	 * sourceTypes gives null from evaluateBase and adds nothing.
	 */
	private Map<String, List<Element>> retrieveBaseElementsNodes(Element complexContentRoot) throws XPathExpressionException {
		this.logger.debug("- Retrieve Base Elements Nodes");
		Map<String, List<Element>> innerNodes = new HashMap<String, List<Element>>();
		innerNodes.put("attributes", new LinkedList<Element>());
		innerNodes.put("childElements", new LinkedList<Element>());
		String expression = "./xs:extension";
		NodeList extensionNodes = this.xPathEvaluator.evaluateOnElementAndGetNodeList(complexContentRoot, expression);
		for (int i = 0; i < extensionNodes.getLength(); i++) {
			Element extensionNode = (Element) extensionNodes.item(i);
			Map<String, List<Element>> inheritedNodes = evaluateBase(extensionNode);

			if (inheritedNodes != null) {
				this.logger.debug("-- Obtained from evaluateBase " + inheritedNodes.get("attributes").size() + " attributes");
				// Inherited members are tagged with the nearest enclosing xs:element's name, or
				// with the xs:schema's name attribute when the extension sits in a top-level named
				// type.
				String elementName = getParentElementName(extensionNode);
				addInheretedNodesToMyInnerNodes(innerNodes, inheritedNodes, elementName);
			}
		}
		this.logger.debug("-- Obtained " + innerNodes.get("attributes").size() + " from inner." + "ATTRIBUTES_NODE");
		this.logger.debug("-- Obtained " + innerNodes.get("childElements").size() + " from inner."
				+ "CHILD_ELEMENTS_NODE");
		return innerNodes;
	}

	/**
	 * Results are cached under the raw base attribute value, and only after parseComplexContent
	 * returns. Parsing with avoidDuplicates false filters optional attributes against configKeys
	 * as it stands at first use, and every later cache hit reuses that filtered result.
	 */
	private Map<String, List<Element>> evaluateBase(Element source) throws XPathExpressionException {
		String baseType = source.getAttribute("base");
		this.logger.debug("- Evaluate Base :: " + baseType);
		this.logger.debug("- Source Tag :: " + source.getTagName());
		if (this.baseTypesCache.containsKey(baseType)) {
			this.logger.debug("-- Return Cached BaseType :: " + baseType);
			// A hit returns the same lists and Element objects, so changes made by one caller,
			// such as the base stamping, are seen by every later user.
			return this.baseTypesCache.get(baseType);
		} else {
			this.logger.debug("-- Parse New BaseType");
			Map<String, List<Element>> baseNodes = null;
			Element baseComplexNode = this.sourceTypes.get(baseType);
			if (baseComplexNode != null) {
				Element complexContent = getComplexContentNode(baseComplexNode);
				if (complexContent != null) {
					this.logger.debug("---- complexContent Id :: "
							+ complexContent.getAttribute(this.CACHEDTYPE_ID));
				}
				// Unless the type has an xs:complexType child, getComplexContentNode looks it up
				// again by name and returns its xs:complexContent or, failing that, the type node
				// itself.
				baseNodes = parseComplexContent(complexContent, false);
				if (baseNodes != null) {
					this.logger.debug("---- Save BaseType :: " + baseType);
					this.baseTypesCache.put(baseType, baseNodes);
				}
			}
			return baseNodes;
		}
	}

	private void addInheretedNodesToMyInnerNodes(Map<String, List<Element>> innerNodes,
			Map<String, List<Element>> inheritedNodes, String elementName) {
		this.logger.debug("- Add inhereted nodes TO :: " + elementName);
		this.logger.debug("-- innerNodes :: " + innerNodes);
		this.logger.debug("-- inheritedNodes :: " + inheritedNodes);

		addInheretedAttributesToInnerNodes(innerNodes, inheritedNodes, elementName);
		addInheretedChildsToInnerNodes(innerNodes, inheritedNodes, elementName);

		this.logger.debug("--- Inner Attributes result :: " + innerNodes.get("attributes").size());
		this.logger.debug("--- Inner Childs result :: " + innerNodes.get("childElements").size());
	}

	private void addInheretedAttributesToInnerNodes(Map<String, List<Element>> innerNodes,
			Map<String, List<Element>> inheritedNodes, String elementName) {
		this.logger.debug("-- Add inhereted ATTRIBUTES");
		Iterator<Element> itAttr = inheritedNodes.get("attributes").iterator();

		while (itAttr.hasNext()) {
			Element inherited = itAttr.next();

			// Only an empty base is filled, and these elements come from the shared cache, so the
			// first element to inherit a type stamps its name. For example, if A and then B extend
			// T, T's attributes carry base="A" under both.
			if (inherited.getAttribute("base").equals("")) {
				inherited.setAttribute("base", elementName);
			}
			innerNodes.get("attributes").add(inherited);
			this.logger.debug("--- Add :: " + inherited.getAttribute("name") + " ::  TO " + elementName);
		}
	}

	private void addInheretedChildsToInnerNodes(Map<String, List<Element>> innerNodes,
			Map<String, List<Element>> inheritedNodes, String elementName) {
		this.logger.debug("-- Add inhereted CHILDS");
		Iterator<Element> itChild = inheritedNodes.get("childElements").iterator();

		while (itChild.hasNext()) {
			Element inherited = itChild.next();
			// Applies the same first-stamp rule as for attributes to the cached child element
			// entries.
			if (inherited.getAttribute("base").equals("")) {
				inherited.setAttribute("base", elementName);
			}

			innerNodes.get("childElements").add(inherited);
			this.logger.debug("--- Add :: " + inherited.getAttribute("name") + " ::  TO " + elementName);
		}
	}

	private List<Element> getElementAttributes(Element parent, boolean saveConfigKeys)
			throws XPathExpressionException {
		this.logger.debug("- Get Element Attributes :: " + parent.getTagName());

		List<Element> attributes = new LinkedList<Element>();
		// The union covers attributes declared directly, inside an xs:extension, or inside an
		// inline xs:complexType when getComplexContentNode fell back to the element itself.
		NodeList attributeElems = this.xPathEvaluator.evaluateOnElementAndGetNodeList(parent,
				"./xs:attribute | ./xs:extension/xs:attribute | ./xs:complexType/xs:attribute");
		this.logger.debug("-- Has " + attributeElems.getLength() + " Attributes");

		for (int j = 0; j < attributeElems.getLength(); j++) {
			Element srcAttr = (Element) attributeElems.item(j);
			// The flag is inverted here, so when keys are being saved nothing is filtered, and
			// when they are not, optional attributes already in configKeys are skipped.
			Element newAttr = createOutputAttributeElement(srcAttr, !saveConfigKeys);
			if (newAttr != null) {
				this.logger.debug("--- Add Attribute :: " + newAttr.getAttribute("name"));
				attributes.add(newAttr);
				if (saveConfigKeys) {
					// Only attributes that survived creation are recorded, which excludes
					// value-ref and config-ref.
					this.configKeys.add(newAttr.getAttribute("name"));
				}
			}

		}

		return attributes;
	}

	private String getParentElementName(Element attributesRoot) {
		this.logger.debug("- Get Parent Element Name");
		Element n = (Element) attributesRoot.getParentNode();
		// The walk compares literal node names, so it depends on the schema using the xs prefix,
		// and it stops at the root xs:schema at the latest.
		while ((!n.getNodeName().equals("xs:element") && !n.getNodeName().equals("xs:schema"))) {
			n = (Element) n.getParentNode();
		}
		this.logger.debug("-- Parent element name :: " + n.getAttribute("name"));
		return n.getAttribute("name");

	}

	private Element createOutputElementFromDefinition(Element sourceElem) throws XPathExpressionException {
		this.logger.debug("- Create outputElement :: " + sourceElem.getAttribute("name"));
		// The output tag is the source element's name itself, not a fixed tag.
		Element outputElem = this.outputDoc.createElement(sourceElem.getAttribute("name"));

		Element complexContent = getComplexContentNode(sourceElem);
		if (complexContent != null) {
			this.logger.debug("----  outputElement Name :: " + sourceElem.getAttribute("name"));
			// Elements whose name contains "config", such as "foo-config", record their attribute
			// names into configKeys rather than being filtered by them.
			boolean avoidDuplicates = sourceElem.getAttribute("name").contains("config") ? true : false;
			Map<String, List<Element>> innerNodes = parseComplexContent(complexContent, avoidDuplicates);

			// Attributes are appended before children, giving a fixed order inside each output
			// element.
			appendAttributesFromInnerNodes(outputElem, innerNodes);
			appendChildElementsFromInnerNodes(outputElem, innerNodes);

			return outputElem;
		}
		return null;
	}

	private void appendChildElementsFromInnerNodes(Element outputElem, Map<String, List<Element>> innerNodes) {

		if (!innerNodes.get("childElements").isEmpty()) {
			Element childsNode = evaluateInnerChildElements(innerNodes);
			outputElem.appendChild(childsNode);
		}
	}

	private void appendAttributesFromInnerNodes(Element outputElem, Map<String, List<Element>> innerNodes) {
		if (!innerNodes.get("attributes").isEmpty()) {
			Element attributesNode = this.outputDoc.createElement("attributes");
			// List order and repeats are kept; importNode makes a copy, so the same cached element
			// can be placed under several outputs.
			for (Element attr : innerNodes.get("attributes")) {
				Element newAttr = (Element) this.outputDoc.importNode(attr, true);
				attributesNode.appendChild(newAttr);
			}
			outputElem.appendChild(attributesNode);
		}
	}

	private Element createChildElement(Element child) throws XPathExpressionException {
		this.logger.debug("- Create child Element");
		// Child elements are parsed with avoidDuplicates true, so their attribute names also join
		// configKeys; with no complex content the method returns null, and parseChildElements
		// drops that child.
		Element outputElem = this.outputDoc.createElement(getCorrespondingTag(child));
		this.logger.debug("-- Child Element Name :: " + child.getAttribute("name"));
		outputElem.setAttribute("name", child.getAttribute("name"));

		Element complexContent = getComplexContentNode(child);

		if (complexContent != null) {
			Map<String, List<Element>> innerNodes = parseComplexContent(complexContent, true);

			if (!innerNodes.get("attributes").isEmpty()) {
				this.logger.debug("--- Child Element Append Inner Attributes");
				Element attributesNode = getAttributesOfChildElementFromInnerNodes(innerNodes);
				outputElem.appendChild(attributesNode);
			}
			// The reference block is added whenever complex content exists, even when the child
			// has no attributes of its own.
			Element refAttributes = createDefinitionByReferenceAttributeFields();
			outputElem.appendChild(refAttributes);

			if (!innerNodes.get("childElements").isEmpty()) {
				this.logger.debug("--- Child Element Append ChildElements");
				Element childsNode = evaluateInnerChildElements(innerNodes);
				outputElem.appendChild(childsNode);
			}

			return outputElem;
		} else {
			return null;
		}
	}

	private String getCorrespondingTag(Element child) {
		// Only a literal "0" counts as optional; an absent minOccurs or any other value yields
		// "required".
		boolean isOptional = child.getAttribute("minOccurs").equals("0");
		return isOptional ? "optional" : "required";
	}

	private Element evaluateInnerChildElements(Map<String, List<Element>> innerNodes) {
		this.logger.debug("- Append Inner ChildElements");
		Element childsNode = this.outputDoc.createElement("childElements");
		// The HashSet drops entries that are equal under equals and iterates in an unspecified
		// order, so output child order need not follow the schema sequence.
		Set<Element> childElements = new HashSet<Element>(innerNodes.get("childElements"));
		Iterator<Element> itChilds = childElements.iterator();
		while (itChilds.hasNext()) {
			Element elem = itChilds.next();
			Element newChild = (Element) this.outputDoc.importNode(elem, true);
			childsNode.appendChild(newChild);
		}
		return childsNode;
	}

	private Element getAttributesOfChildElementFromInnerNodes(Map<String, List<Element>> innerNodes) {
		this.logger.debug("- Append Inner Attributes");
		Element attributesNode = this.outputDoc.createElement("attributes");
		// "complex" marks attributes given inline, as opposed to the "useReference" block built by
		// createDefinitionByReferenceAttributeFields.
		attributesNode.setAttribute("controlled", "complex");
		for (Element attr : innerNodes.get("attributes")) {
			Element newAttr = (Element) this.outputDoc.importNode(attr, true);
			attributesNode.appendChild(newAttr);
		}
		return attributesNode;
	}

	private Element createDefinitionByReferenceAttributeFields() {
		this.logger.debug("- Create Definition By ReferenceAttributeFields");
		Element refAttributes = this.outputDoc.createElement("attributes");
		refAttributes.setAttribute("controlled", "useReference");

		Element refValueAttr = this.outputDoc.createElement("required");
		refValueAttr.setAttribute("name", "ref");
		refAttributes.appendChild(refValueAttr);
		return refAttributes;
	}

	private Element getComplexContentNode(Element parent) throws XPathExpressionException {
		this.logger.debug("- Get ComplexContentNode");
		Element node = null;
		String expression = "";
		String id;
		// Inline types are searched from the element itself and keyed by its name. Otherwise the
		// key comes from the type attribute or the name: <xs:element name="foo" type="FooType"/>
		// looks up sourceTypes.get("FooType").
		if (this.xPathEvaluator.hasChildElement(parent, "xs:complexType")) {
			expression = "./xs:complexType/xs:complexContent";
			node = parent;
			id = parent.getAttribute("name");
		} else {
			expression = "./xs:complexContent";
			if (parent.hasAttribute("type")) {
				id = parent.getAttribute("type");
			} else {
				id = parent.getAttribute("name");
			}
			node = this.sourceTypes.get(id);
		}

		if (node != null) {
			Element complexContent = (Element) this.xPathEvaluator.evaluateOnElementAndGetNodeList(node, expression)
					.item(0);
			// With no xs:complexContent, as in a type holding only attributes, the node itself is
			// marked and returned, so callers read attributes directly on it.
			if (complexContent != null) {
				complexContent.setAttribute(this.CACHEDTYPE_ID, id);
				return complexContent;
			} else {
				node.setAttribute(this.CACHEDTYPE_ID, id);
				return node;
			}
		} else {
			this.logger.debug("-- No ComplexContent definition for :: " + parent.getAttribute("name"));
			return null;
		}

	}

	private List<Element> parseChildElements(Element sequenceNode) throws XPathExpressionException {
		this.logger.debug("- Parse ChildElements");
		List<Element> childElements = new LinkedList<Element>();

		if (sequenceNode != null) {
			this.logger.debug("-- ParseChildElements ::  " + sequenceNode.getTagName());
			// Only direct xs:element children of the sequence are taken; elements nested in other
			// particles are not searched.
			NodeList childs = this.xPathEvaluator.evaluateOnElementAndGetNodeList(sequenceNode, "./xs:element");
			this.logger.debug("--- Child Elements :: " + childs.getLength());
			for (int i = 0; i < childs.getLength(); i++) {

				Element childElement = createChildElement((Element) childs.item(i));
				if (childElement != null) {
					childElements.add(childElement);
				}
			}
		}
		return childElements;
	}

	private Element createOutputAttributeElement(Element sourceNode, boolean avoidDuplicates) {
		this.logger.debug("- Create Output Attribute Element for :: " + sourceNode.getAttribute("name"));
		String use = sourceNode.getAttribute("use");
		String name = sourceNode.getAttribute("name");
		// For example, <xs:attribute name="host" use="required" default="localhost"/> becomes
		// <required name="host" default="localhost"/>, and an empty use becomes "optional", which
		// is the XSD default.
		String defaultValue = sourceNode.getAttribute("default");

		// These two names are omitted whatever the flag says.
		if (name.equals("value-ref") || name.equals("config-ref")) {
			return null;
		} else if (avoidDuplicates) {
			// Only optional or unspecified-use attributes whose names are already in configKeys
			// are skipped; required ones are always kept.
			if ((use.equals("optional") || use.equals("")) && this.configKeys.contains(name)) {
				this.logger.debug("-- Skipped attribute :: " + name);
				return null;
			} else {
				use = use.equals("") ? "optional" : use;
				Element attrElem = this.outputDoc.createElement(use);
				attrElem.setAttribute("name", name);
				if (!defaultValue.equals("")) {
					attrElem.setAttribute("default", defaultValue);
				}
				return attrElem;
			}
		} else {
			use = use.equals("") ? "optional" : use;
			Element attrElem = this.outputDoc.createElement(use);
			attrElem.setAttribute("name", name);
			if (!defaultValue.equals("")) {
				attrElem.setAttribute("default", defaultValue);
			}
			return attrElem;
		}
	}

	private HashMap<String, Element> parseTypeNodesByName(NodeList typeList) {
		this.logger.debug("- Parse TypeNodes by Name");
		HashMap<String, Element> map = new HashMap<String, Element>();
		for (int i = 0; i < typeList.getLength(); i++) {
			Element node = (Element) typeList.item(i);
			// Anonymous types are skipped, and a later type with the same name replaces an earlier
			// one.
			if (node.hasAttribute("name")) {
				this.logger.debug("-- Parsed TypeNodes :: " + node.getAttribute("name"));
				map.put(node.getAttribute("name"), node);
			}
		}
		return map;
	}

	public String getConnectorName() {
		// Reads the name from the output root, which exists only after
		// parseRootElementNodesDefinitions has created it.
		return this.outputDoc.getDocumentElement().getAttribute("name");
	}

	/**
	 * This getter and the section getters below return null until parseRootElementNodesDefinitions
	 * has run.
	 */
	public Element getConfigElement() {
		return this.configElement;
	}

	public Element getProcessorsElement() {
		return this.processorsElement;
	}

	public Element getInboundEndpointElement() {
		return this.inboundEndpointElement;
	}

	public Element getOutboundEndpointElement() {
		return this.outboundEndpointElement;
	}

}

/*
 * Reads an XSD file into a DOM and indexes every named xs:complexType by name, then, on a separate
 * call to parseRootElementNodesDefinitions, turns top-level elements of four substitution groups
 * into Config, Processor and Endpoint models stored on one TestData. Each element's content is
 * resolved by following xs:extension bases recursively and collecting attributes and sequence
 * children into a map of two lists keyed "attributes" and "childElements". Parsed base types are
 * cached by base name. Attribute names declared on configs are remembered so that later optional
 * attributes with the same name are left out of processors, endpoints and base types. A
 * cachedTypeId attribute is also written into the DOM nodes being parsed.
 */
package com.calralia.connectors.testdata.parsers;

import com.calralia.connectors.testdata.exception.SchemaParserException;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.ComplexElement;
import com.calralia.connectors.testdata.model.Config;
import com.calralia.connectors.testdata.model.ControllerGroup;
import com.calralia.connectors.testdata.model.ElementAttribute;
import com.calralia.connectors.testdata.model.ElementComponent;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;
import com.calralia.connectors.testdata.model.Endpoint;
import com.calralia.connectors.testdata.model.Processor;
import com.calralia.connectors.testdata.model.TestData;
import com.calralia.connectors.testdata.utils.DocumentHandler;
import com.calralia.connectors.testdata.utils.ElementIterator;
import com.calralia.connectors.testdata.utils.Utils;
import com.calralia.connectors.testdata.utils.XPathEvaluator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConnectorSchemaParser {
    private Logger logger = Logger.getLogger(ConnectorSchemaParser.class);

    /**
     * DOM attribute name stamped onto complex-content nodes; in the shown code it is only read
     * back in parseComplexContent's debug log.
     */
    private final String CACHEDTYPE_ID = "cachedTypeId";
    /**
     * Named complex types by name, filled once by the constructor and used to resolve "type" and
     * "base" references.
     */
    private Map<String, Element> sourceTypes = new HashMap<String, Element>();
    /**
     * Parsed base types by their "base" attribute string. The cached lists and attribute objects
     * are shared by every element that extends the same base.
     */
    private Map<String, Map<String, List<ElementComponent>>> baseTypesCache = new HashMap<String, Map<String, List<ElementComponent>>>();
    /**
     * Attribute names taken from config elements. isConfigAttribute uses them to drop optional
     * duplicates elsewhere, so configs have to be parsed before anything else.
     */
    private Set<String> configKeys = new HashSet<String>();
    private XPathEvaluator docXPath;
    private TestData connectorTestData = new TestData();

    /**
     * Accumulators that parseRootElementNodesDefinitions appends to and hands to
     * connectorTestData. A second call appends the same elements again.
     */
    private List<Config> configs = new LinkedList<Config>();
    private List<Processor> processors = new LinkedList<Processor>();
    private List<Endpoint> inbound = new LinkedList<Endpoint>();
    private List<Endpoint> outbound = new LinkedList<Endpoint>();

    public ConnectorSchemaParser(File inputFile) throws SchemaParserException {
        try {
            this.logger.debug("- Initialize SchemaParser");
            this.logger.debug("  Reading input file: " + inputFile);
            docXPath = new XPathEvaluator(new DocumentHandler(inputFile).getDoc());
            // Derives the connector name from the file name by removing every ".xsd" and "mule-",
            // e.g. "mule-foo.xsd" gives "foo".
            String connectorName = inputFile.getCanonicalFile().getName().replace(".xsd", "").replace("mule-", "");
            connectorTestData.setName(connectorName);
            // The type index must exist before any root element can be resolved, so it is built
            // here rather than lazily.
            parseComplexTypeNodesDefinitions();
        } catch (IOException e) {
            e.printStackTrace();
            throw new SchemaParserException("An error occurred while initializing the schema parser :: " + e.getMessage());
        } catch (SAXException e) {
            e.printStackTrace();
            throw new SchemaParserException("An error occurred while initializing the schema parser :: " + e.getMessage());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new SchemaParserException("An error occurred while initializing the schema parser :: " + e.getMessage());
        }
    }

    public TestData getConnectorTestData() {
        return this.connectorTestData;
    }

    private void parseComplexTypeNodesDefinitions() throws SchemaParserException {
        try {
            this.logger.debug("- Parse complex type definitions");
            String typeElementsXPathExpression = "//xs:complexType";
            NodeList typeNodes = null;

            typeNodes = docXPath.getAllMatches(typeElementsXPathExpression);
            logger.debug("  Retrived nodes");
            // The map returned replaces sourceTypes wholesale.
            sourceTypes = createTypeNodesMappingByName(typeNodes);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new SchemaParserException("An error occurred while parsing the complex types definitions from schema");
        }
    }

    private Map<String, Element> createTypeNodesMappingByName(NodeList typeList) {
        this.logger.debug("- Parse TypeNodes by Name");
        Map<String, Element> map = new HashMap<String, Element>();
        for (int i = 0; i < typeList.getLength(); i++) {
            Element node = (Element) typeList.item(i);
            String name = Utils.nameOf(node);
            // Inline, anonymous complex types have no name and are skipped. With duplicate names,
            // the last one in document order wins.
            if (!StringUtils.isEmpty(name)) {
                this.logger.debug("-- Parsed TypeNodes :: " + name);
                map.put(name, node);
            }
        }
        return map;
    }

    public void parseRootElementNodesDefinitions() throws SchemaParserException {
        logger.debug("- Parse root element definitions");

        String sourceElementsXPathExpression = "/xs:schema/*[@substitutionGroup=\"mule:%s\"]";
        String messageProcessorsExpression = String.format(sourceElementsXPathExpression, "abstract-message-processor");
        String configExpression = String.format(sourceElementsXPathExpression, "abstract-extension");
        String inboundExpression = String.format(sourceElementsXPathExpression, "abstract-inbound-endpoint");
        String outboundExpression = String.format(sourceElementsXPathExpression, "abstract-outbound-endpoint");

        try {
            // Configs go first because parseConfig fills configKeys, which the processor and
            // endpoint passes then filter against.
            ElementIterator configsIt = new ElementIterator(docXPath.getAllMatches(configExpression));
            while (configsIt.hasNext()) {
                configs.add(parseConfig(configsIt.next()));
            }

            ElementIterator processorsIt = new ElementIterator(docXPath.getAllMatches(messageProcessorsExpression));
            while (processorsIt.hasNext()) {
                processors.add(parseProcessor(processorsIt.next()));
            }

            ElementIterator outboundIt = new ElementIterator(docXPath.getAllMatches(outboundExpression));
            while (outboundIt.hasNext()) {
                outbound.add(parseEndpoint(outboundIt.next()));
            }

            ElementIterator inboundIt = new ElementIterator(docXPath.getAllMatches(inboundExpression));
            while (inboundIt.hasNext()) {
                inbound.add(parseEndpoint(inboundIt.next()));
            }

        } catch (XPathExpressionException e) {
            logger.error(e.getMessage());
            throw new SchemaParserException(e.getMessage());
        }
        // Reached only when all four passes succeed; an XPath failure leaves TestData without
        // these lists.
        connectorTestData.setConfigs(configs);
        connectorTestData.setProcessors(processors);
        connectorTestData.setInbounds(inbound);
        connectorTestData.setOutbounds(outbound);
    }

    /**
     * An endpoint's content comes from the named type in its "type" attribute, with attributes not
     * saved as config keys.
     */
    private Endpoint parseEndpoint(Element endpointElement) throws XPathExpressionException {
        logger.debug("- Create endpointElement :: " + Utils.nameOf(endpointElement));
        String type = endpointElement.getAttribute("type");
        Map<String, List<ElementComponent>> innerNodes = parseComplexContentComponents(sourceTypes.get(type), "./xs:complexContent", false);
        Endpoint endpoint = new Endpoint();
        endpoint.setName(Utils.nameOf(endpointElement));
        endpoint = (Endpoint) populateComplexElementWithComponents(innerNodes, endpoint);
        return endpoint;
    }

    private Processor parseProcessor(Element processorElement) throws XPathExpressionException {
        logger.debug("- Create processorElement :: " + Utils.nameOf(processorElement));
        String type = processorElement.getAttribute("type");
        // Same resolution as endpoints: the named type's ./xs:complexContent, with config-key
        // duplicates filtered out.
        Map<String, List<ElementComponent>> innerNodes = parseComplexContentComponents(sourceTypes.get(type), "./xs:complexContent", false);
        Processor processor = new Processor();
        processor.setXmlName(Utils.nameOf(processorElement));
        processor = (Processor) populateComplexElementWithComponents(innerNodes, processor);
        return processor;
    }

    private Config parseConfig(Element configElement) throws XPathExpressionException {
        logger.debug("- Create configElement :: " + Utils.nameOf(configElement));
        String complexContentExpression = "./xs:complexType/xs:complexContent";
        // Unlike processors and endpoints, a config holds its complex type inline, and its
        // attributes are recorded in configKeys.
        Map<String, List<ElementComponent>> innerNodes = parseComplexContentComponents(configElement, complexContentExpression, true);

        Config config = new Config();
        config.setName(Utils.nameOf(configElement));
        config = (Config) populateComplexElementWithComponents(innerNodes, config);
        return config;
    }

    /**
     * Resolves one element's content. Inherited base attributes and children are gathered first
     * and the element's own come after them, all in the two lists of the map returned.
     */
    private Map<String, List<ElementComponent>> parseComplexContentComponents(Element sourceElem, String complexContentExpression, boolean saveAttributesAsConfigKeys) throws XPathExpressionException {
        Element complexContent = (Element) docXPath.getFirstMatch(sourceElem, complexContentExpression);
        // Stamps the source element's name on the DOM node so the node carries its type id.
        complexContent.setAttribute(CACHEDTYPE_ID, Utils.nameOf(sourceElem));
        Map<String, List<ElementComponent>> innerNodes = retrieveBaseElementsNodes(complexContent);

        logger.debug("  Get attributes nodes");
        // Appends into the list from the map; the return value is always null and not used.
        getElementAttributes(complexContent, saveAttributesAsConfigKeys, innerNodes.get("attributes"));

        logger.debug("  Get child elements");
        parseChildElements(docXPath.getFirstWithTag(complexContent, "xs:sequence"), innerNodes.get("childElements"));
        return innerNodes;
    }

    /**
     * Copies the components onto the model passed in and returns that same object, which callers
     * cast back to its concrete type.
     */
    private ComplexElement populateComplexElementWithComponents(Map<String, List<ElementComponent>> innerNodes, ComplexElement complexElement) {
        for (ElementComponent attr : innerNodes.get("attributes")) {
            complexElement.addAttribute((ElementAttribute) attr);
        }

        for (ElementComponent child : innerNodes.get("childElements")) {
            complexElement.addChild((ChildElement) child);
        }
        return complexElement;
    }

    /**
     * Recursive counterpart of parseComplexContentComponents, used for base types and child
     * element types. Both callers pass true, so attributes here are never saved as config keys and
     * optional ones already in configKeys are dropped.
     */
    private Map<String, List<ElementComponent>> parseComplexContent(Element complexContentRoot, boolean avoidDuplicates) throws XPathExpressionException {
        logger.debug("---  Parse complex content Root :: " + complexContentRoot.getTagName());
        logger.debug("---  Parse complex content ID :: " + complexContentRoot.getAttribute(CACHEDTYPE_ID));

        logger.debug("  Retrieve base element nodes");
        Map<String, List<ElementComponent>> innerNodes = retrieveBaseElementsNodes(complexContentRoot);

        logger.debug("  Get attributes nodes");
        getElementAttributes(complexContentRoot, !avoidDuplicates, innerNodes.get("attributes"));

        logger.debug("  Get child elements");
        // getElementsByTagName searches all descendants, so this takes the first xs:sequence at
        // any depth, in document order.
        Element sequenceNode = (Element) complexContentRoot.getElementsByTagName("xs:sequence").item(0);
        parseChildElements(sequenceNode, innerNodes.get("childElements"));

        return innerNodes;
    }

    /**
     * Starts both lists empty and fills them only from the bases named by direct xs:extension
     * children. Each base is resolved through evaluateBase, which recurses through
     * parseComplexContent, so a chain of extensions is flattened.
     */
    private Map<String, List<ElementComponent>> retrieveBaseElementsNodes(Element complexContentRoot) throws XPathExpressionException {
        this.logger.debug("- Retrieve Base Elements Nodes");

        Map<String, List<ElementComponent>> innerNodes = new HashMap<String, List<ElementComponent>>();
        innerNodes.put("attributes", new LinkedList<ElementComponent>());
        innerNodes.put("childElements", new LinkedList<ElementComponent>());

        String expression = "./xs:extension";
        ElementIterator extensionsIt = new ElementIterator(docXPath.getAllMatches(complexContentRoot, expression));

        while (extensionsIt.hasNext()) {
            Element extensionNode = extensionsIt.next();

            Map<String, List<ElementComponent>> inheritedNodes = evaluateBase(extensionNode);
            // A base that cannot be found in sourceTypes, such as one defined in another schema,
            // contributes nothing.
            if (inheritedNodes != null) {
                this.logger.debug("-- Obtained from evaluateBase " + inheritedNodes.get("attributes").size() + " attributes");
                // The nearest enclosing xs:element, or the schema root, becomes the base name
                // recorded on inherited attributes.
                String elementName = getParentElementName(extensionNode);
                addInheretedNodesToMyInnerNodes(innerNodes, inheritedNodes, elementName);
            }
        }
        this.logger.debug("-- Obtained " + innerNodes.get("attributes").size() + " from inner.ATTRIBUTES");
        this.logger.debug("-- Obtained " + innerNodes.get("childElements").size() + " from inner.CHILD_ELEMENTS");
        return innerNodes;
    }

    private Map<String, List<ElementComponent>> evaluateBase(Element source) throws XPathExpressionException {
        // Registers the base type into a cached dictionary
        String baseType = source.getAttribute("base");
        Map<String, List<ElementComponent>> baseNodes = null;

        this.logger.debug("- Evaluate Base :: " + baseType);
        this.logger.debug("- Source Tag :: " + source.getTagName());

        if (baseTypesCache.containsKey(baseType)) {
            this.logger.debug("-- Return Cached BaseType :: " + baseType);
            baseNodes = baseTypesCache.get(baseType);
        } else {
            this.logger.debug("-- Parse New BaseType");
            // Base types that are not found are not cached, so each later reference to them looks
            // them up again.
            Element baseComplexNode = sourceTypes.get(baseType);
            if (baseComplexNode != null) {
                Element complexContent = getComplexContentNode(baseComplexNode);
                // Parsed with duplicate filtering against whatever configKeys holds at this
                // moment. Config keys added later do not affect a cached base.
                baseNodes = parseComplexContent(complexContent, true);
                if (baseNodes != null) {
                    this.logger.debug("---- Save BaseType :: " + baseType);
                    baseTypesCache.put(baseType, baseNodes);
                }
            }
        }
        return baseNodes;
    }

    /**
     * Finds the complex content to parse for an element or type and returns null when there is no
     * type definition for it. If the definition has no xs:complexContent, the definition node
     * itself is returned. Either way the returned node is stamped with the type id.
     */
    private Element getComplexContentNode(Element parent) throws XPathExpressionException {
        logger.debug("- Get ComplexContentNode");
        Element node = null;
        String expression = "";
        String id;

        boolean hasComplexTypeTag = docXPath.hasChildElement(parent, "xs:complexType");

        if (hasComplexTypeTag) { // the complex type is defined inline inside the element
            expression = "./xs:complexType/xs:complexContent";
            node = parent;
            id = Utils.nameOf(parent);
        } else {
            expression = "./xs:complexContent";
            // Without a "type" attribute the element's own name is used as the type key. For a
            // child with type="xs:string" the lookup finds nothing, so the method returns null.
            if (parent.hasAttribute("type")) {
                id = parent.getAttribute("type");
            } else {
                id = Utils.nameOf(parent);
            }
            node = sourceTypes.get(id);
        }

        if (node != null) {
            Element contentNode = (Element) docXPath.getAllMatches(node, expression).item(0);
            if (contentNode != null) {
                contentNode.setAttribute(CACHEDTYPE_ID, id);
                return contentNode;
            } else {
                // Returning the type or element node itself still works downstream, because the
                // attribute XPath also matches ./xs:attribute and ./xs:complexType/xs:attribute.
                node.setAttribute(CACHEDTYPE_ID, id);
                return node;
            }
        } else {
            logger.debug("-- No ComplexContent definition for :: " + Utils.nameOf(parent));
        }
        return null;
    }

    private void addInheretedNodesToMyInnerNodes(Map<String, List<ElementComponent>> innerNodes, Map<String, List<ElementComponent>> inheritedNodes, String elementName) {
        logger.debug("- Add inhereted nodes TO :: " + elementName);
        logger.debug("-- innerNodes :: " + innerNodes);
        logger.debug("-- inheritedNodes :: " + inheritedNodes);

        // addAll copies references into this element's own lists, so the cached lists are not
        // grown. The attribute objects themselves are shared, though.
        innerNodes.get("attributes").addAll(updateAttributesBase(inheritedNodes, elementName));
        innerNodes.get("childElements").addAll(inheritedNodes.get("childElements"));

        logger.debug("--- Inner Attributes result :: " + innerNodes.get("attributes").size());
        logger.debug("--- Inner Childs result :: " + innerNodes.get("childElements").size());
    }

    private List<ElementComponent> updateAttributesBase(Map<String, List<ElementComponent>> inheritedNodes, String parentName) {
        logger.debug("-- Add inhereted ATTRIBUTES");
        for (ElementComponent inherited : inheritedNodes.get("attributes")) {
            ElementAttribute attr = (ElementAttribute) inherited;

            // Fills base only when empty. Because cached attributes are shared, the first
            // inheriting element's name stays on them for every later inheritor.
            if (StringUtils.isEmpty(attr.getBase())) {
                attr.setBase(parentName);
            }

            logger.debug("--- Add :: " + inherited.getName() + " ::  TO " + parentName);
        }
        return inheritedNodes.get("attributes");
    }

    private List<ElementAttribute> getElementAttributes(Element parent, boolean saveConfigKeys, List<ElementComponent> attributes) throws XPathExpressionException {
        logger.debug("- Get Element Attributes :: " + parent.getTagName());

        // Covers attributes declared directly, inside an extension, or inside an inline complex
        // type.
        ElementIterator attrIt = new ElementIterator(docXPath.getAllMatches(parent, "./xs:attribute | ./xs:extension/xs:attribute | ./xs:complexType/xs:attribute"));
        logger.debug("-- Has " + attrIt.length() + " Attributes");

        while (attrIt.hasNext()) {
            // The flags are inverses: when attributes are saved as config keys, duplicates are not
            // filtered, and when filtering is on, nothing is saved.
            ElementAttribute attribute = createOutputAttributeElement(attrIt.next(), !saveConfigKeys);

            if (attribute != null) {
                logger.debug("--- Add Attribute :: " + attribute.getName());
                attributes.add(attribute);

                if (saveConfigKeys) {
                    configKeys.add(attribute.getName());
                }
            }
        }
        return null;
    }

    private ElementAttribute createOutputAttributeElement(Element sourceNode, boolean avoidDuplicates) {
        logger.debug("- Create Output Attribute Element for :: " + sourceNode.getAttribute("name"));
        String use = sourceNode.getAttribute("use");
        String name = sourceNode.getAttribute("name");
        String defaultValue = sourceNode.getAttribute("default");

        // A null result means the attribute is left out entirely.
        if (isConfigAttribute(sourceNode, avoidDuplicates)) return null;

        // A missing use counts as optional. The upper-cased value must name an AttributeType
        // constant, or valueOf throws IllegalArgumentException, e.g. "required" gives REQUIRED.
        use = StringUtils.upperCase(StringUtils.isEmpty(use) ? "optional" : use);
        ElementAttribute attribute = new ElementAttribute();
        attribute.setName(name);
        attribute.setUse(AttributeType.valueOf(use));
        if (!StringUtils.isEmpty(defaultValue)) attribute.setDefaultValue(defaultValue);
        return attribute;
    }

    private boolean isConfigAttribute(Element node, boolean avoidDuplicates) {
        boolean isOptional = StringUtils.isEmpty(node.getAttribute("use")) || StringUtils.equals(node.getAttribute("use"), "optional");
        String name = node.getAttribute("name");

        // value-ref and config-ref are always excluded. Other names are excluded only when
        // filtering is on, the attribute is optional and a config already declared the name. For
        // example, an optional "username" on a processor type is dropped if a config has
        // "username", while use="required" keeps it.
        return (StringUtils.equals(name, "value-ref") || StringUtils.equals(name, "config-ref") || (avoidDuplicates && isOptional && configKeys.contains(name)));
    }

    private List<ChildElement> parseChildElements(Element sequenceNode, List<ElementComponent> childElements) throws XPathExpressionException {
        logger.debug("- Parse ChildElements");

        // A missing sequence leaves the list unchanged. The return value is always null; results
        // go into childElements.
        if (sequenceNode != null) {
            logger.debug("-- ParseChildElements");
            ElementIterator childsIt = new ElementIterator(docXPath.getAllMatches(sequenceNode, "./xs:element"));
            logger.debug("--- Child Elements :: " + childsIt.length());

            while (childsIt.hasNext()) {
                ChildElement child = createChildElement(childsIt.next());
                if (child != null) {
                    childElements.add(child);
                }
            }
        }
        return null;
    }

    private String getParentElementName(Element attributesRoot) {
        logger.debug("- Get Parent Element Name");
        Element n;

        n = (Element) attributesRoot.getParentNode();
        // Climbs from the extension to the nearest xs:element, stopping at xs:schema for top-level
        // named types.
        while (!n.getNodeName().equals("xs:element") && !n.getNodeName().equals("xs:schema")) {
            n = (Element) n.getParentNode();
        }

        logger.debug("-- Parent element name :: " + Utils.nameOf(n));
        return Utils.nameOf(n);
    }

    /**
     * Builds a child model with two controller groups: COMPLEX, holding the attributes of the
     * child's type, and REFERENCE, holding a single "ref" attribute. The type's own child elements
     * are nested under it.
     */
    private ChildElement createChildElement(Element childSource) throws XPathExpressionException {
        logger.debug("- Create child Element");
        ChildElement outputElem = new ChildElement();
        outputElem.setUse(getUseType(childSource));

        logger.debug("-- Child Element Name :: " + Utils.nameOf(childSource));
        outputElem.setName(Utils.nameOf(childSource));

        // Children without a resolvable complex type yield null, and parseChildElements skips
        // them, so simple-typed child elements never appear in the output.
        Element complexContent = getComplexContentNode(childSource);
        if (complexContent != null) {
            Map<String, List<ElementComponent>> innerNodes = parseComplexContent(complexContent, true);

            logger.debug("--- Child Element Append Inner Attributes");
            ControllerGroup complexGroup = new ControllerGroup();

            complexGroup.setControlled(ControllerGroup.ChildDescriptionType.COMPLEX);
            for (ElementComponent component : innerNodes.get("attributes")) {
                ElementAttribute attr = (ElementAttribute) component;
                complexGroup.addAttribute(attr);
            }

            outputElem.addController(complexGroup);
            outputElem.addController(createDefinitionByReferenceAttributeFields());
            logger.debug("--- Child Element Append ChildElements");

            for (ElementComponent c : innerNodes.get("childElements")) {
                outputElem.addChild((ChildElement) c);
            }
            return outputElem;
        }
        return null;
    }

    private AttributeType getUseType(Element child) {
        // Only minOccurs of exactly "0" is optional. An absent minOccurs reads as an empty string
        // and becomes REQUIRED, matching the XSD default of one.
        boolean isOptional = (child.getAttribute("minOccurs").equals("0"));
        return isOptional ? AttributeType.OPTIONAL : AttributeType.REQUIRED;
    }

    /**
     * The REFERENCE group offers a single "ref" attribute with no use or default set.
     */
    private ControllerGroup createDefinitionByReferenceAttributeFields() {
        logger.debug("- Create Definition By ReferenceAttributeFields");
        ControllerGroup refGroup = new ControllerGroup();
        refGroup.setControlled(ControllerGroup.ChildDescriptionType.REFERENCE);

        ElementAttribute ref = new ElementAttribute();
        ref.setName("ref");

        refGroup.addAttribute(ref);
        return refGroup;
    }
}

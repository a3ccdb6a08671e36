/*
 * Runs XPath queries and tag-name lookups over a DOM document stored at construction, or over an
 * element passed per call. The one-argument constructor stores the document and gives the shared
 * XPath object a namespace context built from it. The no-argument constructor leaves the document
 * null, so every document-wide method throws XPathEvaluatorException, and the element-based
 * methods run without that namespace context. Each query compiles its expression afresh and casts
 * the result to a NodeList or a single Node.
 */
package com.calralia.connectors.testdata.utils;

import com.calralia.connectors.testdata.utils.exceptions.XPathEvaluatorException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathEvaluator {

    private Document doc = null;
    private XPath xPathParser = XPathFactory.newInstance().newXPath();

    public XPathEvaluator() {}

    public XPathEvaluator(Document sourceDoc) {
        this.doc = sourceDoc;
        xPathParser.setNamespaceContext(new UniversalNamespaceResolver(doc));
    }

    public NodeList getAllMatches(String expression) throws XPathExpressionException {

        if (doc == null) {
            throw new XPathEvaluatorException("Invalid initialization, cannot evaluate on null Document");
        }
        XPathExpression expr = xPathParser.compile(expression);
        return (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
    }

    public Node getFirstMatch(String expression) throws XPathExpressionException {

        if (doc == null) {
            throw new XPathEvaluatorException("Invalid initialization, cannot evaluate on null Document");
        }
        XPathExpression expr = xPathParser.compile(expression);
        // NODE yields the first match in document order, or null when nothing matches.
        return (Node) expr.evaluate(doc, XPathConstants.NODE);
    }

    public NodeList getAllMatches(Element source, String expression) throws XPathExpressionException {

        XPathExpression expr = xPathParser.compile(expression);
        return (NodeList) expr.evaluate(source, XPathConstants.NODESET);
    }

    /**
     * Relative paths resolve against source, but a path starting with / still searches the whole
     * owning document.
     */
    public Node getFirstMatch(Element source, String expression) throws XPathExpressionException {

        XPathExpression expr = xPathParser.compile(expression);
        return (Node) expr.evaluate(source, XPathConstants.NODE);
    }

    /**
     * Checks only direct children by exact getNodeName, so a prefixed child reads as prefix:name.
     * The loop stops at the first match and returns false for a parent with no children.
     */
    public boolean hasChildElement(Element parent, String childName) {
        NodeList nodes = parent.getChildNodes();
        boolean found = false;
        for (int i = 0; !found && i < nodes.getLength(); i++) {
            Node current = nodes.item(i);
            found = current.getNodeName().equals(childName);
        }
        return found;
    }

    public Element getFirstWithTag(String tag) {
        if (doc == null) {
            throw new XPathEvaluatorException("Invalid initialization, cannot evaluate on null Document");
        }
        // Searches all descendants in document order, so item 0 is the earliest element with this
        // tag, such as the outer of two nested ones.
        NodeList foundElements = doc.getElementsByTagName(tag);
        if (foundElements.getLength() > 0) {
            return (Element) foundElements.item(0);
        }
        return null;
    }

    public Element getFirstWithTag(Element parent, String tag) {
        NodeList foundElements = parent.getElementsByTagName(tag);
        if (foundElements.getLength() > 0) {
            return (Element) foundElements.item(0);
        }
        return null;
    }
}

/*
 * Walks a DOM node list with a cursor, casting each item to Element; reset rewinds it for another
 * pass.
 */
package com.calralia.connectors.testdata.utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Iterates the elements of a node list.
 */
public class ElementIterator {

    private NodeList nodes;
    private int index = 0;

    public ElementIterator(NodeList nodes) {
        this.nodes = nodes;
    }

    public boolean hasNext() {
        return index < nodes.getLength();
    }

    public Element next() {
        // Every item must be an Element or the cast fails; past the end, item gives null and so
        // does next.
        return (Element) nodes.item(index++);
    }

    public int length() {
        return nodes.getLength();
    }

    public void reset() {
        index = 0;
    }
}

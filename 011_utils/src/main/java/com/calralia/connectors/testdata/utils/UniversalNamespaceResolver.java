/*
 * Answers XPath namespace queries from the prefix declarations of the wrapped document, asking the
 * DOM on each call rather than caching.
 */
package com.calralia.connectors.testdata.utils;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;

/**
 * Resolves the prefixes of an XPath expression with the namespaces declared in the source document.
 */
public class UniversalNamespaceResolver implements NamespaceContext {

    private Document sourceDocument;

    public UniversalNamespaceResolver(Document document) {
        sourceDocument = document;
    }

    @Override
    public String getNamespaceURI(String prefix) {
        // DOM looks up the default namespace under a null prefix, so the empty XPath prefix is
        // mapped to null.
        if (prefix.equals(XMLConstants.DEFAULT_NS_PREFIX)) {
            return sourceDocument.lookupNamespaceURI(null);
        }
        return sourceDocument.lookupNamespaceURI(prefix);
    }

    @Override
    public String getPrefix(String namespaceURI) {
        return sourceDocument.lookupPrefix(namespaceURI);
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        String prefix = getPrefix(namespaceURI);
        // Gives at most one prefix, the one the DOM finds, even when several are bound to the URI;
        // when none is bound it gives an empty iterator.
        return prefix == null ? Collections.<String>emptyIterator() : Collections.singletonList(prefix).iterator();
    }
}

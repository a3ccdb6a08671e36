/*
 * Parses an XML file into a DOM document once, in the constructor, so getDoc returns the
 * already-parsed tree, and configuration, parse and I/O failures reach the caller. The static
 * output path is shared by every instance.
 */
package com.calralia.connectors.testdata.utils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Holds a namespace-aware XML document read from a file.
 */
public class DocumentHandler {

    private static String outputPath = "";

    private Document doc;

    public DocumentHandler(File inputFile) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Each node then carries its namespace URI and local name, which namespace-qualified XPath
        // expressions match against.
        factory.setNamespaceAware(true);
        doc = factory.newDocumentBuilder().parse(inputFile);
    }

    public static void setOutputPath(String path) {
        outputPath = path;
    }

    public Document getDoc() {
        return doc;
    }
}

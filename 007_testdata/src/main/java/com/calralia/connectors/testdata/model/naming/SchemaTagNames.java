/*
 * Defines six schema tag names as public constants, each carrying the "xs:" prefix, so that
 * lookups against schema elements use one exact qualified spelling.
 */
package com.calralia.connectors.testdata.model.naming;

public class SchemaTagNames {
    public static final String MESSAGE_PROCESSORS_NODE = "xs:message-processors";
    public static final String COMPLEX_TYPE = "xs:complexType";
    public static final String ELEMENT = "xs:element";
    public static final String EXTENSION = "xs:extension";
    public static final String SEQUENCE = "xs:sequence";
    public static final String ATTRIBUTE = "xs:attribute";
}

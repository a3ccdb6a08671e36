/*
 * Base for wrappers whose model element has both attributes and child elements. Each kind is held
 * in a map split by AttributeType into a required and an optional name-keyed map. The add methods
 * fill these maps through the parsers, and the getters read them back. Subclasses may replace both
 * maps wholesale in their constructors, so what the getters return depends on what the parsers
 * built.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.interop.model.IAttributesHolder;
import com.calralia.connectors.interop.model.IChildElementsHolder;
import com.calralia.connectors.interop.parser.AttributesParser;
import com.calralia.connectors.interop.parser.ChildElementsParser;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.ElementAttribute;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract class that will be used by those model wrappers that are complex.
 *
 */
public abstract class AbstractComplexContentWrapper implements IAttributesHolder, IChildElementsHolder {

    /**
     * Both the REQUIRED and OPTIONAL keys are seeded with empty maps, so the attribute getters
     * return a map rather than null until a subclass replaces this field.
     */
    protected Map<AttributeType, Map<String, AttributeWrapper>> fields = new HashMap<AttributeType, Map<String, AttributeWrapper>>() {
        {
            put(AttributeType.REQUIRED, new HashMap<String, AttributeWrapper>());
            put(AttributeType.OPTIONAL, new HashMap<String, AttributeWrapper>());
        }
    };

    /**
     * Seeded the same way as the attribute map, so the child getters return empty maps until this
     * field is replaced.
     */
    protected Map<AttributeType, Map<String, ChildElementWrapper>> childElements = new HashMap<AttributeType, Map<String, ChildElementWrapper>>() {
        {
            put(AttributeType.REQUIRED, new HashMap<String, ChildElementWrapper>());
            put(AttributeType.OPTIONAL, new HashMap<String, ChildElementWrapper>());
        }
    };

    /**
     * Hands this wrapper's own attribute map to AttributesParser, so whatever the parser adds to
     * it is seen by the attribute getters.
     */
    public void addAttribute(ElementAttribute attribute) {
        AttributesParser.addAttribute(fields, attribute);
    }

    /**
     * Hands this wrapper's own child map to ChildElementsParser, so whatever the parser adds is
     * seen by the child getters.
     */
    public void addChild(ChildElement child) {
        ChildElementsParser.addChild(childElements, child);
    }

    @Override
    public Map<String, AttributeWrapper> getRequiredAttributes() {
        return fields.get(AttributeType.REQUIRED);
    }

    @Override
    public Map<String, AttributeWrapper> getOptionalAttributes() {
        return fields.get(AttributeType.OPTIONAL);
    }

    @Override
    public Map<String, ChildElementWrapper> getRequiredChilds() {
        return childElements.get(AttributeType.REQUIRED);
    }

    @Override
    public Map<String, ChildElementWrapper> getOptionalChilds() {
        return childElements.get(AttributeType.OPTIONAL);
    }

}

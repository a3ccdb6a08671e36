/*
 * Wraps a ChildElement and builds its wrappers at construction. Its nested child elements are
 * handed to ChildElementsParser and kept in a required and an optional map, like those of the
 * complex wrappers. Its controller groups are each wrapped and indexed by the child description
 * type they control, so callers can ask for the controller of a given type.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.interop.model.IChildElementsHolder;
import com.calralia.connectors.interop.parser.ChildElementsParser;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.ControllerGroup;
import com.calralia.connectors.testdata.model.ControllerGroup.ChildDescriptionType;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;

import java.util.HashMap;
import java.util.Map;

/**
 * This wrapper contains a representation of a {@link ChildElement} that is associated to a
 * child element from the processor that is being tested.
 *
 */
public class ChildElementWrapper implements IChildElementsHolder {

    private ChildElement modelChild;

    /**
     * Seeded with empty required and optional maps, but the constructor always overwrites this
     * field with the parser's result.
     */
    private Map<AttributeType, Map<String, ChildElementWrapper>> childElements = new HashMap<AttributeType, Map<String, ChildElementWrapper>>() {
        {
            put(AttributeType.REQUIRED, new HashMap<String, ChildElementWrapper>());
            put(AttributeType.OPTIONAL, new HashMap<String, ChildElementWrapper>());
        }
    };

    private Map<ChildDescriptionType, ControllerWrapper> controllers;

    public ChildElementWrapper(ChildElement dto) {
        controllers = new HashMap<ChildDescriptionType, ControllerWrapper>();
        modelChild = dto;
        childElements = ChildElementsParser.parse(modelChild.getChildElements());
        // Entries are keyed by getControlled, so when two groups control the same type only the
        // later one stays in the map.
        for (ControllerGroup controller : modelChild.getControllers()) {
            controllers.put(controller.getControlled(), new ControllerWrapper(controller));
        }
    }

    @Override
    public Map<String, ChildElementWrapper> getRequiredChilds() {
        return childElements.get(AttributeType.REQUIRED);
    }

    @Override
    public Map<String, ChildElementWrapper> getOptionalChilds() {
        return childElements.get(AttributeType.OPTIONAL);
    }

    /**
     * Returns null when no controller group targets the given type.
     */
    public ControllerWrapper getController(ChildDescriptionType type) {
        return controllers.get(type);
    }

}

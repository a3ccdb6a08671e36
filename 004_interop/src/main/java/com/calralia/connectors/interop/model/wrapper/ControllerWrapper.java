/*
 * Wraps a ControllerGroup and exposes its attributes split into required and optional maps. The
 * controlled type, controller type and caption are read from the model on each call. Attributes
 * are parsed once, when the wrapper is built, and after that only the getters read them.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.interop.model.IAttributesHolder;
import com.calralia.connectors.interop.parser.AttributesParser;
import com.calralia.connectors.testdata.model.ControllerGroup;
import com.calralia.connectors.testdata.model.ControllerGroup.ChildDescriptionType;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;

import java.util.HashMap;
import java.util.Map;

public class ControllerWrapper implements IAttributesHolder {

    /**
     * The empty seeded maps are always overwritten in the constructor by the map AttributesParser
     * returns.
     */
    private Map<AttributeType, Map<String, AttributeWrapper>> fields = new HashMap<AttributeType, Map<String, AttributeWrapper>>() {
        {
            put(AttributeType.REQUIRED, new HashMap<String, AttributeWrapper>());
            put(AttributeType.OPTIONAL, new HashMap<String, AttributeWrapper>());
        }
    };

    private ControllerGroup modelController;

    public ControllerWrapper(ControllerGroup dto) {
        modelController = dto;
        fields = AttributesParser.parse(modelController.getAttributes());
    }

    @Override
    public Map<String, AttributeWrapper> getRequiredAttributes() {
        return fields.get(AttributeType.REQUIRED);
    }

    @Override
    public Map<String, AttributeWrapper> getOptionalAttributes() {
        return fields.get(AttributeType.OPTIONAL);
    }

    /**
     * This is the same value that ChildElementWrapper uses as the key when it indexes this
     * controller.
     */
    public ChildDescriptionType getControlled() {
        return modelController.getControlled();
    }

    public String getControllerType() {
        return modelController.getControllerType();
    }

    public String getCaption() {
        return modelController.getCaption();
    }

}

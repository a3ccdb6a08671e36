/*
 * Sorts element attributes into two maps keyed by attribute name, one under REQUIRED and one under
 * OPTIONAL, with each value wrapping its attribute. parse creates both maps empty and routes every
 * attribute through addAttribute. addAttribute can be called again later on the same structure to
 * add more. The routing keeps a name out of the optional map once it has been added as required.
 */
package com.calralia.connectors.interop.parser;

import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.testdata.model.ElementAttribute;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AttributesParser {

    /**
     * An empty list gives back both maps, present but empty.
     */
    public static Map<AttributeType, Map<String, AttributeWrapper>> parse(List<ElementAttribute> attributes) {
        Map<AttributeType, Map<String, AttributeWrapper>> fields = new HashMap<AttributeType, Map<String, AttributeWrapper>>();
        fields.put(AttributeType.REQUIRED, new HashMap<String, AttributeWrapper>());
        fields.put(AttributeType.OPTIONAL, new HashMap<String, AttributeWrapper>());

        for (ElementAttribute attribute : attributes) {
            addAttribute(fields, attribute);
        }

        return fields;
    }

    public static void addAttribute(Map<AttributeType, Map<String, AttributeWrapper>> fields,
        ElementAttribute attribute) {
        // getUse() must not be null because equals is called on it; any value other than REQUIRED
        // is filed as optional.
        if (attribute.getUse().equals(AttributeType.REQUIRED)) {
            addRequiredAttribute(fields, attribute);
        } else {
            addOptionalAttribute(fields, attribute);
        }

    }

    private static void addRequiredAttribute(Map<AttributeType, Map<String, AttributeWrapper>> fields,
        ElementAttribute attribute) {
        fields.get(AttributeType.REQUIRED).put(attribute.getName(), new AttributeWrapper(attribute));
        // Removing the name here lets a required entry win over an optional one added earlier. A
        // later put with the same name replaces the earlier wrapper.
        fields.get(AttributeType.OPTIONAL).remove(attribute.getName());
    }

    private static void addOptionalAttribute(Map<AttributeType, Map<String, AttributeWrapper>> fields,
        ElementAttribute attribute) {
        // The required map is not touched, so an optional attribute added after a required one
        // with the same name ends up in both maps.
        fields.get(AttributeType.OPTIONAL).put(attribute.getName(), new AttributeWrapper(attribute));
    }

}

/*
 * Sorts child elements into a REQUIRED map and an OPTIONAL map, each keyed by child name and
 * holding a wrapper. It follows the same routing as the attribute parser. parse starts from two
 * empty maps and passes each child to addChild, which callers may also use to add children to an
 * existing structure.
 */
package com.calralia.connectors.interop.parser;

import com.calralia.connectors.interop.model.wrapper.ChildElementWrapper;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChildElementsParser {

    /**
     * Both maps are always present in the result, even for an empty list.
     */
    public static Map<AttributeType, Map<String, ChildElementWrapper>> parse(List<ChildElement> childElements) {
        Map<AttributeType, Map<String, ChildElementWrapper>> fields = new HashMap<AttributeType, Map<String, ChildElementWrapper>>();
        fields.put(AttributeType.REQUIRED, new HashMap<String, ChildElementWrapper>());
        fields.put(AttributeType.OPTIONAL, new HashMap<String, ChildElementWrapper>());

        for (ChildElement child : childElements) {
            addChild(fields, child);
        }

        return fields;
    }

    public static void addChild(Map<AttributeType, Map<String, ChildElementWrapper>> childElements, ChildElement child) {
        // getUse() must not be null, and any value other than REQUIRED is treated as optional.
        if (child.getUse().equals(AttributeType.REQUIRED)) {
            addRequiredChild(childElements, child);
        } else {
            addOptionalChild(childElements, child);
        }
    }

    private static void addRequiredChild(Map<AttributeType, Map<String, ChildElementWrapper>> childElements,
        ChildElement child) {
        childElements.get(AttributeType.REQUIRED).put(child.getName(), new ChildElementWrapper(child));
        // A required child displaces an optional child of the same name added earlier. Repeating a
        // name within one map keeps only the last wrapper.
        childElements.get(AttributeType.OPTIONAL).remove(child.getName());
    }

    private static void addOptionalChild(Map<AttributeType, Map<String, ChildElementWrapper>> childElements,
        ChildElement child) {
        // Does not check the required map, so adding a required child and then an optional child
        // of the same name leaves that name in both maps.
        childElements.get(AttributeType.OPTIONAL).put(child.getName(), new ChildElementWrapper(child));
    }

}

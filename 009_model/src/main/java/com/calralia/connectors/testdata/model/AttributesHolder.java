/*
 * Contract for objects whose element attributes can be read, replaced or added one at a time.
 */
package com.calralia.connectors.testdata.model;

import java.util.List;

public interface AttributesHolder
{
    List<ElementAttribute> getAttributes();

    void setAttributes(List<ElementAttribute> attributes);

    boolean addAttribute(ElementAttribute newAttribute);
}

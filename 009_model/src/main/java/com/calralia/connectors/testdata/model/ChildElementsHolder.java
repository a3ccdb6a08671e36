/*
 * Contract for objects whose child elements can be read, replaced or added one at a time.
 */
package com.calralia.connectors.testdata.model;

import java.util.List;

public interface ChildElementsHolder
{
    List<ChildElement> getChildElements();

    void setChildElements(List<ChildElement> children);

    boolean addChild(ChildElement newItem);
}

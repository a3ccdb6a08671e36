/*
 * Defines a nested XML element that carries controller groups and, recursively, further child
 * elements. JAXB maps it by field access, in the fixed order set by propOrder. Callers read both
 * lists as read-only views, so they grow them through the add methods, which skip duplicates.
 * Equality and hashing cover the inherited state plus both lists.
 */
package com.calralia.connectors.testdata.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"name", "use", "caption", "group", "controllers", "childElements"})
public class ChildElement extends ElementComponent implements ChildElementsHolder
{
    // Serialized as "controller" entries inside an "attributes" wrapper element, not a
    // "controllers" wrapper.
    @XmlElementWrapper(name = "attributes")
    @XmlElement(name = "controller")
    private List<ControllerGroup> controllers = new LinkedList<ControllerGroup>();

    @XmlElementWrapper(name = "childElements")
    @XmlElement(name = "childElement")
    private List<ChildElement> childElements = new LinkedList<ChildElement>();

    public List<ControllerGroup> getControllers()
    {
        // A null field yields a new empty list, so additions made to it are lost.
        return controllers == null ? new LinkedList<ControllerGroup>() : Collections.unmodifiableList(controllers);
    }

    public boolean addController(ControllerGroup controller)
    {
        boolean added = false;
        // Duplicates are found with ControllerGroup.equals; a duplicate returns false and leaves
        // the list unchanged.
        if (!controllers.contains(controller))
        {
            added = controllers.add(controller);
        }

        return added;
    }

    @Override
    public List<ChildElement> getChildElements()
    {
        return childElements == null ? new LinkedList<ChildElement>() : Collections.unmodifiableList(childElements);
    }

    @Override
    public void setChildElements(List<ChildElement> childElements)
    {
        // Stores the caller's list itself, so later changes the caller makes to it show here.
        this.childElements = childElements;
    }

    @Override
    public boolean addChild(ChildElement child)
    {
        boolean added = false;
        if (!childElements.contains(child))
        {
            added = childElements.add(child);
        }

        return added;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ChildElement))
        {
            return false;
        }

        ChildElement that = (ChildElement) o;

        // The getters return read-only views, and List.equals compares elements in order, so the
        // views match the raw lists.
        return super.equals(that) && controllers.equals(that.getControllers()) && childElements.equals(that.getChildElements());
    }

    @Override
    public int hashCode()
    {
        // Combines the two list hashes and the inherited hash with multiplier 31, consistent with
        // equals.
        int result = controllers.hashCode();
        result = 31 * result + childElements.hashCode();
        result = 31 * result + super.hashCode();
        return result;
    }
}

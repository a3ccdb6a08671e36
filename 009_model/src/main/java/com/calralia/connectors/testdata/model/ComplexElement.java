/*
 * Abstract JAXB-mapped base for named XML elements that carry a list of attributes and a list of
 * child elements, each written inside a wrapper tag. Fields are bound directly, so unmarshalling
 * fills them without calling the setters. Getters hand out read-only views, and the add methods
 * append to the backing lists while skipping entries already present. Equality and hashing treat
 * both lists as sets, so order and repeated entries do not matter.
 */
package com.calralia.connectors.testdata.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class ComplexElement implements AttributesHolder, ChildElementsHolder
{
    @XmlAttribute(name = "name", required = true)
    protected String name = "";

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @XmlElementWrapper(name = "attributes")
    @XmlElement(name = "attribute")
    protected List<ElementAttribute> attributes = new LinkedList<ElementAttribute>();

    @XmlElementWrapper(name = "childElements")
    @XmlElement(name = "childElement")
    protected List<ChildElement> childElements = new LinkedList<ChildElement>();

    @Override
    public List<ElementAttribute> getAttributes()
    {
        // A null list yields a fresh empty list; otherwise callers get a read-only view that still
        // reflects later additions through addAttribute.
        return attributes == null ? new LinkedList<ElementAttribute>() : Collections.unmodifiableList(attributes);
    }

    public void setAttributes(List<ElementAttribute> attributes)
    {
        // Stores the caller's list itself, so later changes the caller makes to it show up here.
        this.attributes = attributes;
    }

    public boolean addAttribute(ElementAttribute element)
    {
        // The contains check short-circuits, so a duplicate returns false and leaves the list
        // unchanged; a new entry returns the result of add.
        return !attributes.contains(element) && attributes.add(element);
    }

    @Override
    public List<ChildElement> getChildElements()
    {
        return childElements == null ? new LinkedList<ChildElement>() : Collections.unmodifiableList(childElements);
    }

    public void setChildElements(List<ChildElement> childElements)
    {
        this.childElements = childElements;
    }

    public boolean addChild(ChildElement newItem)
    {
        return !childElements.contains(newItem) && childElements.add(newItem);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ComplexElement))
        {
            return false;
        }

        ComplexElement element = (ComplexElement) o;

        if (!name.equals(element.name))
        {
            return false;
        }

        // Check attributes and child elements
        if (attributes != null)
        {
            // Mutual containsAll compares as sets: [a, b] and [b, a, a] count as equal, which
            // matches the HashSet-based hashCode.
            if (element.getAttributes() == null || !attributes.containsAll(element.getAttributes())
                    || !element.getAttributes().containsAll(attributes))
            {
                return false;
            }
        }
        else
        {
            if (!element.getAttributes().isEmpty())
            {
                return false;
            }
        }

        if (childElements != null)
        {
            if (element.getChildElements() == null || !childElements.containsAll(element.getChildElements())
                    || !element.getChildElements().containsAll(childElements))
            {
                return false;
            }
        }
        else
        {
            if (!element.getChildElements().isEmpty())
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = name.hashCode();
        result = 31 * result + (attributes != null ? new HashSet<ElementAttribute>(attributes).hashCode() : 0);
        result = 31 * result + (childElements != null ? new HashSet<ChildElement>(childElements).hashCode() : 0);
        return result;
    }
}

/*
 * JAXB-mapped group that records which kind of child it controls, a controller type string, a
 * caption and a list of attributes. The controlled kind is converted through
 * ChildDescriptionEnumAdapter when read from or written to XML. Adding an attribute to a group
 * that controls references gives a nameless attribute the name ref. Equality covers all four
 * fields, with attributes compared as sets, and hashCode uses the same fields in a matching
 * order-insensitive way.
 */
package com.calralia.connectors.testdata.model;

import com.calralia.connectors.testdata.model.adapter.ChildDescriptionEnumAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"caption", "controlled", "controllerType", "attributes"})
public class ControllerGroup implements AttributesHolder
{
    public static enum ChildDescriptionType
    {
        COMPLEX, REFERENCE
    }

    @XmlAttribute(name = "controlled", required = true)
    @XmlJavaTypeAdapter(ChildDescriptionEnumAdapter.class)
    private ChildDescriptionType controlled;

    @XmlAttribute(name = "controllerType", required = true)
    private String controllerType = "";

    @XmlAttribute(name = "caption", required = true)
    protected String caption = "";

    @XmlElementWrapper(name = "attributes")
    @XmlElement(name = "attribute")
    private List<ElementAttribute> attributes = new LinkedList<ElementAttribute>();

    @Override
    public List<ElementAttribute> getAttributes()
    {
        return attributes == null ? new LinkedList<ElementAttribute>() : Collections.unmodifiableList(attributes);
    }

    public void setAttributes(List<ElementAttribute> attributes)
    {
        this.attributes = attributes;
    }

    public boolean addAttribute(ElementAttribute newAttribute)
    {
        // The duplicate check runs before any rename, so the attribute is compared as it was
        // passed in.
        if (!attributes.contains(newAttribute))
        {
            // StringUtils.isEmpty is true for both null and empty names, so either gets the
            // default; the passed object itself is changed, and the caller still holds it.
            if (ChildDescriptionType.REFERENCE.equals(controlled) && StringUtils.isEmpty(newAttribute.getName()))
            {
                newAttribute.setName("ref");
            }

            return attributes.add(newAttribute);
        }
        else
        {
            return false;
        }
    }

    public ChildDescriptionType getControlled()
    {
        return controlled;
    }

    public void setControlled(ChildDescriptionType controlled)
    {
        this.controlled = controlled;
    }

    public String getControllerType()
    {
        return controllerType;
    }

    public void setControllerType(String controllerType)
    {
        this.controllerType = controllerType;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ControllerGroup))
        {
            return false;
        }

        ControllerGroup group = (ControllerGroup) o;

        if (!caption.equals(group.getCaption()))
        {
            return false;
        }
        if (!controllerType.equals(group.getControllerType()))
        {
            return false;
        }
        // Null-safe comparison: two groups with no controlled kind match, while one null and one
        // set do not.
        if (controlled != null ? !controlled.equals(group.getControlled()) : group.getControlled() != null)
        {
            return false;
        }
        if (attributes != null)
        {
            // Set-style comparison: order and repeated attributes are ignored, matching the
            // HashSet used in hashCode.
            if (group.getAttributes() == null || !attributes.containsAll(group.getAttributes())
                    || !group.getAttributes().containsAll(attributes))
            {
                return false;
            }
        }
        else
        {
            if (!group.getAttributes().isEmpty())
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = controlled != null ? controlled.hashCode() : 0;
        result = 31 * result + controllerType.hashCode();
        result = 31 * result + caption.hashCode();
        result = 31 * result + (attributes != null ? new HashSet<ElementAttribute>(attributes).hashCode() : 0);
        return result;
    }
}

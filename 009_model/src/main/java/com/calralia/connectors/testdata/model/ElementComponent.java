/*
 * Base of the named parts of an element description. JAXB maps its four fields as XML attributes
 * on each subclass, while the class itself, marked transient, gets no XML type of its own.
 * Subclasses reach its equality and hashing over all four fields through super calls.
 */
package com.calralia.connectors.testdata.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class ElementComponent
{
    /**
     * Written under the constant names REQUIRED and OPTIONAL, as no XML values are given.
     */
    public static enum AttributeType
    {
        REQUIRED, OPTIONAL
    }

    @XmlAttribute(name = "name", required = true)
    protected String name = "";

    /**
     * An absent use attribute leaves the OPTIONAL default in place.
     */
    @XmlAttribute(name = "use")
    protected AttributeType use = AttributeType.OPTIONAL;

    @XmlAttribute(name = "caption")
    protected String caption = "";

    @XmlAttribute(name = "group")
    protected String group = "";

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public AttributeType getUse()
    {
        return use;
    }

    public void setUse(AttributeType use)
    {
        this.use = use;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ElementComponent))
        {
            return false;
        }

        ElementComponent component = (ElementComponent) o;

        // Accepts any ElementComponent subclass, so components of different subclasses with
        // matching fields compare equal here; use is compared by identity, which is enough for
        // enum constants.
        return StringUtils.equals(name, component.getName()) && use == component.getUse()
                && StringUtils.equals(caption, component.getCaption()) && StringUtils.equals(group, component.getGroup());
    }

    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (use != null ? use.hashCode() : 0);
        result = 31 * result + (caption != null ? caption.hashCode() : 0);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        return result;
    }
}

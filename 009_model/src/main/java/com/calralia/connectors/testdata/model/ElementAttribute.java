/*
 * Describes one XML attribute of an element as JAXB maps it. It takes name, use, caption and group
 * from ElementComponent and adds editor type, Java type, default, declaring base and the element's
 * text value, each empty by default. copyDataToEmptyAttribute lets a fuller description fill the
 * gaps in another. Equality and hashing cover all nine fields.
 */
package com.calralia.connectors.testdata.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
public class ElementAttribute extends ElementComponent
{
    /**
     * Studio editor's field type, e.g. {@code string}, {@code enum}, {@code boolean}
     */
    @XmlAttribute(name = "type")
    private String type = "";

    @XmlAttribute(name = "javaType")
    private String javaType = "";

    @XmlAttribute(name = "default")
    private String defaultValue = "";

    /**
     * Name of the element whose base type declares the attribute
     */
    @XmlAttribute(name = "base")
    private String base = "";

    /**
     * Mapped to the element's text content rather than to an attribute.
     */
    @XmlValue
    private String value = "";

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getJavaType()
    {
        return javaType;
    }

    public void setJavaType(String javaType)
    {
        this.javaType = javaType;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public String getBase()
    {
        return base;
    }

    public void setBase(String base)
    {
        this.base = base;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Copies the Studio properties of this attribute to those the destination lacks.
     */
    public void copyDataToEmptyAttribute(ElementAttribute destination)
    {
        // StringUtils.isEmpty is true for null and for an empty string, so either counts as
        // missing. Only type, caption, javaType and group are copied; name, use, defaultValue,
        // base and value stay as they were. E.g. a destination with type boolean and an empty
        // caption keeps boolean and takes this attribute's caption.
        if (StringUtils.isEmpty(destination.getType()))
        {
            destination.setType(type);
        }
        if (StringUtils.isEmpty(destination.getCaption()))
        {
            destination.setCaption(caption);
        }
        if (StringUtils.isEmpty(destination.getJavaType()))
        {
            destination.setJavaType(javaType);
        }
        if (StringUtils.isEmpty(destination.getGroup()))
        {
            destination.setGroup(group);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ElementAttribute))
        {
            return false;
        }

        ElementAttribute that = (ElementAttribute) o;

        // super.equals checks name, use, caption and group; the null-safe StringUtils.equals
        // treats two nulls as equal.
        return super.equals(that) && StringUtils.equals(type, that.getType())
                && StringUtils.equals(javaType, that.getJavaType())
                && StringUtils.equals(defaultValue, that.getDefaultValue()) && StringUtils.equals(base, that.getBase())
                && StringUtils.equals(value, that.getValue());
    }

    @Override
    public int hashCode()
    {
        // Starts from the superclass hash and folds in the same five fields equals compares, so
        // equal attributes hash alike.
        int result = super.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (javaType != null ? javaType.hashCode() : 0);
        result = 31 * result + (defaultValue != null ? defaultValue.hashCode() : 0);
        result = 31 * result + (base != null ? base.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}

/*
 * Models an endpoint whose name, XML name and caption are kept in step: setting either name
 * derives the other two values. Attribute and child-element storage comes from ComplexElement.
 * Equality and hashing use only that inherited state.
 */
package com.calralia.connectors.testdata.model;

import com.calralia.connectors.testdata.utils.Utils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"attributes", "childElements"})
public class Endpoint extends ComplexElement
{
    /**
     * XML form of the endpoint's {@code name} attribute
     */
    @XmlAttribute(name = "xmlName")
    private String xmlName = "";

    /**
     * Endpoint's caption
     */
    @XmlAttribute(name = "caption")
    private String caption = "";

    // Reads the name field inherited from the supertype.
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        // A null or empty name is ignored, leaving all three values as they were.
        if (!StringUtils.isEmpty(name))
        {
            this.name = name;
            xmlName = Utils.camelCaseToXmlName(name);
            // In the derived caption, every "Sobject" becomes "SObject".
            caption = Utils.toHumanReadable(xmlName).replace("Sobject", "SObject");
        }
    }

    public String getXmlName()
    {
        return xmlName;
    }

    // The reverse of setName: the camel-case name is derived from the XML name, and the caption
    // again comes from the XML name.
    public void setXmlName(String xmlName)
    {
        if (!StringUtils.isEmpty(xmlName))
        {
            this.xmlName = xmlName;
            name = Utils.xmlNameToCamelCase(xmlName).replace("Sobject", "SObject");
            caption = Utils.toHumanReadable(xmlName).replace("Sobject", "SObject");
        }
    }
    
    // Any caption set through setCaption is replaced, because setName derives a new caption from
    // the name.
    public Endpoint shallowCopy()
    {
        Endpoint cloned = new Endpoint();
        cloned.setName(getName());
        cloned.setAttributes(getAttributes());
        cloned.setChildElements(getChildElements());

        return cloned;
    }

    @Override
    public boolean equals(Object o)
    {
        // xmlName and caption are ignored here, so endpoints differing only in caption are equal.
        return (this == o) || (o instanceof Endpoint && super.equals(o));
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
    
    public String getCaption()
    {
        return caption;
    }
    
    public void setCaption(String caption)
    {
        // Overrides the derived caption until the next call to setName or setXmlName.
        this.caption = caption;
    }
}

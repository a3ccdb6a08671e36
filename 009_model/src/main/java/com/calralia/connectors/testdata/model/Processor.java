/*
 * JAXB-mapped processor element that keeps three linked forms of its identity: the inherited name,
 * an XML-style xmlName and a readable caption. Calling setName or setXmlName rebuilds the other
 * two through Utils, while JAXB fills the fields directly and skips that step. Equality and
 * hashing rest on xmlName alone, replacing the list-based comparison of the parent.
 */
package com.calralia.connectors.testdata.model;

import com.calralia.connectors.testdata.utils.Utils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ElementComponent.class})
@XmlType(propOrder = {"properties", "attributes", "childElements"})
public class Processor extends ComplexElement
{
    @XmlElement(name = "properties", required = true)
    private ProcessorProperties properties = new ProcessorProperties();

    /**
     * Renamed processor ({@code name} attribute)
     */
    @XmlAttribute(name = "xmlName", required = true)
    private String xmlName = "";

    /**
     * Processor's caption
     */
    @XmlAttribute(name = "caption", required = true)
    private String caption = "";

    public ProcessorProperties getProperties()
    {
        return properties;
    }

    public void setProperties(ProcessorProperties properties)
    {
        this.properties = properties;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String name)
    {
        // Null or empty names are ignored, leaving all three fields as they were.
        if (!StringUtils.isEmpty(name))
        {
            this.name = name;
            xmlName = Utils.camelCaseToXmlName(name);
            // Any Sobject in the result is rewritten as SObject, both in the caption here and in
            // the name derived in setXmlName.
            caption = Utils.toHumanReadable(xmlName).replace("Sobject", "SObject");
        }
    }

    public String getXmlName()
    {
        return xmlName;
    }

    public void setXmlName(String xmlName)
    {
        if (!StringUtils.isEmpty(xmlName))
        {
            this.xmlName = xmlName;
            name = Utils.xmlNameToCamelCase(xmlName).replace("Sobject", "SObject");
            caption = Utils.toHumanReadable(xmlName).replace("Sobject", "SObject");
        }
    }

    public String getCaption()
    {
        return caption;
    }
    
    public String setCaption(String caption)
    {
        // Returns the value just assigned, not the previous caption.
        return this.caption = caption;
    }
    
    public Processor shallowCopy()
    {
        Processor cloned = new Processor();
        // setName also derives xmlName and caption, so the copy's caption is rebuilt and a caption
        // set through setCaption is not carried over.
        cloned.setName(getName());
        cloned.setProperties(getProperties());
        // The copy gets read-only views of this processor's lists, or fresh empty lists if they
        // are null, so additions here show in the copy; the properties set above are the same
        // object.
        cloned.setAttributes(getAttributes());
        cloned.setChildElements(getChildElements());

        return cloned;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Processor))
        {
            return false;
        }

        Processor processor = (Processor) o;

        return StringUtils.equals(xmlName, processor.getXmlName());
    }

    @Override
    public int hashCode()
    {
        return xmlName.hashCode();
    }
}

/*
 * Root of the XML document, a connector element holding a name attribute, a required properties
 * element with the ConnectorProperties and a message-processors wrapper with one processor entry
 * per ProcessorProperties. JAXB fills and reads it through the fields, whose initializers give an
 * empty name, default properties and an empty processor list.
 */
package com.calralia.connectors.testdata.model;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What the annotations processor finds in a connector's sources
 */
@XmlRootElement(name = "connector")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestDataAptResult
{
    @XmlAttribute(name = "name")
    private String name = "";

    @XmlElement(name = "properties", required = true)
    private ConnectorProperties properties = new ConnectorProperties();

    @XmlElementWrapper(name = "message-processors")
    @XmlElement(name = "processor")
    private List<ProcessorProperties> processors = new LinkedList<ProcessorProperties>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ConnectorProperties getProperties()
    {
        return properties;
    }

    public void setProperties(ConnectorProperties properties)
    {
        this.properties = properties;
    }

    public List<ProcessorProperties> getProcessors()
    {
        // After setProcessors(null) this returns a fresh empty list on each call, which is not
        // stored, so additions to it are lost.
        return processors == null ? new LinkedList<ProcessorProperties>() : processors;
    }

    public void setProcessors(List<ProcessorProperties> processors)
    {
        this.processors = processors;
    }
}

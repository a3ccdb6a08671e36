/*
 * Root object of a "connector" XML document. It gathers the connector name, its properties, the
 * global configuration, the message processors, and the inbound and outbound endpoints. getConfigs
 * and setConfigs pass through to the held GlobalConfig rather than keeping their own list. Fields
 * are mapped by JAXB field access, and the setters store the given objects without copying them.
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

@XmlRootElement(name = "connector")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestData
{
    @XmlAttribute(name = "name")
    private String name = "";

    /**
     * Marked required in the schema; a default instance exists before any unmarshalling.
     */
    @XmlElement(name = "properties", required = true)
    private ConnectorProperties properties = new ConnectorProperties();
    
    @XmlElement(name = "global-config", required = true)
    private GlobalConfig globalConfig = new GlobalConfig();

    /**
     * Each list is written inside its own wrapper element, so both endpoint lists can use the
     * element name "endpoint" and still be told apart.
     */
    @XmlElementWrapper(name = "message-processors")
    @XmlElement(name = "processor")
    private List<Processor> processors = new LinkedList<Processor>();

    @XmlElementWrapper(name = "inbound-endpoints")
    @XmlElement(name = "endpoint")
    private List<Endpoint> inbounds = new LinkedList<Endpoint>();

    @XmlElementWrapper(name = "outbound-endpoints")
    @XmlElement(name = "endpoint")
    private List<Endpoint> outbounds = new LinkedList<Endpoint>();

    public ConnectorProperties getProperties()
    {
        return properties;
    }

    public void setProperties(ConnectorProperties properties)
    {
        this.properties = properties;
    }

    /**
     * Reads through GlobalConfig.getConfigs, so a null configs list comes back as a new empty list
     * whose additions are not kept.
     */
    public List<Config> getConfigs()
    {
        return globalConfig.getConfigs();
    }

    /**
     * Replaces the list held by the current GlobalConfig; a later call to setGlobalConfig drops
     * it.
     */
    public void setConfigs(List<Config> configs)
    {
        globalConfig.setConfigs(configs);
    }

    public List<Processor> getProcessors()
    {
        // The only list getter here with a null guard.
        return processors == null ? new LinkedList<Processor>() : processors;
    }

    public void setProcessors(List<Processor> processors)
    {
        this.processors = processors;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * No null guard, unlike getProcessors, so a null passed to setInbounds reaches the caller
     * unchanged.
     */
    public List<Endpoint> getInbounds()
    {
        return inbounds;
    }

    public void setInbounds(List<Endpoint> inbounds)
    {
        this.inbounds = inbounds;
    }

    /**
     * Behaves the same as getInbounds: no null guard.
     */
    public List<Endpoint> getOutbounds()
    {
        return outbounds;
    }

    public void setOutbounds(List<Endpoint> outbounds)
    {
        this.outbounds = outbounds;
    }

    public GlobalConfig getGlobalConfig()
    {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig)
    {
        this.globalConfig = globalConfig;
    }
}

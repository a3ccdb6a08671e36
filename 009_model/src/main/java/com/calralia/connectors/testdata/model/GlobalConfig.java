/*
 * Holds the connector-wide settings: an optional credentials file path and the list of Config
 * entries. Unlike the child lists in ChildElement, the configs list is returned as is, so callers
 * can change it in place.
 */
package com.calralia.connectors.testdata.model;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class GlobalConfig
{
    /**
     * Optional in XML; when absent it stays empty.
     */
    @XmlAttribute(name = "credentialsFile", required = false)
    private String credentialsFile = "";
    
    @XmlElement(name = "config", required = true)
    private List<Config> configs = new LinkedList<Config>();

    public List<Config> getConfigs()
    {
        // A null list yields a new empty list, so additions made to it are not kept.
        return configs == null ? new LinkedList<Config>() : configs;
    }

    public void setConfigs(List<Config> configs)
    {
        this.configs = configs;
    }

    public String getCredentialsFile()
    {
        return credentialsFile;
    }

    public void setCredentialsFile(String credentialsFile)
    {
        this.credentialsFile = credentialsFile;
    }
}

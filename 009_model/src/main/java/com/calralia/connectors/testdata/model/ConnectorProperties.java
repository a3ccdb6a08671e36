/*
 * Holds the connector-level flags and dependency jars that JAXB reads and writes through the
 * fields: the name as an attribute, each flag and the metadata kind as child elements, and the
 * jars inside a dependencies wrapper. The field initializers supply the values JAXB keeps when an
 * element is absent, so a bare properties element reads as static metadata with every flag false.
 */
package com.calralia.connectors.testdata.model;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class ConnectorProperties
{
    public static enum MetadataType
    {
        /**
         * Each constant is read and written under its lower-case XML value, e.g. DYNAMIC as
         * dynamic.
         */
        @XmlEnumValue("none") NONE, @XmlEnumValue("static") STATIC, @XmlEnumValue("dynamic") DYNAMIC
    }

    @XmlAttribute(name = "name")
    private String name = "";

    @XmlElement(name = "OAuth-authentication")
    private boolean oauthSupport;

    @XmlElement(name = "connectivity-support")
    private boolean connectivitySupport;

    @XmlElement(name = "datasense-enabled")
    private boolean datasenseEnabled;

    @XmlElement(name = "metadata")
    private MetadataType metadataType = MetadataType.STATIC;

    @XmlElement(name = "transformer")
    private boolean isTransformer;

    @XmlElementWrapper(name = "dependencies")
    @XmlElement(name = "dependency")
    private List<JarDependency> dependencies = new LinkedList<JarDependency>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean hasOAuthAuthentication()
    {
        return oauthSupport;
    }

    public void setOauthSupport(boolean oauthSupport)
    {
        this.oauthSupport = oauthSupport;
    }

    public boolean hasConnectivitySupport()
    {
        return connectivitySupport;
    }

    public void setConnectivitySupport(boolean connectivitySupport)
    {
        this.connectivitySupport = connectivitySupport;
    }

    public boolean hasDatasenseEnabled()
    {
        return datasenseEnabled;
    }

    public void setDatasenseEnabled(boolean datasenseEnabled)
    {
        this.datasenseEnabled = datasenseEnabled;
    }

    public MetadataType getMetadataType()
    {
        return metadataType;
    }

    public void setMetadataType(MetadataType metadataType)
    {
        this.metadataType = metadataType;
    }

    /**
     * True only for DYNAMIC; both STATIC and NONE give false.
     */
    public boolean hasDynamicMetadata()
    {
        return metadataType == MetadataType.DYNAMIC;
    }

    public boolean hasTransformerDefinition()
    {
        return isTransformer;
    }

    public void setIsTransformer(boolean isTransformer)
    {
        this.isTransformer = isTransformer;
    }

    public List<JarDependency> getDependencies()
    {
        // A null list gives a fresh empty list that is not stored, so adding to it leaves this
        // object unchanged.
        return dependencies == null ? new LinkedList<JarDependency>() : dependencies;
    }

    public boolean addDependency(JarDependency dependency)
    {
        // Duplicates are found through JarDependency.equals, which compares all four fields, so
        // the same coordinates with a different system path are added again; returns false when an
        // equal jar is already present.
        return !dependencies.contains(dependency) && dependencies.add(dependency);
    }
}

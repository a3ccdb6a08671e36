/*
 * Holds Maven-style coordinates of a jar: group, artifact, version and an optional local system
 * path. With field access and no annotations, JAXB maps each field to a child element of the same
 * name and creates instances through the no-argument constructor. Two dependencies are equal only
 * when all four values match, and ConnectorProperties.addDependency relies on that to drop
 * duplicates.
 */
package com.calralia.connectors.testdata.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.commons.lang.StringUtils;

/**
 * A jar the connector needs in the Mule project's pom
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class JarDependency
{
    private String groupId;

    private String artifactId;

    private String version;

    private String systemPath;

    public JarDependency()
    {
    }

    /**
     * Leaves systemPath null, which equals matches only against another null path.
     */
    public JarDependency(String groupId, String artifactId, String version)
    {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
    }

    public JarDependency(String groupId, String artifactId, String version, String systemPath)
    {
        this(groupId, artifactId, version);
        this.systemPath = systemPath;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getArtifactId()
    {
        return artifactId;
    }

    public void setArtifactId(String artifactId)
    {
        this.artifactId = artifactId;
    }

    public String getVersion()
    {
        return version;
    }

    public String getSystemPath()
    {
        return systemPath;
    }

    public void setSystemPath(String systemPath)
    {
        this.systemPath = systemPath;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof JarDependency))
        {
            return false;
        }

        JarDependency jar = (JarDependency) o;

        // StringUtils.equals is null-safe, so a missing value matches only another missing value;
        // e.g. two jars without system paths are equal when their coordinates are.
        return StringUtils.equals(groupId, jar.getGroupId()) && StringUtils.equals(artifactId, jar.getArtifactId())
                && StringUtils.equals(version, jar.getVersion()) && StringUtils.equals(systemPath, jar.getSystemPath());
    }

    @Override
    public int hashCode()
    {
        // Combines the same four fields as equals with the 31 multiplier, a null counting as 0.
        int result = groupId != null ? groupId.hashCode() : 0;
        result = 31 * result + (artifactId != null ? artifactId.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (systemPath != null ? systemPath.hashCode() : 0);
        return result;
    }
}

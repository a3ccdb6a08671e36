/*
 * Marshals a config with attributes ahead of child elements; two configs are equal when their
 * names match, whatever else they hold, and hashCode reads only the name (0 when null), so equal
 * configs hash alike.
 */
package com.calralia.connectors.testdata.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"attributes", "childElements"})
public class Config extends ComplexElement
{
    /**
     * A config is looked up by its name
     */
    @Override
    public boolean equals(Object o)
    {
        return (this == o) || (o instanceof Config && StringUtils.equals(name, ((Config) o).getName()));
    }

    @Override
    public int hashCode()
    {
        return name != null ? name.hashCode() : 0;
    }
}

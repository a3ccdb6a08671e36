/*
 * Describes one message processor for JAXB: the name as an attribute, then a datamapper element
 * with input and output type attributes, then the auto-paging and query-support flags, written in
 * that order by propOrder. Both flags default to false, and the datamapper defaults to one with
 * empty input and output.
 */
package com.calralia.connectors.testdata.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Properties a processor's annotations tell: its DataMapper input/output types, query and auto-paging support
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"name", "datamapper", "autoPagingSupport", "querySupport"})
public class ProcessorProperties
{
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Datamapper
    {
        /**
         * Input and output stay empty strings when the attributes are absent.
         */
        @XmlAttribute(name = "input")
        private String input = "";

        @XmlAttribute(name = "output")
        private String output = "";

        public String getInput()
        {
            return input;
        }

        public void setInput(String input)
        {
            this.input = input;
        }

        public String getOutput()
        {
            return output;
        }

        public void setOutput(String output)
        {
            this.output = output;
        }
    }

    /**
     * Name of the processor's method
     */
    @XmlAttribute(name = "name")
    private String name = "";

    @XmlElement(name = "datamapper", required = true)
    private Datamapper datamapper = new Datamapper();

    @XmlElement(name = "auto-paging")
    private boolean autoPagingSupport;

    @XmlElement(name = "query-support")
    private boolean querySupport;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    // Returns the held object itself, not a copy, so callers set input and output through it; the
    // class has no setter for it.
    public Datamapper getDatamapper()
    {
        return datamapper;
    }

    public boolean getAutoPagingSupport()
    {
        return autoPagingSupport;
    }

    public void setAutoPagingSupport(boolean autoPagingSupport)
    {
        this.autoPagingSupport = autoPagingSupport;
    }

    public boolean getQuerySupport()
    {
        return querySupport;
    }

    public void setQuerySupport(boolean querySupport)
    {
        this.querySupport = querySupport;
    }
}

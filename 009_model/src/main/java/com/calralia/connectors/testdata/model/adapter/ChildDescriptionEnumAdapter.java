package com.calralia.connectors.testdata.model.adapter;

import com.calralia.connectors.testdata.model.ControllerGroup.ChildDescriptionType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a child description type in lower case ({@code complex}, {@code reference})
 */
public class ChildDescriptionEnumAdapter extends XmlAdapter<String, ChildDescriptionType>
{
    @Override
    public ChildDescriptionType unmarshal(String value)
    {
        return ChildDescriptionType.valueOf(value.toUpperCase());
    }

    @Override
    public String marshal(ChildDescriptionType type)
    {
        return type.name().toLowerCase();
    }
}

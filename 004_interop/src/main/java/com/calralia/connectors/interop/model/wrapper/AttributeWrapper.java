/*
 * Read-through view of an ElementAttribute. Every getter and setValue forward to the wrapped model
 * object, so a value set here changes that object. The only state of its own is the placeholder.
 * It is built once at construction from the attribute name, does not follow later changes, and can
 * be replaced with setPlaceHolder.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.testdata.model.ElementAttribute;

/**
 * Wrapper that is representing the model of an {@link ElementAttribute}.
 * It is added to other wrappers such as {@link ProcessorWrapper}
 *
 */
public class AttributeWrapper {

    private ElementAttribute modelAttribute;

    private String placeHolder;

    public AttributeWrapper(ElementAttribute dto) {
        modelAttribute = dto;
        // The name must be readable here, because getXmlName reads the model just assigned. For
        // example, an attribute named timeout gets the placeholder ${timeout}. A null name gives
        // ${null}, because StringBuilder appends null as text.
        placeHolder = new StringBuilder("${").append(getXmlName()).append("}").toString();
    }

    public String getCaption() {
        return modelAttribute.getCaption();
    }

    public String getLabel() {
        // Appends a colon to the caption, so Host becomes Host:. A null caption fails here.
        return getCaption().concat(":");
    }

    public String getXmlName() {
        return modelAttribute.getName();
    }

    public String getType() {
        return modelAttribute.getType();
    }

    public String getJavaType() {
        return modelAttribute.getJavaType();
    }

    public String getGroup() {
        return modelAttribute.getGroup();
    }

    public String getDefaultValue() {
        return modelAttribute.getDefaultValue();
    }

    public String getValue() {
        return modelAttribute.getValue();
    }

    public void setValue(String value) {
        modelAttribute.setValue(value);
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String value) {
        placeHolder = value;
    }

}

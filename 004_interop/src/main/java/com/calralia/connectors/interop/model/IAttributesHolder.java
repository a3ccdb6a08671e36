/*
 * Exposes an element's attributes as two name-keyed maps, one for required attributes and one for
 * optional ones.
 */
package com.calralia.connectors.interop.model;

import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;

import java.util.Map;

public interface IAttributesHolder {

    public Map<String, AttributeWrapper> getRequiredAttributes();

    public Map<String, AttributeWrapper> getOptionalAttributes();

}

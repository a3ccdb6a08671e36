/*
 * Exposes an element's child elements as two name-keyed maps, one for required children and one
 * for optional ones.
 */
package com.calralia.connectors.interop.model;

import com.calralia.connectors.interop.model.wrapper.ChildElementWrapper;

import java.util.Map;

public interface IChildElementsHolder {

    public Map<String, ChildElementWrapper> getRequiredChilds();

    public Map<String, ChildElementWrapper> getOptionalChilds();

}

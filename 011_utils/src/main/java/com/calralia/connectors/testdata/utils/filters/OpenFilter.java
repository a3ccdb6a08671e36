/*
 * A filter that lets everything through: every allows call returns true, whatever artifact name or
 * DOM element it gets.
 */
package com.calralia.connectors.testdata.utils.filters;

import org.mule.devkit.generation.util.Filter;
import org.w3c.dom.Element;

public class OpenFilter implements Filter {

    /**
     * Nothing is stored, so calling this never changes any later result.
     */
    public void addToAllowed(String artifact) {}

    public Boolean allows(String artifact) {
        return true;
    }

    @Override
    public Boolean allows(Element element) {
        return true;
    }
}

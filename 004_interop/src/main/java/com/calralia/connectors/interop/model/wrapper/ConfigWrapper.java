/*
 * Complex wrapper for a Config model. The constructor replaces the base class's seeded maps with
 * attribute and child maps parsed from the config, and the name is read straight from the model on
 * each call.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.interop.parser.AttributesParser;
import com.calralia.connectors.interop.parser.ChildElementsParser;
import com.calralia.connectors.testdata.model.Config;

public class ConfigWrapper extends AbstractComplexContentWrapper {

    private Config modelConfig;

    public ConfigWrapper(Config dto) {
        modelConfig = dto;
        fields = AttributesParser.parse(modelConfig.getAttributes());
        childElements = ChildElementsParser.parse(modelConfig.getChildElements());
    }

    public String getName() {
        return modelConfig.getName();
    }

}

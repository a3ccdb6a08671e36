/*
 * Complex wrapper for a Processor model that also reports capability flags read from the
 * processor's properties. The constructor replaces the seeded attribute and child maps with parsed
 * ones and then computes the datasense flag once. The other flags and both data mapper types are
 * read from the model on each call.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.interop.parser.AttributesParser;
import com.calralia.connectors.interop.parser.ChildElementsParser;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;
import com.calralia.connectors.testdata.model.Processor;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProcessorWrapper extends AbstractComplexContentWrapper {

    private Processor modelProcessor;

    private boolean hasDatasenseEnabled;

    public ProcessorWrapper(Processor dto) {
        modelProcessor = dto;
        fields = AttributesParser.parse(modelProcessor.getAttributes());
        childElements = ChildElementsParser.parse(modelProcessor.getChildElements());
        // Must run after modelProcessor is assigned, because it reads the processor's properties
        // and data mapper.
        setDatasenseStatus();
    }

    private void setDatasenseStatus() {
        // Datasense counts as enabled when either the input or the output data mapper type is
        // non-empty. For example, a null input with an output of some type gives true, while null
        // or empty on both sides gives false. StringUtils.isEmpty treats null as empty.
        hasDatasenseEnabled = !StringUtils.isEmpty(modelProcessor.getProperties().getDatamapper().getInput())
                                        || !StringUtils.isEmpty(modelProcessor.getProperties().getDatamapper().getOutput());
    }

    @Override
    public Map<String, ChildElementWrapper> getRequiredChilds() {
        return childElements.get(AttributeType.REQUIRED);
    }

    @Override
    public Map<String, ChildElementWrapper> getOptionalChilds() {
        return childElements.get(AttributeType.OPTIONAL);
    }

    public String getName() {
        return modelProcessor.getName();
    }

    public String getCaption() {
        return modelProcessor.getCaption();
    }

    public String getXmlName() {
        return modelProcessor.getXmlName();
    }

    public boolean hasQuerySupport() {
        return modelProcessor.getProperties().getQuerySupport();
    }

    /**
     * Returns the value fixed at construction, so later changes to the model's data mapper types
     * are not reflected here.
     */
    public boolean hasDatasenseEnabled() {
        return hasDatasenseEnabled;
    }

    public boolean hasAutoPaging() {
        return modelProcessor.getProperties().getAutoPagingSupport();
    }

    public String getInputDataMapperType() {
        // Read live from the model, so this can disagree with hasDatasenseEnabled if the data
        // mapper changes after construction.
        return modelProcessor.getProperties().getDatamapper().getInput();
    }

    public String getOutputDataMapperType() {
        return modelProcessor.getProperties().getDatamapper().getOutput();
    }

}

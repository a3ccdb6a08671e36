/*
 * Merges each base processor description with its matching entry in an override list and wraps the
 * result. parseProcessors looks up each base processor in the override list by equality.
 * parseProcessor copies the override's properties and caption onto the base object, wraps it, and
 * then adds the override's attributes and child elements to the wrapper. Base processors with no
 * matching override are logged and skipped, so the result keeps input order but can be shorter
 * than the input.
 */
package com.calralia.connectors.interop.parser;

import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.swtbot.util.BotActionsHelper;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.ElementAttribute;
import com.calralia.connectors.testdata.model.Processor;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessorsParser {

    private Logger logger = Logger.getLogger(BotActionsHelper.class);

    public ProcessorsParser() {}

    public List<ProcessorWrapper> parseProcessors(List<Processor> processors, List<Processor> processorsOverride) {
        List<ProcessorWrapper> processorsList = new LinkedList<ProcessorWrapper>();
        for (Processor processorDto : processors) {
            logger.debug("Parsing processor :: " + processorDto.getName());
            // indexOf matches by Processor's equals; if there are duplicates, the first matching
            // override is used.
            int overrideIndex = processorsOverride.indexOf(processorDto);
            if (overrideIndex != -1) {
                processorsList.add(parseProcessor(processorDto,
                    processorsOverride.get(processorsOverride.indexOf(processorDto))));
            } else {
                logger.warn("Missmatch between testdata and testdata-overrides processors description");
                logger.warn(processorDto.getName() + " does not exist in testdata-overrides");
            }
        }
        return processorsList;
    }

    private ProcessorWrapper parseProcessor(Processor basic, Processor overrided) {
        // This changes the caller's base processor object in place, so it keeps the override's
        // properties and caption afterwards.
        basic.setProperties(overrided.getProperties());
        basic.setCaption(overrided.getCaption());
        ProcessorWrapper container = new ProcessorWrapper(basic);

        // Only the override's attributes and child elements are added, in list order, after the
        // wrapper has been built from the updated base processor.
        for (ElementAttribute attribute : overrided.getAttributes()) {
            logger.trace("Overriding attribute :: " + attribute.getName());
            container.addAttribute(attribute);
        }
        for (ChildElement child : overrided.getChildElements()) {
            logger.trace("Overriding attribute :: " + child.getName());
            container.addChild(child);
        }
        return container;
    }

}

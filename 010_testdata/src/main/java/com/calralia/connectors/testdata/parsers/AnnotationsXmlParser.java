/*
 * Loads an annotation-processing result file into a TestDataAptResult with JAXB once, in the
 * constructor, then serves the connector properties and the processors from that object. The
 * processor map keyed by name is built on first request and reused afterwards. Any read or
 * unmarshal failure is printed and rethrown as AnnotationsParserException carrying the cause's
 * message.
 */
package com.calralia.connectors.testdata.parsers;

import com.calralia.connectors.testdata.exception.AnnotationsParserException;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ProcessorProperties;
import com.calralia.connectors.testdata.model.TestDataAptResult;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class AnnotationsXmlParser {

    private Map<String, ProcessorProperties> processorsInfo = new HashMap<String, ProcessorProperties>();
    private TestDataAptResult aptResult;

    public AnnotationsXmlParser(String inputFile) throws AnnotationsParserException {
        try {
            JAXBContext jc = JAXBContext.newInstance(TestDataAptResult.class);
            Unmarshaller unmarshaller = jc.createUnmarshaller();

            // Try-with-resources closes the reader even when unmarshalling throws.
            try (FileReader reader = new FileReader(inputFile)) {
                aptResult = (TestDataAptResult) unmarshaller.unmarshal(reader);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new AnnotationsParserException("An error occurred while processing the apt-generated file :: " + e.getMessage());
        } catch (JAXBException e) {
            e.printStackTrace();
            throw new AnnotationsParserException("An error occurred while processing the apt-generated file :: " + e.getMessage());
        }
    }

    public TestDataAptResult getAptResult() {
        return aptResult;
    }

    public ConnectorProperties getConnectorProperties() {
        return aptResult.getProperties();
    }

    public Map<String, ProcessorProperties> getProcessorsProperties() {
        // Emptiness doubles as the "already built" flag, so with no processors the loop re-runs on
        // every call. Processors with the same name collapse to the last one. The internal map
        // itself is returned, so a caller's edits are seen by later calls.
        if (processorsInfo.isEmpty()) {
            for (ProcessorProperties processor : aptResult.getProcessors()) {
                processorsInfo.put(processor.getName(), processor);
            }
        }
        return processorsInfo;
    }
}

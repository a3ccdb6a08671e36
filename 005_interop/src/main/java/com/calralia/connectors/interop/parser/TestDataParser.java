/*
 * Loads two test-data XML documents with JAXB, a basic one and an overrides one, and keeps both
 * for later queries. Callers must run parse before getProperties, getProcessors or getConfig,
 * which each throw an initialization exception until both documents are loaded. Processors and
 * configs are built by merging basic with override data through their own parsers, while connector
 * properties come from the overrides document alone.
 */
package com.calralia.connectors.interop.parser;

import com.calralia.connectors.interop.exception.TestDataParserException;
import com.calralia.connectors.interop.exception.TestDataParserInitializationException;
import com.calralia.connectors.interop.model.wrapper.GlobalConfigWrapper;
import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.swtbot.util.BotActionsHelper;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.TestData;

import java.io.InputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class TestDataParser {

	private Logger logger = Logger.getLogger(BotActionsHelper.class);
	private ProcessorsParser processorsParser = new ProcessorsParser();
	private ConfigsParser configsParser = new ConfigsParser();
	private TestData basicTestData = null;
	private TestData overridesTestData = null;
	
	public TestDataParser() {
		super();
	}
	
	public static TestData unmarshall(InputStream origin) throws TestDataParserException{
		
		try {
			// Builds a new JAXB context on every call and unmarshals the stream as TestData; any
			// JAXB failure is printed and rethrown wrapped in TestDataParserException.
			JAXBContext jc = JAXBContext.newInstance(TestData.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			return (TestData) unmarshaller.unmarshal(origin);
		} catch (JAXBException e) {
			e.printStackTrace();
			throw new TestDataParserException(e);
		}
	}
	
	public void parse(InputStream basic, InputStream overrider) throws TestDataParserException{
		logger.debug("Parsing basic testData file");
		// If the basic stream fails, the overrides stream is not read and both fields keep their
		// earlier values.
		this.basicTestData = unmarshall(basic);
		
		logger.debug("Parsing overrides testData file");
		this.overridesTestData = unmarshall(overrider);
	}
	
	public ConnectorProperties getProperties() throws TestDataParserException{
		if(wasInitialized()){
			ConnectorProperties connectorProperties = overridesTestData.getProperties();
			// The document name is copied onto the returned properties, which come only from the
			// overrides document.
			connectorProperties.setName(overridesTestData.getName());
			return connectorProperties;
		}
		else{
			throw new TestDataParserInitializationException();
		}
	}
	
	public List<ProcessorWrapper> getProcessors() throws TestDataParserException{
		if(wasInitialized()){
			return processorsParser.parseProcessors(basicTestData.getProcessors(), overridesTestData.getProcessors());
		}
		else{
			throw new TestDataParserInitializationException();
		}
	}
	
	public GlobalConfigWrapper getConfig() throws TestDataParserException{
		if(wasInitialized()){
			// The OAuth decision uses the overrides document's properties, while the config list
			// to iterate comes from the basic document.
			return configsParser.parseConfigs(overridesTestData.getProperties(), basicTestData.getConfigs(), overridesTestData.getConfigs());
		}
		else{
			throw new TestDataParserInitializationException();
		}
	}
	
	private boolean wasInitialized(){
		if(basicTestData == null || overridesTestData == null){
			return false;
		}
		return true;
	}
}

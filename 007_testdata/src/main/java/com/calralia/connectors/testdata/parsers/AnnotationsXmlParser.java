/*
 * Reads a connector annotations XML file into connector-level flags and per-processor settings.
 * The constructor loads the document and builds an XPath evaluator over it. Both retrieve methods
 * query that document and fill objects held in fields, so repeated calls return the same
 * instances, refilled.
 */
package com.calralia.connectors.testdata.parsers;

import com.calralia.connectors.testdata.model.ConnectorProcessorInfo;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.utils.DocumentHandler;
import com.calralia.connectors.testdata.utils.XPathEvaluator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AnnotationsXmlParser {
	private String inputFile = "";
	private DocumentHandler sourceDoc = null;
	private XPathEvaluator xPathEvaluator;

	/**
	 * Keyed by each processor element's tag name. Entries persist across calls, and a later
	 * processor with the same tag replaces the earlier entry.
	 */
	private Map<String, ConnectorProcessorInfo> processorsInfo = new HashMap<String, ConnectorProcessorInfo>();
	private ConnectorProperties connectorInfo = new ConnectorProperties();

	public AnnotationsXmlParser(String inputFile) throws IOException,
			SAXException, ParserConfigurationException {
		this.inputFile = inputFile;
		this.sourceDoc = new DocumentHandler(inputFile);
		xPathEvaluator = new XPathEvaluator(this.sourceDoc.getDoc());
	}

	public Element getPropertiesNode() {
		return xPathEvaluator.getFirstElementWithTag("properties");
	}

	/**
	 * Reads three children of the first properties element. Boolean.valueOf yields true only for
	 * text equal to "true" ignoring case, so "yes" or " true" with padding gives false.
	 */
	public ConnectorProperties retrieveConnectorProperties()
			throws XPathExpressionException {
		Element properties = xPathEvaluator.getFirstElementWithTag("properties");

		Element connectivityProp = xPathEvaluator.getFirstElementWithTag(
				properties, "connectivity-support");
		connectorInfo.setConnectivitySupport(Boolean
				.valueOf(connectivityProp.getTextContent()));

		Element oauthProp = xPathEvaluator.getFirstElementWithTag(properties,
				"OAuth-authentication");
		connectorInfo.setOAuthAuthentication(Boolean.valueOf(oauthProp
				.getTextContent()));

		Element metadataProp = xPathEvaluator.getFirstElementWithTag(
				properties, "metadata");
		connectorInfo.setMetadataType(metadataProp.getTextContent());

		return connectorInfo;
	}

	public Map<String, ConnectorProcessorInfo> retrieveProcessorsProperties()
			throws XPathExpressionException {
		Element msgProcessors = xPathEvaluator
				.getFirstElementWithTag("message-processors");
		NodeList processors = xPathEvaluator.evaluateOnElementAndGetNodeList(
				msgProcessors, "./*");
		
		for (int indx = 0; indx < processors.getLength(); indx++) {
			ConnectorProcessorInfo procInfo = new ConnectorProcessorInfo();

			Element eProcessor = (Element) processors.item(indx);
			Element datamapper = xPathEvaluator.getFirstElementWithTag(
					eProcessor, "datamapper");
			// DOM getAttribute returns an empty string rather than null when the attribute is
			// absent, so a missing input or output is stored as "".
			procInfo.setOutputDataMapperType(datamapper.getAttribute("output"));
			procInfo.setInputDataMapperType(datamapper.getAttribute("input"));
			
			Element autoPag = xPathEvaluator.getFirstElementWithTag(eProcessor,
					"auto-paging");
			procInfo.setAutoPaging(Boolean.valueOf(autoPag.getTextContent()));
			
			Element querySupport = xPathEvaluator.getFirstElementWithTag(
					eProcessor, "query-support");
			procInfo.setQuerySupport(Boolean.valueOf(querySupport
					.getTextContent()));
			
			// For example, a child named "create" becomes the key "create" for its datamapper
			// types, paging flag and query flag.
			processorsInfo.put(eProcessor.getTagName(), procInfo);
		}

		return processorsInfo;
	}

}

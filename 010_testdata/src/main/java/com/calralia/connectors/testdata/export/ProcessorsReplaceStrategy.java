/*
 * Plugs the message-processors element into the inherited replace flow: nodes with that tag are
 * filtered out, and a new empty element with that tag is created in outputDoc.
 */
package com.calralia.connectors.testdata.export;

import com.calralia.connectors.testdata.utils.exports.AbstractReplaceStrategy;

import org.w3c.dom.Element;

public class ProcessorsReplaceStrategy extends AbstractReplaceStrategy {

	@Override
	protected boolean shouldFilterNode(Element child) {
		return child.getTagName().equals("message-processors");
	}

	@Override
	protected Element getSourceElement(Element currentNode) {
		// currentNode is ignored here, so the lookup is by tag alone.
		return xPath.getFirstWithTag("message-processors");
	}

	@Override
	protected Element getDestinationElement() {
		return outputDoc.createElement("message-processors");
	}
}

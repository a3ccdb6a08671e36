/*
 * Plugs the message-processors element into the inherited update flow. The source nodes are that
 * element's children, and the destination is the element with the same tag under existingDoc's
 * root. A child is admitted only when its tag name is missing from the existing names and the
 * inherited filters accept it.
 */
package com.calralia.connectors.testdata.export;

import com.calralia.connectors.testdata.utils.DocumentHandler;
import com.calralia.connectors.testdata.utils.ElementIterator;
import com.calralia.connectors.testdata.utils.XPathEvaluator;
import com.calralia.connectors.testdata.utils.exports.AbstractUpdateStrategy;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProcessorsUpdateStrategy extends AbstractUpdateStrategy {

	public ProcessorsUpdateStrategy() {
		super();
		// The paired replace strategy works on the same tag.
		correspondingReplaceStrategy = new ProcessorsReplaceStrategy();
	}

	@Override
	protected NodeList getSourceNodes() {
		return xPath.getFirstWithTag("message-processors").getChildNodes();
	}

	@Override
	protected List<String> inspectExistingElements(DocumentHandler existingDoc) {
		// A local evaluator over the given document, shadowing the inherited xPath field.
		XPathEvaluator xPath = new XPathEvaluator(existingDoc.getDoc());
		List<String> names = new ArrayList<String>();
		ElementIterator processorsIt = new ElementIterator(xPath
				.getFirstWithTag("message-processors").getChildNodes());
		while (processorsIt.hasNext()) {
			names.add(processorsIt.next().getTagName());
		}
		return names;
	}

	@Override
	protected Element getDestinationNode() {
		return xPath.getFirstWithTag(existingDoc.getDocumentElement(),
				"message-processors");
	}

	@Override
	protected boolean isAllowed(Element element) {
		// Elements are compared by tag name only, so a processor whose tag already exists is
		// skipped even if its content differs.
		return !existingElements.contains(element.getTagName())
				&& isAllowedByFilters(element);
	}

}

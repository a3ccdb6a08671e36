/*
 * A rule condition that holds when the global connector properties declare metadata type NONE; the
 * processor argument is ignored.
 */
package com.calralia.connectors.interop.test.rule.condition;

import com.calralia.connectors.interop.model.ConnectorProperties;
import com.calralia.connectors.interop.model.processor.ConnectorProcessor;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;

import java.security.InvalidParameterException;

public class HasNoMetadata implements ConditionalExecutionRule.RuleCondition{

	@Override
	public boolean iSatisfied(ConnectorProperties globalProperties, ConnectorProcessor processorProperties) {
		if(globalProperties != null){
		    return (globalProperties.getMetadataType() == ConnectorProperties.MetadataType.NONE);
		}
		// A null globalProperties throws instead of returning false, so the caller must always
		// pass one.
		throw new InvalidParameterException();
	}

}

/*
 * A rule condition that holds when the given processor reports query support; the global
 * properties argument is ignored.
 */
package com.calralia.connectors.interop.test.rule.condition;

import com.calralia.connectors.interop.model.ConnectorProperties;
import com.calralia.connectors.interop.model.processor.ConnectorProcessor;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;

import java.security.InvalidParameterException;

public class ProcessorHasQuerySupport  implements ConditionalExecutionRule.RuleCondition{

	@Override
	public boolean iSatisfied(ConnectorProperties globalProperties, ConnectorProcessor processorProperties) {
		if(processorProperties != null){
			return processorProperties.hasQuerySupport();
		}else{
			// A null processor throws instead of returning false, so the caller must supply one
			// whenever this condition is checked.
			throw new InvalidParameterException();			
		}
	}

}

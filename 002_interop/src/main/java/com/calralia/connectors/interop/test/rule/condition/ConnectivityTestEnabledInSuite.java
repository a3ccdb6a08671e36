/*
 * Lets a conditional rule run its test only when the suite-wide connectivity flag is true; both
 * arguments are ignored.
 */
package com.calralia.connectors.interop.test.rule.condition;

import com.calralia.connectors.interop.model.ConnectorProperties;
import com.calralia.connectors.interop.model.processor.ConnectorProcessor;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;

public class ConnectivityTestEnabledInSuite implements ConditionalExecutionRule.RuleCondition{

	@Override
	public boolean iSatisfied(ConnectorProperties globalProperties, ConnectorProcessor processorProperties) {
		// The static field is read on each call, so a later change to the flag is seen here.
		return ConnectorTestSuite.runConnectivity;
	}

}

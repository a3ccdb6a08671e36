/*
 * A condition that holds exactly when ConnectorTestSuite.runDMapper is true. It ignores both
 * arguments, so it works with either rule constructor.
 */
package com.calralia.connectors.interop.test.rule.condition;

import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;
import com.calralia.connectors.testdata.model.ConnectorProperties;

public class DMapperTestEnabledInSuite implements ConditionalExecutionRule.RuleCondition {

  @Override
  public boolean iSatisfied(ConnectorProperties globalProperties, ProcessorWrapper processorProperties) {
    return ConnectorTestSuite.runDMapper;
  }

}

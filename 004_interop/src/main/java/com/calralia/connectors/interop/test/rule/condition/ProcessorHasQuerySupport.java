/*
 * A condition that holds when the processor reports query support. The rule must be built with the
 * two-argument constructor.
 */
package com.calralia.connectors.interop.test.rule.condition;

import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.testdata.model.ConnectorProperties;

import java.security.InvalidParameterException;

public class ProcessorHasQuerySupport implements ConditionalExecutionRule.RuleCondition {

  @Override
  public boolean iSatisfied(ConnectorProperties globalProperties, ProcessorWrapper processorProperties) {
    if (processorProperties != null) {
      return processorProperties.hasQuerySupport();
    } else {
      // A null processor throws. The rule rethrows this wrapped, ending the test with an error.
      throw new InvalidParameterException();
    }
  }

}

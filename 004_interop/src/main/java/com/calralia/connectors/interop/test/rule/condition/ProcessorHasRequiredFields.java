/*
 * A condition that holds when the processor lists at least one required attribute. An empty list
 * yields false.
 */
package com.calralia.connectors.interop.test.rule.condition;

import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.testdata.model.ConnectorProperties;

import java.security.InvalidParameterException;

public class ProcessorHasRequiredFields implements ConditionalExecutionRule.RuleCondition {

  @Override
  public boolean iSatisfied(ConnectorProperties globalProperties, ProcessorWrapper processor) {

    if (processor != null) {
      return !processor.getRequiredAttributes().isEmpty();
    } else {
      // A null processor, as with the single-argument rule constructor, throws. The rule does not
      // skip the test in that case.
      throw new InvalidParameterException();
    }
  }

}

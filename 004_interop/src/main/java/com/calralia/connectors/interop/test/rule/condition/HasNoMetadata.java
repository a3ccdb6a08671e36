/*
 * A condition that holds only when the global properties report metadata type NONE. Every other
 * type yields false.
 */
package com.calralia.connectors.interop.test.rule.condition;

import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.interop.test.rule.ConditionalExecutionRule;
import com.calralia.connectors.testdata.model.ConnectorProperties;

import java.security.InvalidParameterException;

public class HasNoMetadata implements ConditionalExecutionRule.RuleCondition {

  @Override
  public boolean iSatisfied(ConnectorProperties globalProperties, ProcessorWrapper processorProperties) {
    if (globalProperties != null) {
      if (globalProperties.getMetadataType() == ConnectorProperties.MetadataType.NONE) {
        return true;
      }
    } else {
      // Null global properties are treated as a misuse. The rule wraps this exception, so the test
      // errors instead of being skipped.
      throw new InvalidParameterException();
    }

    return false;
  }

}

/*
 * A JUnit 4 rule that lets a test method run only when chosen conditions hold. A test annotated
 * with ConditionalExecution names condition classes in verify, which must all hold, and deny,
 * which must all fail. apply creates each class, checks it against the properties given to the
 * constructor, and stops at the first mismatch. It then hands JUnit a replacement statement whose
 * failed assumption reports the test as skipped, so the test body never runs. verify is checked
 * before deny, and a test without the annotation runs unchanged.
 */
package com.calralia.connectors.interop.test.rule;

import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.testdata.model.ConnectorProperties;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.junit.Assume;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class ConditionalExecutionRule implements TestRule {

  /**
   * Passed to every condition. Conditions that read it throw InvalidParameterException when it is
   * null.
   */
  private ConnectorProperties globalProperties = null;
  /**
   * Stays null when the single-argument constructor is used, so processor-based conditions then
   * throw instead of answering.
   */
  private ProcessorWrapper processorProperties = null;

  public ConditionalExecutionRule(ConnectorProperties global) {
    globalProperties = global;
  }

  public ConditionalExecutionRule(ConnectorProperties global, ProcessorWrapper processor) {
    globalProperties = global;
    processorProperties = processor;
  }

  public Statement apply(final Statement base, final Description description) {
    try {

      // If @ConditionalExecution is not used apply the base statement.
      ConditionalExecution conditionalExecution = description.getAnnotation(ConditionalExecution.class);
      if (conditionalExecution == null) {
        return base;
      }

      // Verify it must-have requirements.
      Class<? extends RuleCondition>[] assumeRules = conditionalExecution.verify();
      // verify is checked first. With verify={A} and deny={B}, where A is false, A's statement is
      // returned and B is never instantiated.
      Statement nextStatement = verifyRulesAreSatisfied(assumeRules);

      // If it has failed, it will return a Statement.class, otherwise it will return null.
      if (nextStatement != null) {
        return nextStatement;
      }

      // Verify it must-have denials.
      Class<? extends RuleCondition>[] denyRules = conditionalExecution.deny();
      nextStatement = verifyRulesAreDenied(denyRules);

      // If it has failed, it will return a Statement.class, otherwise it will return null.
      if (nextStatement != null) {
        return nextStatement;
      }

      return base;

    } catch (InstantiationException e) {
      e.printStackTrace();
      // apply cannot declare checked exceptions, so any failure while checking is printed and
      // rethrown wrapped in a RuntimeException. This includes a condition's
      // InvalidParameterException. Such a failure ends the test with an error instead of skipping
      // it.
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    } catch (Throwable e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  private Statement verifyRulesAreSatisfied(Class<? extends RuleCondition>[] rules)
      throws InstantiationException, IllegalAccessException {

    // Check that every required condition is fulfilled.
    for (Class<? extends RuleCondition> ruleClass : rules) {

      // newInstance needs an accessible no-argument constructor and builds a fresh condition for
      // each check.
      final RuleCondition rule = ruleClass.newInstance();
      if (!rule.iSatisfied(globalProperties, processorProperties)) {
        return new Statement() {

          @Override
          public void evaluate() throws Throwable {
            // The condition is evaluated again here, when the test runs. A false result fails the
            // assumption, so JUnit marks the test skipped.
            Assume.assumeTrue(rule.iSatisfied(globalProperties, processorProperties));

          }
        };
      }
    }

    // null means every condition held, including the empty default array.
    return null;
  }


  private Statement verifyRulesAreDenied(Class<? extends RuleCondition>[] rules)
      throws InstantiationException, IllegalAccessException {

    // Check that none of the denied conditions is fulfilled.
    for (Class<? extends RuleCondition> ruleClass : rules) {

      final RuleCondition rule = ruleClass.newInstance();
      // This mirrors verifyRulesAreSatisfied with the test inverted: the first condition that
      // holds stops the loop.
      if (rule.iSatisfied(globalProperties, processorProperties)) {
        return new Statement() {

          @Override
          public void evaluate() throws Throwable {
            Assume.assumeFalse(rule.iSatisfied(globalProperties, processorProperties));
          }
        };
      }
    }

    // null means no denied condition held.
    return null;
  }

  @Retention(RetentionPolicy.RUNTIME)
  public @interface ConditionalExecution {

    /**
     * All of these must return true for the test to run.
     */
    Class<? extends RuleCondition>[] verify() default {};

    /**
     * All of these must return false for the test to run.
     */
    Class<? extends RuleCondition>[] deny() default {};
  }

  public interface RuleCondition {

    /**
     * processorProperties may be null when the rule was built without a processor.
     */
    boolean iSatisfied(ConnectorProperties globalProperties, ProcessorWrapper processorProperties);
  }

}

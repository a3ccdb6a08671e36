/*
 * Skips JUnit tests whose @ConditionalExecution conditions do not hold, judged against the
 * connector properties and the optional processor held by the rule. apply reads the annotation,
 * creates each listed condition class, and checks every verify condition before any deny
 * condition. At the first mismatch it swaps the test body for a statement whose failing assumption
 * makes JUnit report the test as skipped rather than failed. Tests without the annotation run
 * unchanged.
 */
package com.calralia.connectors.interop.test.rule;

import com.calralia.connectors.interop.model.ConnectorProperties;
import com.calralia.connectors.interop.model.processor.ConnectorProcessor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.junit.Assume;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class ConditionalExecutionRule implements TestRule {


	/**
	 * Runtime retention lets Description.getAnnotation see this annotation. For example,
	 * verify={HasConnectivitySupport.class} with deny={UsesOAuthConfiguration.class} runs a test
	 * only when there is connectivity support and no OAuth.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ConditionalExecution {
		Class<? extends ConditionalExecutionRule.RuleCondition>[] verify() default {};
		Class<? extends ConditionalExecutionRule.RuleCondition>[] deny() default {};
	}
	
	private ConnectorProperties globalProperties = null;
	/**
	 * Stays null with the one-argument constructor, so conditions that read the processor throw
	 * InvalidParameterException.
	 */
	private ConnectorProcessor processorProperties = null;
	public interface RuleCondition{
	    boolean iSatisfied(ConnectorProperties globalProperties, ConnectorProcessor processorProperties);
	}

	public ConditionalExecutionRule(ConnectorProperties globalProperties){
		this.globalProperties = globalProperties;
	}
	
	public ConditionalExecutionRule(ConnectorProperties globalProperties, ConnectorProcessor processorProperties){
		this.globalProperties = globalProperties;
		this.processorProperties = processorProperties;
	}
	@Override
	public Statement apply(Statement base, Description description) {
		try {
			ConditionalExecution annotation =  description.getAnnotation(ConditionalExecution.class);
			if(annotation == null){
				return base;
			}
			// With empty arrays, the defaults, neither loop does anything and the base statement
			// is returned.
			Class<? extends RuleCondition>[] rulesToSatisfy = annotation.verify();
			Statement failureStatement  = verifyRulesAreSatisfied(rulesToSatisfy);
			if ( failureStatement != null){
				return failureStatement;
			}
			Class<? extends RuleCondition>[] rulesToDeny = annotation.deny();
			failureStatement = verifyRulesAreDenied(rulesToDeny);
			if ( failureStatement != null){
				return failureStatement;				
			}			
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return base;
	}
	
	private  Statement verifyRulesAreSatisfied(Class<? extends RuleCondition>[] rules) throws InstantiationException, IllegalAccessException{
		for (Class<? extends RuleCondition> cRule : rules) {
			// Each condition class needs a public no-argument constructor; a fresh instance is
			// made every time the rule is applied.
			final RuleCondition rule =  cRule.newInstance();
			if(!rule.iSatisfied(globalProperties, processorProperties)){
				return new Statement(){
					 @Override
					 public void evaluate() throws Throwable {
					      // Evaluates the condition again at run time; when it is still false, the
					      // assumption throws and JUnit marks the test as skipped.
					      Assume.assumeTrue(rule.iSatisfied(globalProperties, processorProperties));
					 }
				};
        	}
		}
		return null;
	}
	
	private  Statement verifyRulesAreDenied(Class<? extends RuleCondition>[] rules) throws InstantiationException, IllegalAccessException{
		for (Class<? extends RuleCondition> cRule : rules) {
			final RuleCondition rule =  cRule.newInstance();
			// Mirrors the verify check: a deny condition that holds skips the test through
			// assumeFalse.
			if(rule.iSatisfied(globalProperties, processorProperties)){
				return new Statement(){
					 @Override
					 public void evaluate() throws Throwable {
					      Assume.assumeFalse(rule.iSatisfied(globalProperties, processorProperties));
					 }
				};
        	}
		}
		return null;
	
	}


}

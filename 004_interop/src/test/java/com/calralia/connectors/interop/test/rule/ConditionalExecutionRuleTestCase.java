/*
 * Drives ConditionalExecutionRule with hand-set connector properties and a do-nothing statement,
 * and reports whether the rule lets it run or skips it. The rule decides from connectivity and
 * OAuth support, the metadata type and the static ConnectorTestSuite.runConnectivity flag, so the
 * tests change these one at a time and check the outcome.
 */
package com.calralia.connectors.interop.test.rule;

import com.calralia.connectors.interop.test.suite.ConnectorTestSuite;
import com.calralia.connectors.interop.test.testcase.ConnectivityTestCases;
import com.calralia.connectors.interop.test.testcase.DataSenseTestCases;
import com.calralia.connectors.interop.test.testcase.DatamapperTestCases;
import com.calralia.connectors.interop.test.testcase.OAuthTestCases;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ConnectorProperties.MetadataType;

import org.junit.After;
import org.junit.Assert;
import org.junit.AssumptionViolatedException;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class ConditionalExecutionRuleTestCase {

    /**
     * Starts from default properties, and each test sets only the fields it checks.
     */
    private final ConnectorProperties properties = new ConnectorProperties();

    @After
    public void resetSuiteFlag() {
        // runConnectivity is static, so a value cleared by one test would otherwise carry over
        // into later tests in the same JVM.
        ConnectorTestSuite.runConnectivity = true;
    }

    @Test
    public void testRunsSkipsOrDeniesByConnectivityOAuthAndSuiteFlag() throws Throwable {
        properties.setConnectivitySupport(true);
        Assert.assertTrue(runs(ConnectivityTestCases.class));
        Assert.assertFalse(runs(OAuthTestCases.class));

        properties.setOauthSupport(true);
        // With OAuth support on, the connectivity class is skipped even though connectivity
        // support is still set.
        Assert.assertFalse("denied with an OAuth config", runs(ConnectivityTestCases.class));
        Assert.assertTrue(runs(OAuthTestCases.class));

        properties.setOauthSupport(false);
        ConnectorTestSuite.runConnectivity = false;
        Assert.assertFalse("disabled in the suite", runs(ConnectivityTestCases.class));

        ConnectorTestSuite.runConnectivity = true;
        properties.setConnectivitySupport(false);
        Assert.assertFalse("no connectivity support", runs(ConnectivityTestCases.class));
    }

    @Test
    public void testDecidesByMetadata() throws Throwable {
        // The method name given is "test", so what the rule can read here comes from the class and
        // from the annotations copied from testEmptyMetadataRetrieved.
        Description emptyMetadataTest = Description.createTestDescription(DatamapperTestCases.class, "test",
                DatamapperTestCases.class.getMethod("testEmptyMetadataRetrieved").getAnnotations());

        properties.setMetadataType(MetadataType.NONE);
        Assert.assertFalse(runs(Description.createSuiteDescription(DataSenseTestCases.class)));
        Assert.assertTrue(runs(emptyMetadataTest));

        properties.setMetadataType(MetadataType.DYNAMIC);
        Assert.assertTrue(runs(Description.createSuiteDescription(DataSenseTestCases.class)));
        Assert.assertFalse(runs(emptyMetadataTest));
    }

    private boolean runs(Class<?> testClass) throws Throwable {
        return runs(Description.createSuiteDescription(testClass));
    }

    private boolean runs(Description description) throws Throwable {
        Statement test = new Statement() {
            @Override
            public void evaluate() {
            }
        };
        try {
            // A run that finishes means the rule let the statement through. A skip arrives as
            // AssumptionViolatedException and is turned into false, and any other exception
            // propagates and fails the test.
            new ConditionalExecutionRule(properties, null).apply(test, description).evaluate();
            return true;
        } catch (AssumptionViolatedException e) {
            return false;
        }
    }
}

package com.calralia.connectors.interop.test.suite;

import com.calralia.connectors.interop.exception.ConnectorTestCaseException;
import com.calralia.connectors.interop.test.base.ConnectorTestCases;
import com.calralia.connectors.interop.test.testcase.DatamapperTestCases;
import com.calralia.connectors.interop.test.testcase.OAuthTestCases;
import com.calralia.connectors.interop.test.testcase.XmlGenerationTestCases;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runners.MethodSorters;

/**
 * Name order makes testAMissingDataFileFailsTheLoading run before
 * testRunsTheAllowedClassesUpToStudio.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectorTestSuiteTestCase {

    /**
     * Runs before the suite, which loads the test data once for the whole run.
     */
    @Test(expected = ConnectorTestCaseException.class)
    public void testAMissingDataFileFailsTheLoading() throws ConnectorTestCaseException {
        ConnectorTestCases.initializeConnectorData("missing.xml", "input/acme-override.xml");
    }

    /**
     * The input pair is an OAuth connector's: the connectivity and DataSense classes are denied, the others run
     * until they look for Anypoint Studio.
     */
    @Test
    public void testRunsTheAllowedClassesUpToStudio() {
        Result result = JUnitCore.runClasses(ConnectorTestSuite.class);

        // Every other failure must be the missing Studio one; collecting class names in a set lets
        // several failures of one class count once.
        Assert.assertEquals(2, result.getAssumptionFailureCount());
        Set<String> failedClasses = new HashSet<>();
        for (Failure failure : result.getFailures()) {
            // The trace is the assertion message, so an unexpected failure shows where it came
            // from.
            Assert.assertTrue(failure.getTrace(), failure.getMessage().startsWith("No Anypoint Studio is running"));
            failedClasses.add(failure.getDescription().getClassName());
        }
        Assert.assertEquals(new HashSet<>(Arrays.asList(OAuthTestCases.class.getName(),
                DatamapperTestCases.class.getName(), XmlGenerationTestCases.class.getName())), failedClasses);
    }
}

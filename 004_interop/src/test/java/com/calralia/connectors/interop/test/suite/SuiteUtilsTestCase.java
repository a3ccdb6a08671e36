package com.calralia.connectors.interop.test.suite;

import com.calralia.connectors.interop.exception.InteropTestSuiteException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SuiteUtilsTestCase {

    private static final String BASIC = "src/test/resources/expected-dependencies-test.xml";
    private static final String OVERRIDES = "src/test/resources/credentials-test-source.xml";

    @Rule
    public TemporaryFolder emptyProject = new TemporaryFolder();

    @After
    public void clearProperties() {
        System.clearProperty(SuiteUtils.CONNECTOR_TESTDATA_FILE);
        System.clearProperty(SuiteUtils.CONNECTOR_OVERRIDES_FILE);
        System.clearProperty("projectRootPath");
    }

    @Test
    public void testFindsThePairInTheInputFolderUnlessBothPropertiesAreSet() throws IOException {
        System.setProperty(SuiteUtils.CONNECTOR_TESTDATA_FILE, BASIC);
        assertFiles(new File("src/test/resources/input/acme.xml").getCanonicalPath(),
                new File("src/test/resources/input/acme-override.xml").getCanonicalPath());

        System.setProperty(SuiteUtils.CONNECTOR_OVERRIDES_FILE, OVERRIDES);
        assertFiles(BASIC, OVERRIDES);
    }

    @Test
    public void testRejectsAFileFailingTheSchemaOrAMissingPair() {
        System.setProperty(SuiteUtils.CONNECTOR_TESTDATA_FILE, BASIC);
        System.setProperty(SuiteUtils.CONNECTOR_OVERRIDES_FILE, "src/test/resources/expectedPom.xml");
        assertRejected();

        clearProperties();
        System.setProperty("projectRootPath", emptyProject.getRoot().getPath());
        assertRejected();
    }

    private void assertFiles(String basic, String overrides) {
        Map<String, String> files = SuiteUtils.getInputFiles();
        Assert.assertEquals(basic, files.get(SuiteUtils.CONNECTOR_TESTDATA_FILE));
        Assert.assertEquals(overrides, files.get(SuiteUtils.CONNECTOR_OVERRIDES_FILE));
    }

    private void assertRejected() {
        try {
            SuiteUtils.getInputFiles();
            Assert.fail("Input files accepted");
        } catch (InteropTestSuiteException e) {
            Assert.assertTrue(e.getMessage(), e.getMessage().contains("validating the input files"));
        }
    }
}

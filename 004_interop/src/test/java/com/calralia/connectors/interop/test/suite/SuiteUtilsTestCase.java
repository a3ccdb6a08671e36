/*
 * Checks how SuiteUtils.getInputFiles picks the basic and override test-data files, either from
 * system properties or from an input folder. Unless both properties are set, it searches
 * src/test/resources/input, under projectRootPath when that is given. It rejects a pair that fails
 * schema validation or a folder holding no pair. The properties are JVM-wide, so they are cleared
 * after each test.
 */
package com.calralia.connectors.interop.test.suite;

import com.calralia.connectors.interop.exception.InteropTestSuiteException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SuiteUtilsTestCase {

    /**
     * Relative paths, resolved against the working directory of the test run.
     */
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
        // Setting only the basic file is not enough: the pair is still looked up in the input
        // folder and returned as canonical paths.
        assertFiles(new File("src/test/resources/input/acme.xml").getCanonicalPath(),
                new File("src/test/resources/input/acme-override.xml").getCanonicalPath());

        System.setProperty(SuiteUtils.CONNECTOR_OVERRIDES_FILE, OVERRIDES);
        // With both properties set, the values are returned exactly as given.
        assertFiles(BASIC, OVERRIDES);
    }

    @Test
    public void testRejectsAFileFailingTheSchemaOrAMissingPair() {
        System.setProperty(SuiteUtils.CONNECTOR_TESTDATA_FILE, BASIC);
        // An override file that is expected to fail schema validation.
        System.setProperty(SuiteUtils.CONNECTOR_OVERRIDES_FILE, "src/test/resources/expectedPom.xml");
        assertRejected("validating the input files");

        // Clears the file properties, so the lookup falls back to the input folder under the empty
        // root.
        clearProperties();
        System.setProperty("projectRootPath", emptyProject.getRoot().getPath());
        assertRejected("not found in input directory");
    }

    @Test
    public void testFindsThePairInTheInputFolderUnderTheProjectRootPath() throws IOException {
        File input = emptyProject.newFolder("src", "test", "resources", "input");
        // The copies are renamed, so the lookup cannot rely on the acme names.
        FileUtils.copyFile(new File("src/test/resources/input/acme.xml"), new File(input, "other.xml"));
        FileUtils.copyFile(new File("src/test/resources/input/acme-override.xml"), new File(input, "other-override.xml"));
        System.setProperty("projectRootPath", emptyProject.getRoot().getPath());
        assertFiles(new File(input, "other.xml").getCanonicalPath(), new File(input, "other-override.xml").getCanonicalPath());
    }

    private void assertFiles(String basic, String overrides) {
        Map<String, String> files = SuiteUtils.getInputFiles();
        Assert.assertEquals(basic, files.get(SuiteUtils.CONNECTOR_TESTDATA_FILE));
        Assert.assertEquals(overrides, files.get(SuiteUtils.CONNECTOR_OVERRIDES_FILE));
    }

    private void assertRejected(String reason) {
        try {
            SuiteUtils.getInputFiles();
            Assert.fail("Input files accepted");
        } catch (InteropTestSuiteException e) {
            Assert.assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }
}

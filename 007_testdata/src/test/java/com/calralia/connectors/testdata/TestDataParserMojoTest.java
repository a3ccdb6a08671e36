/*
 * Runs TestDataParserMojo outside Maven on the sample project's target folder and checks the basic
 * and override test-data files it writes. execute sets the mojo's private fields by reflection and
 * sends the output to a temporary folder, which unmarshal then reads. The last test reads the
 * generated plugin descriptor for the goal name and the parameter expressions.
 */
package com.calralia.connectors.testdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calralia.connectors.testdata.exceptions.TestDataMojoException;
import com.calralia.connectors.testdata.model.ComplexElement;
import com.calralia.connectors.testdata.model.ElementComponent;
import com.calralia.connectors.testdata.model.Processor;
import com.calralia.connectors.testdata.model.TestData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.maven.plugin.logging.SystemStreamLog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class TestDataParserMojoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesBasicAndOverridesTestDataOfTheSampleProject() throws Exception {
        // The annotations file and credentials name are fixed in execute; only the target folder
        // changes between tests.
        execute("src/test/resources/sample-project/target");

        TestData basic = unmarshal("output.xml");
        TestData overrides = unmarshal("output-override.xml");
        // Both files are expected to share the connector, configs, attributes and processors, in
        // source order.
        for (TestData testData : Arrays.asList(basic, overrides)) {
            assertEquals("Acme", testData.getName());
            assertTrue(testData.getProperties().hasOAuthAuthentication());
            assertEquals(Arrays.asList("config", "config-with-oauth"), names(testData.getConfigs()));
            assertEquals(Arrays.asList("username", "password"), names(testData.getConfigs().get(0).getAttributes()));
            assertEquals(Arrays.asList("getUser", "getStatus", "listUsers", "searchUsers"), names(testData.getProcessors()));
            List<Processor> processors = testData.getProcessors();
            assertEquals(Arrays.asList("id"), names(processors.get(0).getAttributes()));
            assertEquals("getUser", processors.get(0).getProperties().getName());
            // Following the name order checked above, get(2) is listUsers and get(3) is
            // searchUsers.
            assertTrue(processors.get(2).getProperties().getAutoPagingSupport());
            assertFalse(processors.get(2).getProperties().getQuerySupport());
            assertTrue(processors.get(3).getProperties().getQuerySupport());
        }
        // Only the override file names the credentials file; the basic one holds an empty string.
        assertEquals("", basic.getGlobalConfig().getCredentialsFile());
        assertEquals("acme-credentials.properties", overrides.getGlobalConfig().getCredentialsFile());
    }

    @Test(expected = TestDataMojoException.class)
    public void projectWithoutGeneratedSchemaFails() throws Exception {
        // An empty target folder has no generated schema, and the mojo is expected to throw
        // TestDataMojoException.
        execute(folder.newFolder("target").getPath());
    }

    @Test
    public void goalAndParametersAreRegistered() throws Exception {
        Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(getClass().getResourceAsStream("/META-INF/maven/plugin.xml"));
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Selects only the mojo element whose implementation is this class.
        String mojo = "//mojo[implementation='" + TestDataParserMojo.class.getName() + "']";
        assertEquals("generate", xPath.evaluate(mojo + "/goal", descriptor));
        // credentialsFile comes from a user property and targetDir from the build directory
        // expression.
        assertEquals("${credentialsFile}", xPath.evaluate(mojo + "/configuration/credentialsFile", descriptor));
        assertEquals("${project.build.directory}", xPath.evaluate(mojo + "/configuration/targetDir", descriptor));
    }

    private void execute(String targetDir) throws Exception {
        TestDataParserMojo mojo = new TestDataParserMojo();
        // Debug output is turned off, while the other levels still print to the system streams.
        mojo.setLog(new SystemStreamLog() {
            @Override
            public boolean isDebugEnabled() {
                return false;
            }
        });
        set(mojo, "targetDir", targetDir);
        set(mojo, "annotationsFile", "src/test/resources/sample-project/target/generated-sources/annotations/testdata-annotations-output.xml");
        set(mojo, "credentialsFile", "acme-credentials.properties");
        set(mojo, "outputDir", folder.getRoot().getPath());
        mojo.execute();
    }

    private void set(Object target, String name, String value) throws Exception {
        // getDeclaredField looks only at TestDataParserMojo itself, so each named field must be
        // declared there and not inherited.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private TestData unmarshal(String name) throws Exception {
        return (TestData) JAXBContext.newInstance(TestData.class).createUnmarshaller().unmarshal(new File(folder.getRoot(), name));
    }

    private List<String> names(List<?> elements) {
        List<String> names = new ArrayList<String>();
        for (Object element : elements) {
            // Each element must be an ElementComponent or a ComplexElement; anything else throws
            // ClassCastException.
            names.add(element instanceof ElementComponent ? ((ElementComponent) element).getName() : ((ComplexElement) element).getName());
        }
        return names;
    }
}

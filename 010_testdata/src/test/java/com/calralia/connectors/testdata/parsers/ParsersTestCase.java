package com.calralia.connectors.testdata.parsers;

import com.calralia.connectors.testdata.exception.AnnotationsParserException;
import com.calralia.connectors.testdata.exception.EditorsParserException;
import com.calralia.connectors.testdata.exception.SchemaParserException;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.Config;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ControllerGroup;
import com.calralia.connectors.testdata.model.ControllerGroup.ChildDescriptionType;
import com.calralia.connectors.testdata.model.ElementAttribute;
import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;
import com.calralia.connectors.testdata.model.Processor;
import com.calralia.connectors.testdata.model.ProcessorProperties;
import com.calralia.connectors.testdata.model.TestData;
import com.calralia.connectors.testdata.model.TestDataAptResult;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JUnit gives each test a new empty folder and deletes it afterwards, so the file names used below
 * never clash between tests.
 */
public class ParsersTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Looked up from the test classpath root. A missing resource makes getResource return null,
     * and one packed in a jar has no file URI, which new File rejects.
     */
    private File resource(String name) throws Exception {
        return new File(getClass().getResource("/" + name).toURI());
    }

    /**
     * A new parser per call, so each test gets its own TestData and an editors update in one test
     * never reaches another.
     */
    private TestData parseSchema() throws Exception {
        ConnectorSchemaParser schemaParser = new ConnectorSchemaParser(resource("mule-acme.xsd"));
        schemaParser.parseRootElementNodesDefinitions();
        return schemaParser.getConnectorTestData();
    }

    /**
     * The name is checked first with no message; every later check carries the name, so a failure
     * says which attribute differs. Absent values are expected as "", not null.
     */
    private void assertAttribute(ElementAttribute attribute, String name, AttributeType use, String defaultValue,
            String caption, String group, String type, String javaType) {
        Assert.assertEquals(name, attribute.getName());
        Assert.assertEquals(name, use, attribute.getUse());
        Assert.assertEquals(name, defaultValue, attribute.getDefaultValue());
        Assert.assertEquals(name, caption, attribute.getCaption());
        Assert.assertEquals(name, group, attribute.getGroup());
        Assert.assertEquals(name, type, attribute.getType());
        Assert.assertEquals(name, javaType, attribute.getJavaType());
    }

    /**
     * The first processor with that XML name. An absent one fails the test with its name instead
     * of a NullPointerException further on.
     */
    private Processor processor(TestData testData, String xmlName) {
        for (Processor processor : testData.getProcessors()) {
            if (processor.getXmlName().equals(xmlName)) {
                return processor;
            }
        }
        throw new AssertionError("No processor " + xmlName);
    }

    @Test
    public void schemaGivesConfigsProcessorsAttributesAndChildElements() throws Exception {
        TestData testData = parseSchema();

        Assert.assertEquals("acme", testData.getName());
        Assert.assertEquals(1, testData.getConfigs().size());
        Config config = testData.getConfigs().get(0);
        Assert.assertEquals("config", config.getName());
        // Attributes keep schema order: 0 is name, checked only after the editors update, 1
        // username, 2 url.
        Assert.assertEquals(3, config.getAttributes().size());
        assertAttribute(config.getAttributes().get(1), "username", AttributeType.REQUIRED, "", "", "", "", "");
        assertAttribute(config.getAttributes().get(2), "url", AttributeType.OPTIONAL, "https://acme.example/api", "", "", "", "");

        // list-users, used by later tests, comes after these three and is not checked here.
        Assert.assertEquals(Arrays.asList("get-user", "create-user", "update-user"),
                Arrays.asList(testData.getProcessors().get(0).getXmlName(), testData.getProcessors().get(1).getXmlName(),
                        testData.getProcessors().get(2).getXmlName()));
        Processor getUser = processor(testData, "get-user");
        Assert.assertEquals("getUser", getUser.getName());
        Assert.assertEquals("Get user", getUser.getCaption());
        // config-ref is left out; the base type's timeout comes first
        Assert.assertEquals(2, getUser.getAttributes().size());
        assertAttribute(getUser.getAttributes().get(0), "timeout", AttributeType.OPTIONAL, "30", "", "", "", "");
        assertAttribute(getUser.getAttributes().get(1), "user-id", AttributeType.REQUIRED, "", "", "", "", "");

        ChildElement user = processor(testData, "create-user").getChildElements().get(0);
        Assert.assertEquals("user", user.getName());
        Assert.assertEquals(AttributeType.REQUIRED, user.getUse());
        Assert.assertEquals(AttributeType.OPTIONAL, processor(testData, "update-user").getChildElements().get(0).getUse());
        List<ControllerGroup> controllers = user.getControllers();
        // Controllers keep order: the complex group (first-name, age) first, then the reference
        // group with its single ref.
        Assert.assertEquals(ChildDescriptionType.COMPLEX, controllers.get(0).getControlled());
        Assert.assertEquals(2, controllers.get(0).getAttributes().size());
        assertAttribute(controllers.get(0).getAttributes().get(1), "age", AttributeType.OPTIONAL, "18", "", "", "", "");
        Assert.assertEquals(ChildDescriptionType.REFERENCE, controllers.get(1).getControlled());
        Assert.assertEquals("ref", controllers.get(1).getAttributes().get(0).getName());
    }

    @Test
    public void editorsAddStudioPropertiesToConfigsProcessorsAndChildElements() throws Exception {
        // The returned data carries the editors' name, Acme instead of the schema's acme.
        TestData testData = new StudioEditorsXmlParser(resource("editors.xml")).updateTestData(parseSchema());

        Assert.assertEquals("Acme", testData.getName());
        Config config = testData.getConfigs().get(0);
        // The name attribute's type is "name", yet its Java type is still the string type.
        assertAttribute(config.getAttributes().get(0), "name", AttributeType.OPTIONAL, "", "Name", "General", "name",
                StudioEditorsXmlParser.JAVA_STRING_TYPE);
        assertAttribute(config.getAttributes().get(2), "url", AttributeType.OPTIONAL, "https://acme.example/api", "Url",
                "Connection", "string", StudioEditorsXmlParser.JAVA_STRING_TYPE);

        Processor getUser = processor(testData, "get-user");
        assertAttribute(getUser.getAttributes().get(0), "timeout", AttributeType.OPTIONAL, "30", "Timeout", "Advanced",
                "integer", "java.lang.Integer");
        assertAttribute(getUser.getAttributes().get(1), "user-id", AttributeType.REQUIRED, "", "User id", "General",
                "string", StudioEditorsXmlParser.JAVA_STRING_TYPE);

        // the second processor with the same nested element gets its attributes' properties copied
        for (String xmlName : Arrays.asList("create-user", "update-user")) {
            Processor processor = processor(testData, xmlName);
            Assert.assertEquals(xmlName, 1, processor.getChildElements().size());
            ChildElement user = processor.getChildElements().get(0);
            // The group is set on the child element; its nested attributes keep an empty group.
            Assert.assertEquals("General", user.getGroup());
            ControllerGroup complex = user.getControllers().get(0);
            Assert.assertEquals("radioBoolean", complex.getControllerType());
            Assert.assertEquals("Define attributes", complex.getCaption());
            assertAttribute(complex.getAttributes().get(0), "first-name", AttributeType.REQUIRED, "", "First name", "",
                    "string", StudioEditorsXmlParser.JAVA_STRING_TYPE);
            assertAttribute(complex.getAttributes().get(1), "age", AttributeType.OPTIONAL, "18", "Age", "", "integer",
                    "java.lang.Integer");
            ControllerGroup reference = user.getControllers().get(1);
            Assert.assertEquals("From message", reference.getCaption());
            Assert.assertEquals("Reference", reference.getAttributes().get(0).getCaption());
        }
    }

    @Test
    public void attributesOfANestedChildElementStayWithTheChild() throws Exception {
        Processor listUsers = processor(parseSchema(), "list-users");

        for (ElementAttribute attribute : listUsers.getAttributes()) {
            // status belongs to the nested filter element, so it must not show among the
            // processor's own attributes.
            Assert.assertNotEquals("status", attribute.getName());
        }
        ChildElement filter = listUsers.getChildElements().get(0);
        Assert.assertEquals("status", filter.getControllers().get(0).getAttributes().get(0).getName());
    }

    @Test
    public void childElementAttributesHideNoProcessorAttribute() throws Exception {
        // create-user's user, parsed before, has an optional age too
        List<ElementAttribute> attributes = processor(parseSchema(), "list-users").getAttributes();

        // Default "" rather than create-user's 18: list-users keeps its own age, not the child
        // element's same-named one.
        assertAttribute(attributes.get(attributes.size() - 1), "age", AttributeType.OPTIONAL, "", "", "", "", "");
    }

    @Test
    public void childElementsOfAChildElementGetTheirOwnNestedDefinition() throws Exception {
        TestData testData = new StudioEditorsXmlParser(resource("editors.xml")).updateTestData(parseSchema());

        // The two addresses get different captions, Home city and Work city, so each must hold its
        // own nested definition.
        List<ChildElement> addresses = processor(testData, "list-users").getChildElements().get(0).getChildElements();
        Assert.assertEquals("Home city", addresses.get(0).getControllers().get(0).getAttributes().get(0).getCaption());
        Assert.assertEquals("Work city", addresses.get(1).getControllers().get(0).getAttributes().get(0).getCaption());
    }

    @Test
    public void annotationsParserReadsTheAptResult() throws Exception {
        TestDataAptResult aptResult = new TestDataAptResult();
        ConnectorProperties properties = new ConnectorProperties();
        properties.setName("Acme");
        properties.setConnectivitySupport(true);
        properties.setMetadataType(ConnectorProperties.MetadataType.DYNAMIC);
        aptResult.setProperties(properties);
        ProcessorProperties getUser = new ProcessorProperties();
        getUser.setName("getUser");
        getUser.setAutoPagingSupport(true);
        getUser.getDatamapper().setInput("User");
        ProcessorProperties createUser = new ProcessorProperties();
        createUser.setName("createUser");
        createUser.setQuerySupport(true);
        createUser.getDatamapper().setOutput("List<User>");
        aptResult.setProcessors(Arrays.asList(getUser, createUser));
        // newFile creates the file empty and throws if it already exists; the marshaller then
        // writes the apt result into it.
        File output = folder.newFile("testdata-annotations-output.xml");
        JAXBContext.newInstance(TestDataAptResult.class).createMarshaller().marshal(aptResult, output);

        AnnotationsXmlParser parser = new AnnotationsXmlParser(output.getPath());

        Assert.assertEquals("Acme", parser.getConnectorProperties().getName());
        Assert.assertTrue(parser.getConnectorProperties().hasConnectivitySupport());
        // OAuth was never set, so it reads back false; querySupport on getUser below likewise.
        Assert.assertFalse(parser.getConnectorProperties().hasOAuthAuthentication());
        Assert.assertTrue(parser.getConnectorProperties().hasDynamicMetadata());
        Assert.assertEquals(2, parser.getProcessorsProperties().size());
        ProcessorProperties readGetUser = parser.getProcessorsProperties().get("getUser");
        Assert.assertTrue(readGetUser.getAutoPagingSupport());
        Assert.assertFalse(readGetUser.getQuerySupport());
        Assert.assertEquals("User", readGetUser.getDatamapper().getInput());
        ProcessorProperties readCreateUser = parser.getProcessorsProperties().get("createUser");
        Assert.assertTrue(readCreateUser.getQuerySupport());
        Assert.assertEquals("List<User>", readCreateUser.getDatamapper().getOutput());
    }

    @Test
    public void unreadableInputEndsInTheParsersOwnException() throws Exception {
        // missing is never created; notXml is an empty file, which is not well-formed XML.
        File missing = new File(folder.getRoot(), "mule-missing.xsd");
        File notXml = folder.newFile("editors.xml");
        try {
            new ConnectorSchemaParser(missing);
            // fail throws an AssertionError, which the catch below does not take, so a constructor
            // that returns normally fails the test.
            Assert.fail("SchemaParserException expected");
        } catch (SchemaParserException expected) {
        }
        try {
            new StudioEditorsXmlParser(notXml);
            Assert.fail("EditorsParserException expected");
        } catch (EditorsParserException expected) {
        }
        try {
            // The editors resource is XML, but not an apt result.
            new AnnotationsXmlParser(resource("editors.xml").getPath());
            Assert.fail("AnnotationsParserException expected");
        } catch (AnnotationsParserException expected) {
        }
    }
}

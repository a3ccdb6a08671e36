/*
 * Checks the JAXB mapping and equality rules of the test-data model. The first test builds a full
 * TestData, marshals it to an in-memory string, reads it back and compares it part by part. The
 * other two pin down equality: configs are matched by name, and processors with the same XML name
 * count as one entry in a hash set.
 */
package com.calralia.connectors.testdata.model;

import com.calralia.connectors.testdata.model.ElementComponent.AttributeType;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.bind.JAXBContext;

import org.junit.Assert;
import org.junit.Test;

public class TestDataTestCase
{
    /**
     * Sets name, use, caption, group, both types, default, base and value, so the round-trip
     * equality checks cover each of them.
     */
    private ElementAttribute attribute(String name, AttributeType use, String value)
    {
        ElementAttribute attribute = new ElementAttribute();
        attribute.setName(name);
        attribute.setUse(use);
        attribute.setCaption("Caption of " + name);
        attribute.setGroup("General");
        attribute.setType("string");
        attribute.setJavaType("java.lang.String");
        attribute.setDefaultValue("default");
        attribute.setBase("config");
        attribute.setValue(value);
        return attribute;
    }

    @Test
    public void testDataMarshalsAndUnmarshalsBackToAnEqualModel() throws Exception
    {
        TestData testData = new TestData();
        testData.setName("Acme");
        // The getters return objects already held by the TestData, so setting values on them in
        // place is enough for marshalling.
        testData.getGlobalConfig().setCredentialsFile("credentials.properties");
        ConnectorProperties properties = testData.getProperties();
        properties.setOauthSupport(true);
        properties.setConnectivitySupport(true);
        properties.setDatasenseEnabled(true);
        properties.setIsTransformer(true);
        properties.setMetadataType(ConnectorProperties.MetadataType.DYNAMIC);
        // One dependency, which must compare equal after reading back.
        properties.addDependency(new JarDependency("org.acme", "acme-client", "1.0", "/lib/acme-client.jar"));

        Config config = new Config();
        config.setName("config");
        config.addAttribute(attribute("username", AttributeType.REQUIRED, "${acme.username}"));
        testData.getConfigs().add(config);

        Processor processor = new Processor();
        processor.setName("createUser");
        processor.getProperties().setName("createUser");
        processor.getProperties().getDatamapper().setInput("User");
        // Type text with angle brackets, such as List<User>, must come back unchanged after XML
        // escaping.
        processor.getProperties().getDatamapper().setOutput("List<User>");
        processor.getProperties().setAutoPagingSupport(true);
        processor.getProperties().setQuerySupport(true);
        processor.addAttribute(attribute("timeout", AttributeType.OPTIONAL, "30"));
        ChildElement child = new ChildElement();
        child.setName("user");
        child.setUse(AttributeType.REQUIRED);
        child.setGroup("General");
        // One controller group for each ChildDescriptionType value, so every value is written and
        // read once.
        for (ControllerGroup.ChildDescriptionType type : ControllerGroup.ChildDescriptionType.values())
        {
            ControllerGroup group = new ControllerGroup();
            group.setControlled(type);
            group.setControllerType("radioBoolean");
            group.setCaption(type.name());
            group.addAttribute(attribute("first-name", AttributeType.REQUIRED, "Jane"));
            child.addController(group);
        }
        processor.addChild(child);
        testData.setProcessors(Arrays.asList(processor));

        JAXBContext context = JAXBContext.newInstance(TestData.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(testData, xml);
        // A separate unmarshaller from the same context reads the string written above.
        TestData read = (TestData) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        Assert.assertEquals("Acme", read.getName());
        Assert.assertEquals("credentials.properties", read.getGlobalConfig().getCredentialsFile());
        ConnectorProperties readProperties = read.getProperties();
        Assert.assertTrue(readProperties.hasOAuthAuthentication() && readProperties.hasConnectivitySupport()
                && readProperties.hasDatasenseEnabled() && readProperties.hasTransformerDefinition()
                && readProperties.hasDynamicMetadata());
        Assert.assertEquals(properties.getDependencies(), readProperties.getDependencies());

        Assert.assertEquals(config.getAttributes(), read.getConfigs().get(0).getAttributes());
        Processor readProcessor = read.getProcessors().get(0);
        // Only the name createUser was set, yet the read processor has XML name create-user and
        // caption Create user, matching camelCaseToXmlName and toHumanReadable in the utils test.
        Assert.assertEquals("create-user", readProcessor.getXmlName());
        Assert.assertEquals("Create user", readProcessor.getCaption());
        Assert.assertEquals(processor.getAttributes(), readProcessor.getAttributes());
        Assert.assertEquals(processor.getChildElements(), readProcessor.getChildElements());
        ProcessorProperties readProcessorProperties = readProcessor.getProperties();
        Assert.assertEquals("createUser", readProcessorProperties.getName());
        Assert.assertEquals("User", readProcessorProperties.getDatamapper().getInput());
        Assert.assertEquals("List<User>", readProcessorProperties.getDatamapper().getOutput());
        Assert.assertTrue(readProcessorProperties.getAutoPagingSupport() && readProcessorProperties.getQuerySupport());
    }

    @Test
    public void configIsLookedUpByName()
    {
        Config basic = new Config();
        basic.setName("config");
        basic.addAttribute(attribute("username", AttributeType.REQUIRED, ""));
        Config override = new Config();
        override.setName("config");
        Config other = new Config();
        other.setName("oauth-config");

        // indexOf uses equals, so index 1 means basic equals override, which shares its name but
        // not its attributes, and does not equal other.
        Assert.assertEquals(1, Arrays.asList(other, override).indexOf(basic));
    }

    @Test
    public void processorsWithTheSameXmlNameAreOneInAHashSet()
    {
        Processor first = new Processor();
        first.setXmlName("create-user");
        Processor second = new Processor();
        second.setXmlName("create-user");
        second.addAttribute(attribute("timeout", AttributeType.OPTIONAL, "30"));

        // The second processor has an extra attribute but still counts as the same, so equals and
        // hashCode follow the XML name.
        Assert.assertEquals(1, new HashSet<Processor>(Arrays.asList(first, second)).size());
    }
}

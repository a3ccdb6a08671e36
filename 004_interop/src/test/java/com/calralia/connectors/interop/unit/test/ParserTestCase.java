/*
 * Parses expected-dependencies-test.xml with TestDataParser and checks two results. The first is
 * the connector properties, meaning the feature flags and the list of installable dependencies.
 * The second is the global configs built by ConfigsParser: each required non-OAuth attribute must
 * be a placeholder that the parsed credentials resolve to the expected value. Setup opens a fresh
 * stream and rebuilds every expectation before each test, and each test reads that stream once.
 */
package com.calralia.connectors.interop.unit.test;

import com.calralia.connectors.interop.exception.TestDataParserException;
import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.model.wrapper.GlobalConfigWrapper;
import com.calralia.connectors.interop.parser.ConfigsParser;
import com.calralia.connectors.interop.parser.TestDataParser;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.JarDependency;
import com.calralia.connectors.testdata.model.TestData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXException;

public class ParserTestCase {

    private final String overridesName = "expected-dependencies-test.xml";
    private InputStream overridesIS;
    private ConnectorProperties expectedProperties;
    private Map<String, String> expectedPlaceHolders;
    private String msg;

    @Before
    public void setup() throws Exception {
        // A new stream is opened for each test because unmarshall reads it through and a stream
        // cannot be read twice.
        overridesIS = Thread.currentThread().getContextClassLoader().getResourceAsStream(overridesName);
        buildExpected();
    }

    private void buildExpected() {
        buildExpectedConnectorProperties();
        buildExpectedCredentials();
    }

    @Test
    public void testPropertiesParser() throws TestDataParserException, SAXException, IOException {
        ConnectorProperties properties = TestDataParser.unmarshall(overridesIS).getProperties();
        Assert.assertNotNull(properties);
        assertEqualProperties(expectedProperties, properties);
    }

    @Test
    public void testConfigParser() throws TestDataParserException, SAXException, IOException {
        TestData testData = TestDataParser.unmarshall(overridesIS);
        // The test data's global config is passed as both of the last two arguments.
        GlobalConfigWrapper globalWrapper = new ConfigsParser().parseConfigs(testData.getProperties(),
                testData.getGlobalConfig(), testData.getGlobalConfig());
        Assert.assertNotNull("Failed to parse Non-OAuth configs", globalWrapper.getNonOAuthConfig());
        Assert.assertNotNull("Failed to parse OAuth configs", globalWrapper.getOAuthConfig());

        // Only the required attributes of the non-OAuth config are checked. Each value must be one
        // of the expected placeholder keys and must resolve through the parsed credentials to the
        // mapped value.
        for (AttributeWrapper attr : globalWrapper.getNonOAuthConfig().getRequiredAttributes().values()) {
            msg = "Attribute " + attr.getXmlName() + " is not parsed as placeHolder";
            Assert.assertTrue(msg, expectedPlaceHolders.containsKey(attr.getValue()));
            msg = "PlaceHolder " + attr.getValue() + " value does not match the one in the properties file ";
            Assert.assertEquals(msg, expectedPlaceHolders.get(attr.getValue()), globalWrapper.getCredentials()
                    .resolvePlaceHolder(attr.getValue()));
        }
    }

    /**
     * Flags are read back through the has* methods, while buildExpectedConnectorProperties sets
     * them through setters. Dependencies are compared by containsAll in both directions, which
     * relies on JarDependency equality and ignores order and duplicates. For example, lists [a, a,
     * b] and [b, a] pass.
     */
    private void assertEqualProperties(ConnectorProperties expected, ConnectorProperties result) {
        Assert.assertEquals("hasConnectivitySupport", expected.hasConnectivitySupport(),
                result.hasConnectivitySupport());
        Assert.assertEquals("hasOAuthAuthentication", expected.hasOAuthAuthentication(),
                result.hasOAuthAuthentication());
        Assert.assertEquals("hasDatasenseEnabled", expected.hasDatasenseEnabled(), result.hasDatasenseEnabled());
        Assert.assertEquals("hasDynamicMetadata", expected.hasDynamicMetadata(), result.hasDynamicMetadata());
        Assert.assertEquals("hasTransformerDefinition", expected.hasTransformerDefinition(),
                result.hasTransformerDefinition());
        // The first check fails if the parser produced a dependency that is not expected, and the
        // second fails if an expected one is missing.
        Assert.assertTrue("installableDependencies_NoneUnexpected",
                expected.getDependencies().containsAll(result.getDependencies()));
        Assert.assertTrue("installableDependencies_AllExpected",
                result.getDependencies().containsAll(expected.getDependencies()));

    }

    /**
     * These are the same six placeholders and values that CredentialsWrapperTestCase expects from
     * its own resource.
     */
    private void buildExpectedCredentials() {
        expectedPlaceHolders = new HashMap<>();
        expectedPlaceHolders.put("${test.username}", "some@account.test");
        expectedPlaceHolders.put("${test.password}", "password");
        expectedPlaceHolders.put("${test.securityToken}", "53465MYTESTTOKEN1234");
        expectedPlaceHolders.put("${test.url}", "https://some.fakeurl.com/with/path/1.0");
        expectedPlaceHolders.put("${test.consumerKey}", "gjnlsfmystestconsumerkeyljns&(/&%$#fpi\"$\"%\"$jf");
        expectedPlaceHolders.put("${test.consumerSecret}", "4504hdfigjnlsfmystestconsumersecretljns");
    }

    private void buildExpectedConnectorProperties() {
        expectedProperties = new ConnectorProperties();
        expectedProperties.setName("Salesforce");
        // These values must match what the parser produces from the resource, because
        // assertEqualProperties compares every flag.
        expectedProperties.setConnectivitySupport(true);
        expectedProperties.setOauthSupport(true);
        expectedProperties.setMetadataType(ConnectorProperties.MetadataType.DYNAMIC);
        expectedProperties.setDatasenseEnabled(true);
        expectedProperties.setIsTransformer(false);

        // One dependency is built without a path and one with a custom path through the
        // four-argument form, so the parser's handling of an explicit system path is covered.
        expectedProperties.addDependency(new JarDependency("org.apache.httpcomponents", "httpclient", "4.3.3"));
        expectedProperties.addDependency(new JarDependency("org.apache.httpcomponents", "httpclient-cache", "4.3.3",
                "/my/custom/path"));
    }
}

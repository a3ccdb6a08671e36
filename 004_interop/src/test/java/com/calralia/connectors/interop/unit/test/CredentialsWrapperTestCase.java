/*
 * Loads test data from the classpath resource credentials-test-source.xml and takes its global
 * configuration. A CredentialsWrapper built from that configuration's credentials file must
 * resolve each of six placeholder keys to its expected value. The expected map is refilled in
 * setup before each test.
 */
package com.calralia.connectors.interop.unit.test;

import com.calralia.connectors.interop.exception.TestDataParserException;
import com.calralia.connectors.interop.model.wrapper.CredentialsWrapper;
import com.calralia.connectors.interop.parser.TestDataParser;
import com.calralia.connectors.testdata.model.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CredentialsWrapperTestCase {

    private final String overridesName = "credentials-test-source.xml";
    private Map<String, String> expectedProperties = new HashMap<>();
    private GlobalConfig globalElement;

    @Before
    public void setup() throws Exception {
        // The resource is looked up through the context class loader, so it must be on the test
        // classpath; a missing resource makes setup fail before any test runs.
        globalElement = TestDataParser.unmarshall(Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(overridesName)).getGlobalConfig();
        expectedProperties.put("${test.username}", "some@account.test");
        expectedProperties.put("${test.password}", "password");
        expectedProperties.put("${test.securityToken}", "53465MYTESTTOKEN1234");
        expectedProperties.put("${test.url}", "https://some.fakeurl.com/with/path/1.0");
        expectedProperties.put("${test.consumerKey}", "gjnlsfmystestconsumerkeyljns&(/&%$#fpi\"$\"%\"$jf");
        expectedProperties.put("${test.consumerSecret}", "4504hdfigjnlsfmystestconsumersecretljns");
    }

    @Test
    public void testAllPropertiesParsed() throws TestDataParserException {
        CredentialsWrapper wrapper = new CredentialsWrapper(globalElement.getCredentialsFile());
        // Each key is resolved on its own, and the failure message names the key, so one bad
        // property is reported without hiding which one it was.
        for (String key : expectedProperties.keySet()) {
            Assert.assertEquals("Failed to parse property with key " + key, expectedProperties.get(key),
                    wrapper.resolvePlaceHolder(key));
        }
    }
}

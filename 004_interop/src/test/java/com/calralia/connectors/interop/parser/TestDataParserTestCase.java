/*
 * Checks that TestDataParser merges a basic test-data file with its override file, using the pair
 * input/acme.xml and input/acme-override.xml from the test classpath. Before each test, setup
 * parses the pair into the parser, and the tests then read the merged processors and global config
 * from it. The config tests also call ConfigsParser directly on the unmarshalled global configs,
 * so they can change the properties or drop an override first.
 */
package com.calralia.connectors.interop.parser;

import com.calralia.connectors.interop.exception.TestDataParserException;
import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.model.wrapper.GlobalConfigWrapper;
import com.calralia.connectors.interop.model.wrapper.ProcessorWrapper;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.GlobalConfig;

import java.io.InputStream;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestDataParserTestCase {

    /**
     * JUnit 4 makes a new instance for each test method, so setup fills a fresh parser every time.
     */
    private final TestDataParser parser = new TestDataParser();

    @Before
    public void setup() throws TestDataParserException {
        parser.parse(resource("input/acme.xml"), resource("input/acme-override.xml"));
    }

    @Test
    public void testMergesTheProcessorsOfBothFilesAndLeavesOutThoseMissingFromTheOverrides()
            throws TestDataParserException {
        List<ProcessorWrapper> processors = parser.getProcessors();
        // The test expects the merge to keep only the processors found in both files, and get-user
        // is the one left.
        Assert.assertEquals(1, processors.size());
        ProcessorWrapper getUser = processors.get(0);
        Assert.assertEquals("get-user", getUser.getXmlName());
        Assert.assertEquals("Get a user", getUser.getCaption());
        Assert.assertEquals("User", getUser.getOutputDataMapperType());
        Assert.assertEquals("42", getUser.getRequiredAttributes().get("id").getValue());
    }

    @Test
    public void testTellsOAuthAndNonOAuthConfigsApartAndResolvesTheirCredentials() throws TestDataParserException {
        GlobalConfigWrapper global = parser.getConfig();
        Assert.assertEquals("config-with-oauth", global.getOAuthConfig().getName());
        Assert.assertEquals("config", global.getNonOAuthConfig().getName());
        AttributeWrapper username = global.getNonOAuthConfig().getRequiredAttributes().get("username");
        Assert.assertEquals("some@account.test", username.getValue());
        // The merged attribute keeps both the value it resolved to and the placeholder it was
        // written as.
        Assert.assertEquals("${test.username}", username.getPlaceHolder());

        ConnectorProperties withoutOAuth = parser.getProperties();
        // With OAuth support turned off and the merge run again, the OAuth config is expected to
        // be dropped entirely.
        withoutOAuth.setOauthSupport(false);
        global = new ConfigsParser().parseConfigs(withoutOAuth,
                TestDataParser.unmarshall(resource("input/acme.xml")).getGlobalConfig(),
                TestDataParser.unmarshall(resource("input/acme-override.xml")).getGlobalConfig());
        Assert.assertNull(global.getOAuthConfig());
        Assert.assertEquals("config", global.getNonOAuthConfig().getName());
    }

    @Test
    public void testLeavesOutAConfigMissingFromTheOverrides() throws TestDataParserException {
        GlobalConfig overrides = TestDataParser.unmarshall(resource("input/acme-override.xml")).getGlobalConfig();
        // With the override config at index 1 removed and the parsed properties left as they are,
        // the test expects no OAuth config in the merge.
        overrides.getConfigs().remove(1);
        GlobalConfigWrapper global = new ConfigsParser().parseConfigs(parser.getProperties(),
                TestDataParser.unmarshall(resource("input/acme.xml")).getGlobalConfig(), overrides);
        Assert.assertNull(global.getOAuthConfig());
        Assert.assertEquals("config", global.getNonOAuthConfig().getName());
    }

    private InputStream resource(String name) {
        // Returns null if the name is not on the classpath.
        return getClass().getClassLoader().getResourceAsStream(name);
    }
}

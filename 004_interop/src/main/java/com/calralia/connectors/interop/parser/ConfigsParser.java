/*
 * Merges a connector's basic global configuration with its overrides into a GlobalConfigWrapper.
 * parseConfigs walks the basic configs, pairs each one with its counterpart in the overrides, and
 * passes the pair to parseConfig. parseConfig builds a wrapper from the basic config and copies
 * the override's attributes and child elements onto it. For each attribute it records any
 * placeholder, resolves the value against the credentials held by the global wrapper, and passes
 * the attribute to ParserUtils.writeCredential with a writer for mule-app.properties. The finished
 * wrappers are sorted into an OAuth list and a non-OAuth list.
 */
package com.calralia.connectors.interop.parser;

import com.calralia.connectors.interop.exception.TestDataParserException;
import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.model.wrapper.ConfigWrapper;
import com.calralia.connectors.interop.model.wrapper.CredentialsWrapper;
import com.calralia.connectors.interop.model.wrapper.GlobalConfigWrapper;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.Config;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ElementAttribute;
import com.calralia.connectors.testdata.model.GlobalConfig;

import java.io.FileWriter;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConfigsParser {

    private final Logger logger = Logger.getLogger(ConfigsParser.class);

    /**
     * A basic config with no matching override is logged and skipped, so it never appears in the
     * returned wrapper.
     */
    public GlobalConfigWrapper parseConfigs(ConnectorProperties properties, GlobalConfig basicGlobal,
        GlobalConfig overridesGlobal) throws TestDataParserException {
        GlobalConfigWrapper global = new GlobalConfigWrapper();
        // Called once per parse, before parseConfig opens a writer on the same file name for each
        // config.
        ParserUtils.deleteOldCredentialsFile("mule-app.properties");
        // Credentials are set only when the overrides name a file; parseConfig reads them back
        // through global.getCredentials().
        if (!StringUtils.isEmpty(overridesGlobal.getCredentialsFile())) {
            global.setCredentials(overridesGlobal.getCredentialsFile());
        }
        List<Config> overrides = overridesGlobal.getConfigs();
        boolean existsOauthConfig = properties.hasOAuthAuthentication();
        for (Config config : basicGlobal.getConfigs()) {
            // Matching relies on Config.equals, and -1 means the config has no override
            // counterpart.
            int overrideIndex = overrides.indexOf(config);
            if (overrideIndex == -1) {
                logger.warn(config.getName() + " does not exist in testdata-overrides");
                continue;
            }
            ConfigWrapper container = parseConfig(global, config, overrides.get(overrideIndex));
            // Both the connector-level OAuth flag and an "OAuth" substring in the name (case
            // ignored) are needed; with the flag false, a config named "myOAuthConfig" still goes
            // to the non-OAuth list.
            if (existsOauthConfig && StringUtils.containsIgnoreCase(config.getName(), "OAuth")) {
                logger.debug("Found oauth config -> " + container.getName());
                global.addOAuthConfig(container);
            } else {
                logger.debug("Found basic config -> " + container.getName());
                global.addNonOAuthConfig(container);
            }
        }

        return global;
    }

    private ConfigWrapper parseConfig(GlobalConfigWrapper global, Config basic, Config override) {
        ConfigWrapper container = new ConfigWrapper(basic);
        FileWriter fw = ParserUtils.getFileWriter("mule-app.properties");
        for (ElementAttribute attribute : override.getAttributes()) {
            container.addAttribute(attribute);
            AttributeWrapper wrappedAttribute = getWrappedAttributeFromContainer(container, attribute);
            // Must run before resolveFinalValue, which replaces the value; if the two calls were
            // swapped, the placeholder check would see the already resolved value.
            resolvePlaceHolder(global.getCredentials(), wrappedAttribute);
            resolveFinalValue(global.getCredentials(), wrappedAttribute);
            ParserUtils.writeCredential(fw, wrappedAttribute);
        }
        ParserUtils.closeFile(fw);
        for (ChildElement child : override.getChildElements()) {
            container.addChild(child);
        }
        return container;
    }

    private AttributeWrapper getWrappedAttributeFromContainer(ConfigWrapper container, ElementAttribute attribute) {
        String name = attribute.getName();
        // When an attribute of the same name is both required and optional, the required one wins.
        return (container.getRequiredAttributes().get(name) == null) ? container.getOptionalAttributes().get(name)
                        : container.getRequiredAttributes().get(name);
    }

    private void resolveFinalValue(CredentialsWrapper credentials, AttributeWrapper wrappedAttribute) {
        String declaredValue = wrappedAttribute.getValue();
        if (credentials.hasPlaceHolder(declaredValue)) {
            wrappedAttribute.setValue(credentials.resolvePlaceHolder(declaredValue));
        }
    }

    private void resolvePlaceHolder(CredentialsWrapper credentials, AttributeWrapper wrappedAttribute) {
        String declaredValue = wrappedAttribute.getValue();
        if (credentials.hasPlaceHolder(declaredValue)) {
            wrappedAttribute.setPlaceHolder(declaredValue);
        }
    }

}

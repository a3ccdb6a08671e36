/*
 * Turns each basic configuration into a wrapper filled with the attributes and child elements of
 * its matching override entry, then sorts the wrappers into OAuth and non-OAuth groups. The group
 * depends on whether the connector properties declare OAuth authentication and on the config's
 * name.
 */
package com.calralia.connectors.interop.parser;

import com.calralia.connectors.interop.model.wrapper.ConfigWrapper;
import com.calralia.connectors.interop.model.wrapper.GlobalConfigWrapper;
import com.calralia.connectors.testdata.model.ChildElement;
import com.calralia.connectors.testdata.model.Config;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ElementAttribute;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConfigsParser {

	private Logger logger = Logger.getLogger(ConfigsParser.class);	
	
	public GlobalConfigWrapper parseConfigs(ConnectorProperties properties,List<Config> configs, List<Config>  overrided ){
		GlobalConfigWrapper global = new GlobalConfigWrapper();
		boolean existsOauthConfig = properties.hasOAuthAuthentication();
		for(Config config : configs){
			// The override is looked up by equals in the override list; a config with no match
			// gives index -1, and get then throws.
			ConfigWrapper container = parseConfig(config, overrided.get(overrided.indexOf(config)));
			// A name containing "OAuth" in any case, such as "oauthConfig", goes to the OAuth
			// group only when the properties declare OAuth; otherwise every config lands in the
			// non-OAuth group.
			if(existsOauthConfig && StringUtils.containsIgnoreCase(config.getName(), "OAuth")){
				logger.debug("Found oauth config -> " + container.getName());
				global.addOAuthConfig(container);
			}
			else{
				logger.debug("Found basic config -> " + container.getName());
				global.addNonOAuthConfig(container);
			}
		}
		return global;
	}
	
	private ConfigWrapper parseConfig(Config basic, Config override){
		ConfigWrapper container = new ConfigWrapper(basic);
		// attribute that needs to be set //
		for(ElementAttribute attribute : override.getAttributes() ){
			container.addAttribute(attribute);
		}
		
		// child elements that need to be set //
		for(ChildElement child : override.getChildElements() ){
			container.addChild(child);
		}
		
		return container;
	}
}

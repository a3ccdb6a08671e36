/*
 * Collects parsed configurations into an OAuth group and a non-OAuth group, each kept in insertion
 * order.
 */
package com.calralia.connectors.interop.model.wrapper;

import java.util.LinkedList;
import java.util.List;

public class GlobalConfigWrapper {

	private List<ConfigWrapper> nonOAuthConfig = new LinkedList<ConfigWrapper>();
	
	private List<ConfigWrapper> oAuthConfig = new LinkedList<ConfigWrapper>();
	
	public ConfigWrapper getNonOAuthConfig() {
		// Only the first config added is returned, or null when none was added; later additions
		// are stored but never returned here.
		return nonOAuthConfig.isEmpty()?null:nonOAuthConfig.get(0);
	}

	public void addNonOAuthConfig(ConfigWrapper nonOAuthConfig) {
		this.nonOAuthConfig.add(nonOAuthConfig);
	}

	public ConfigWrapper getOAuthConfig() {
		return oAuthConfig.isEmpty()?null:oAuthConfig.get(0);
	}

	public void addOAuthConfig(ConfigWrapper oAuthConfig) {
		this.oAuthConfig.add(oAuthConfig);
	}
}

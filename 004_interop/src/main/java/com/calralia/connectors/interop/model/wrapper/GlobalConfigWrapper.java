/*
 * Holds the global configurations collected for a connector, kept apart as non-OAuth and OAuth
 * lists, together with a credentials wrapper. Configs can be added any number of times. However,
 * each getter exposes only the first one added, or null when none has been added. Credentials
 * start as a default-constructed wrapper and are replaced whenever setCredentials is called with a
 * name.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.interop.exception.TestDataParserException;

import java.util.LinkedList;
import java.util.List;

public class GlobalConfigWrapper {

    private final List<ConfigWrapper> nonOAuthConfig = new LinkedList<ConfigWrapper>();

    private final List<ConfigWrapper> oAuthConfig = new LinkedList<ConfigWrapper>();

    private CredentialsWrapper credentials = new CredentialsWrapper();

    public ConfigWrapper getNonOAuthConfig() {
        // Any configs added after the first stay in the list but are never returned.
        return nonOAuthConfig.isEmpty() ? null : nonOAuthConfig.get(0);
    }

    public void addNonOAuthConfig(ConfigWrapper nonOAuthConfig) {
        this.nonOAuthConfig.add(nonOAuthConfig);
    }

    public ConfigWrapper getOAuthConfig() {
        return oAuthConfig.isEmpty() ? null : oAuthConfig.get(0);
    }

    public void addOAuthConfig(ConfigWrapper oAuthConfig) {
        this.oAuthConfig.add(oAuthConfig);
    }

    public void setCredentials(String credentialsName) throws TestDataParserException {
        // Builds a new wrapper from the name. If its constructor throws TestDataParserException,
        // the assignment does not happen and the previous credentials are kept.
        credentials = new CredentialsWrapper(credentialsName);
    }

    public CredentialsWrapper getCredentials() {
        return credentials;
    }

}

/*
 * Sample OAuth2 config that gives the sample connector OAuth authentication.
 */
package org.example.acme;

import org.mule.api.annotations.oauth.OAuth2;

@OAuth2
public class AcmeOAuthConfig {

	private String consumerKey;

	private String consumerSecret;
}

/*
 * Holds the fully qualified Mule annotation type names as strings, so code can find annotation
 * mirrors by comparing the string form of their type.
 */
package com.calralia.connectors.testdata;

public class AnnotationTypes {
	//connector annotations
	public static final String CONNECTOR_ANNOTATION = "org.mule.api.annotations.Connector";
	public static final String PROCESSOR_ANNOTATION = "org.mule.api.annotations.Processor";
	public static final String CONNECTION_MANAGEMENT_ANNOTATION = "org.mule.api.annotations.components.ConnectionManagement";
	public static final String OAUTH2_ANNOTATION = "org.mule.api.annotations.oauth.OAuth2";
}

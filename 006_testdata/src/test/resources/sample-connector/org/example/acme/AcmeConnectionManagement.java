/*
 * Sample connection management class; its @TestConnectivity method is expected to give the sample
 * connector connectivity support.
 */
package org.example.acme;

import org.mule.api.annotations.TestConnectivity;
import org.mule.api.annotations.components.ConnectionManagement;

@ConnectionManagement
public class AcmeConnectionManagement {

	private String username;

	private String password;

	@TestConnectivity
	public void connect(String username, String password) {
		this.username = username;
		this.password = password;
	}
}

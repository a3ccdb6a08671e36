/*
 * Sample data type returned by the sample connector's user processors.
 */
package org.example.acme;

public class User {

	private String id;

	private String name;
}

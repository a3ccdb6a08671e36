/*
 * Sample query type, taken through searchUsers' @Query parameter.
 */
package org.example.acme;

public class UserQuery {

	private String filter;
}

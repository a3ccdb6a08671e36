/*
 * Sample connector compiled in the annotations processor test. It has a metadata retriever and
 * four processors, one paged and one taking a query, and these set the properties that test
 * expects.
 */
package org.example.acme;

import java.util.Collections;
import java.util.List;

import org.mule.api.annotations.Connector;
import org.mule.api.annotations.MetaDataRetriever;
import org.mule.api.annotations.Paged;
import org.mule.api.annotations.Processor;
import org.mule.api.annotations.Query;

@Connector(name = "acme")
public class AcmeConnector {

	@MetaDataRetriever
	public List<String> getMetaData(String key) {
		return Collections.singletonList(key);
	}

	@Processor
	public User getUser(String id) {
		return new User();
	}

	@Processor
	public String getStatus() {
		return "OK";
	}

	@Processor
	@Paged
	public List<User> listUsers() {
		return Collections.emptyList();
	}

	/**
	 * The processor test expects query support only on this processor.
	 */
	@Processor
	public List<User> searchUsers(@Query UserQuery query) {
		return Collections.emptyList();
	}
}

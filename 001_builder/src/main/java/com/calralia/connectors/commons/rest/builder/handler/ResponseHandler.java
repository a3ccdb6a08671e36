package com.calralia.connectors.commons.rest.builder.handler;

import java.lang.reflect.Type;

import javax.ws.rs.core.Response;

/**
 * Handler that allows to transform Response
 *
 * @param <T> the type the response is transformed into.
 *
 */
public interface ResponseHandler<T>
{

    /**
     * Handles a response from an HTTP client
     *
     * @param response response from an HTTP client
     * @param type of the response body
     * @return a response object defined by user
     */
    T handleResponse(Response response, Type type);
}

package com.calralia.connectors.commons.rest.builder.request;

/**
 * A request built by the REST builder, handed to a {@link com.calralia.connectors.commons.rest.builder.listener.RequestListener}
 * before it is sent.
 */
public class Request
{
}

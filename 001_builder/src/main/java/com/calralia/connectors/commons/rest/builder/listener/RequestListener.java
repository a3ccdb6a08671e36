package com.calralia.connectors.commons.rest.builder.listener;

import com.calralia.connectors.commons.rest.builder.request.Request;

/**
 * Listener that is called after a new {@link Request}
 * is built but before the request is sent.
 */
public interface RequestListener
{

    /**
     * After a new {@link Request} is built but before the request is sent, this method will be called allowing
     * the user to modify any final detail of the request.
     *
     * @param request the request that is about to be sent
     */
    void handle(Request request);
}

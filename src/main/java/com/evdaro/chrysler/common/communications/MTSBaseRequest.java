/*
 * Request base that adds channel, options-mask and Basic Authorization headers to every request
 * that BaseRequest.createRequest builds, reading the token from MTSManager.getAuthToken() each
 * time a request is built.
 */
package com.evdaro.chrysler.common.communications;

import com.sun.lwuit.Dialog;

import org.apache.http.client.methods.HttpRequestBase;

public class MTSBaseRequest extends BaseRequest
{
    public MTSBaseRequest( final Dialog dlg, final String name)
    {
        super(dlg, name);
    }

    public MTSBaseRequest( final String name)
    {
        super(name);
    }

    /**
     * Called last in createRequest, so these setHeader calls would replace any same-named header
     * set earlier.
     */
    public void addHeaders(HttpRequestBase request)
    {
        request.setHeader("x-channel-id", "HU");
        request.setHeader("x-options-mask", "0");
        request.setHeader("Authorization", "Basic " + MTSManager.getAuthToken());
    }
}

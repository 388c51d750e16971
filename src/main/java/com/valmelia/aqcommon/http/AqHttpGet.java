/*
 * Runs an HTTP GET through an injected HttpClient and wraps the response in AqHttpResponse,
 * turning each failure into HTTPException or SDPClientException.
 */
package com.valmelia.aqcommon.http;

import com.valmelia.sdp.common.SDPClientException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class AqHttpGet {
	private static final Logger logger = LoggerFactory.getLogger(AqHttpGet.class);

	private HttpClient httpClient;

	/**
	 * The caller supplies the client, and every request made through this instance reuses it.
	 */
	public AqHttpGet(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public AqHttpResponse get(String req) throws SDPClientException {

		logger.info("HTTP GET: " + req);
		HttpGet httpget = new HttpGet(req);

		HttpResponse response = null;

		try {
			// ClientProtocolException and SocketException are IOException subtypes, so their
			// catches must stay ahead of the IOException one to be logged separately; a
			// SocketTimeoutException falls into the IOException branch.
			response = httpClient.execute(httpget);
		} catch (ClientProtocolException e) {
			logger.error("executing get ClientProtocolException", e);
			throw new HTTPException("", e);
		} catch (SocketException e) {
			logger.error("executing get SocketException", e);
			throw new HTTPException("", e);
		} catch (IOException e) {
			logger.error("executing get IOException ", e);
			throw new HTTPException("", e);
		} catch (Throwable e) {
			logger.error("executing get Throwable ", e);

			// Only unexpected errors that wrap a socket error are reported as HTTPException; any
			// other unexpected error becomes SDPClientException.
			Throwable cause = e.getCause();
			if (cause != null && (cause instanceof SocketTimeoutException || cause instanceof SocketException)) {
				throw new HTTPException("", e);			
			} else {
				throw new SDPClientException(e);
			}
		} 

		return new AqHttpResponse(response);
	}

}

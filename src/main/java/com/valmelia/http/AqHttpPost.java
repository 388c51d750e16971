/*
 * Sends a byte array as the body of an HTTP POST through the HttpClient given at construction and
 * wraps the reply in an AqHttpResponse. post builds the request and its content-type header, then
 * doPost executes it and turns each failure into HTTPException or SDPClientException.
 */
package com.valmelia.http;

import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.aqcommon.http.HTTPException;
import com.valmelia.aqcommon.http.HttpHeaderEnum;
import com.valmelia.sdp.common.SDPClientException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;

@SuppressWarnings("deprecation")
public class AqHttpPost {

	private static final Logger logger = LoggerFactory.getLogger(AqHttpPost.class);

	/**
	 * Executes every request made by this instance; an https client from HttpFactory carries the
	 * https scheme built from the classpath trust store.
	 */
	HttpClient httpClient;

	AqHttpPost(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	/**
	 * Post a byte array body to the given url.
	 * 
	 * @param url
	 * @param body
	 * @param httpType
	 * @return
	 * @throws SDPClientException
	 * @throws HTTPException
	 */
	public AqHttpResponse post(String url, byte[] body, HttpHeaderEnum httpType) throws SDPClientException, HTTPException {
		AqHttpResponse retval = null;
		HttpEntity httpEntity = null;

		logger.info("HTTP POST(" + url + ")");

		// A null body sends no request and yields an empty AqHttpResponse, so callers never get
		// null back; httpType is read only when a body exists and must then be non-null.
		if (null == body) {
			retval = new AqHttpResponse();
		} else {
			HttpPost httppost = new HttpPost(url);
			// set header for type of content to be posted
			httppost.setHeader("content-type", httpType.headerType());

			httpEntity = new ByteArrayEntity(body);
			httppost.setEntity(httpEntity);
			logger.debug("executing post");
			HttpResponse response = null;
			response = doPost(httppost);

			retval = new AqHttpResponse(response);
		}
		return retval;
	}

	private HttpResponse doPost(HttpPost httppost) throws HTTPException, SDPClientException {
		HttpResponse response = null;
		logger.debug("http post: " + httppost.getURI());
		try {
			response = httpClient.execute(httppost);
			SSLSocketFactory sf = (SSLSocketFactory) httpClient.getConnectionManager().getSchemeRegistry()
					.getScheme("https").getSocketFactory();
			logger.debug("executed post");
		} catch (ClientProtocolException e) {
			logger.error("executing post ClientProtocolException", e);
			throw new HTTPException("", e);
		} catch (SocketException e) {
			logger.error("executing post SocketException", e);
			throw new HTTPException("", e);
		} catch (IOException e) {
			logger.error("executing post IOException ", e);
			throw new HTTPException("", e);
		} catch (Throwable e) {
			logger.error("executing post Throwable ", e);
			// Unchecked failures wrapping a socket timeout or socket error are reported as
			// HTTPException like I/O errors; any other throwable becomes SDPClientException.
			Throwable cause = e.getCause();
			if (cause != null && (cause instanceof SocketTimeoutException || cause instanceof SocketException)) {
				throw new HTTPException("", e);
			} else {
				throw new SDPClientException(e);
			}
		}
		return response;
	}

}

/*
 * Sends a byte array as the body of an HTTP PUT through the HttpClient given at construction and
 * returns the reply wrapped in an AqHttpResponse. Unlike AqHttpPost, put executes the request
 * itself and turns each failure into HTTPException or SDPClientException inline.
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;

public class AqHttpPut {

	private static final Logger logger = LoggerFactory.getLogger(AqHttpPut.class);

	HttpClient httpClient;

	AqHttpPut(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	/**
	 * Put the given byte array body into url.
	 * 
	 * @param url
	 * @param body
	 * @param httpType
	 * @return
	 * @throws SDPClientException
	 * @throws HTTPException
	 */
	public AqHttpResponse put(String url, byte[] body, HttpHeaderEnum httpType) throws SDPClientException {
		AqHttpResponse retval = null;
		HttpEntity httpEntity = null;

		logger.info("HTTP PUT( " + url);

		// With a null body no request is made and an empty AqHttpResponse is returned; httpType is
		// used only on the other branch, where it must be non-null.
		if (null == body) {
			retval = new AqHttpResponse();
		} else {

			HttpPut httpput = new HttpPut(url);
			// Set the content type for the payload of the body
			httpput.setHeader("content-type", httpType.headerType());
			logger.debug("writing to entity");
			httpEntity = new ByteArrayEntity(body);
			httpput.setEntity(httpEntity);

			logger.debug("executing put");
			HttpResponse response = null;
			try {
				response = httpClient.execute(httpput);
			} catch (ClientProtocolException e) {
				logger.error("executing put ClientProtocolException", e);
				throw new HTTPException("", e);
			} catch (SocketException e) {
				logger.error("executing put SocketException", e);
				throw new HTTPException("", e);
			} catch (IOException e) {
				logger.error("executing put IOException ", e);
				throw new HTTPException("", e);
			} catch (Throwable e) {
				logger.error("executing put Throwable ", e);
				// A non-I/O throwable whose cause is a socket timeout or socket error still counts
				// as a transport failure and becomes HTTPException; all others become
				// SDPClientException.
				Throwable cause = e.getCause();
				if (cause != null && (cause instanceof SocketTimeoutException || cause instanceof SocketException)) {
					throw new HTTPException("", e);
				} else {
					throw new SDPClientException(e);
				}
			}
			retval = new AqHttpResponse(response);
		}
		return retval;
	}

}

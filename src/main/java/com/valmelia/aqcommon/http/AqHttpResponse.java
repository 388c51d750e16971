package com.valmelia.aqcommon.http;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The answer of the dispatcher: status, Location header and body. The body is
 * read fully here, which frees the connection for the next request.
 */
public class AqHttpResponse {

	/**
	 * Stays -1 when no request was made, as with the no-argument constructor.
	 */
	private int status = -1;
	private String reason;
	private String location;
	private byte[] body;

	/** No request was made (nothing to send). */
	public AqHttpResponse() {
	}

	public AqHttpResponse(HttpResponse response) throws HTTPException {
		status = response.getStatusLine().getStatusCode();
		reason = response.getStatusLine().getReasonPhrase();
		Header header = response.getFirstHeader("Location");
		location = header == null ? null : header.getValue();
		try {
			// Null when the response has no entity; an I/O failure while reading becomes an
			// HTTPException.
			body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
		} catch (IOException e) {
			throw new HTTPException("Reading the response body failed", e);
		}
	}

	public int getStatus() {
		return status;
	}

	/** Body of a downlink GET: the encoded DSPT message. */
	public byte[] getNgtpPayload() {
		return body;
	}

	/** Body of the answer to an uplink POST: a synchronous DSPT message, or null/empty. */
	public byte[] getNgtpResponsePayload() {
		// Returns the same array as getNgtpPayload; the two differ only in the message they are
		// used for.
		return body;
	}

	/** The Location header (event URL), null if absent. */
	public String getLocation() {
		return location;
	}

	public String toString() {
		return "HTTP " + status + " " + reason + ", body " + (body == null ? 0 : body.length) + " bytes"
				+ (location == null ? "" : ", location " + location);
	}
}

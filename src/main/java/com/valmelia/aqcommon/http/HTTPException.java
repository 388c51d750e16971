package com.valmelia.aqcommon.http;

import com.valmelia.sdp.common.SDPClientException;

/**
 * An HTTP exchange with the dispatcher failed; the cause tells why
 * (socket, connect timeout, unknown host ...).
 */
public class HTTPException extends SDPClientException {

	private static final long serialVersionUID = 1L;

	/**
	 * Always carries a cause; callers look at it to tell which kind of failure occurred.
	 */
	public HTTPException(String message, Throwable cause) {
		super(message, cause);
	}
}

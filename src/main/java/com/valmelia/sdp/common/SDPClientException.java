package com.valmelia.sdp.common;

/**
 * Checked exception of the SDP client API. Keeps the wrapped cause: callers branch on getCause().
 */
public class SDPClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDPClientException() {
		super();
	}

	public SDPClientException(String message) {
		super(message);
	}

	/**
	 * Pass the cause whenever there is one; callers read getCause() to decide what to do.
	 */
	public SDPClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public SDPClientException(Throwable cause) {
		super(cause);
	}
}

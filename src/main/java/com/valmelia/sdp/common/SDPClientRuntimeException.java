/*
 * Unchecked exception of the SDP client, built either from a message or by wrapping an underlying
 * cause.
 */
package com.valmelia.sdp.common;

/**
 * Unchecked exception of the SDP client.
 */
public class SDPClientRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SDPClientRuntimeException(String message) {
		super(message);
	}

	public SDPClientRuntimeException(Throwable cause) {
		super(cause);
	}
}

/*
 * Declares the SDPClientException subtype raised for SMS port failures; SMSReaderCallable catches
 * it and stops its read loop.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;

/**
 * Thrown by the SMS portion of the client
 */
public class SMSPortMessageException extends SDPClientException {
	private static final long serialVersionUID = 1L;

	public SMSPortMessageException() {
		super();
	}

	public SMSPortMessageException(String message) {
		super(message);
	}

	public SMSPortMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public SMSPortMessageException(Throwable cause) {
		super(cause);
	}
}

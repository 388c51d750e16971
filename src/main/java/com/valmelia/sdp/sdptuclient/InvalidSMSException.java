/*
 * SDPClientException subtype built from either a message string or a wrapped cause, adding no
 * state.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;

public class InvalidSMSException extends SDPClientException {

	private static final long serialVersionUID = 1L;

	public InvalidSMSException(String string) {
		super(string);
	}

	public InvalidSMSException(Throwable ex) {
		super(ex);
	}
}

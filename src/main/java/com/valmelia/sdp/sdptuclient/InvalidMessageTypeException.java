/*
 * SDPClientException subtype carrying only a message; DsptMessageType throws it for messages it
 * cannot classify.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;

public class InvalidMessageTypeException extends SDPClientException {
	private static final long serialVersionUID = 1L;

	public InvalidMessageTypeException(String string) {
		super(string);
	}
}

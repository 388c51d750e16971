/*
 * Checked SDPClientException that Event throws when an uplink message cannot be filled with its
 * required data, keeping the cause.
 */
package com.valmelia.sdp.domain.event;

import com.valmelia.sdp.common.SDPClientException;

public class MessageInitializationException extends SDPClientException {
	
	private static final long serialVersionUID = 1L;

	public MessageInitializationException(String msg, Throwable e) {
		super(msg, e);
	}
}

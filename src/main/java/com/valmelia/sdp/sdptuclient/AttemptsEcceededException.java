/*
 * SDPClientException subtype that carries only a message and adds no state or behaviour.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;

public class AttemptsEcceededException extends SDPClientException {
	private static final long serialVersionUID = 1L;
	
	public AttemptsEcceededException(String message) {
		super(message);
	}


}

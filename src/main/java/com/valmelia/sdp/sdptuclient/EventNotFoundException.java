/*
 * Checked exception, outside the SDPClientException hierarchy, that carries only a message.
 */
package com.valmelia.sdp.sdptuclient;

public class EventNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public EventNotFoundException(String string) {
		super(string);
	}
}

package com.valmelia.sdp.sdptuclient;

/**
 * Exception to be thrown when no listeners are registered.
 */
public class ListenerNotRegisteredException extends Exception {

	/**
	 * Extends Exception directly, not SDPClientException, so it needs its own catch.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor with message.
	 * @param message message
	 */
	public ListenerNotRegisteredException(final String message) {
		super(message);
	}
}

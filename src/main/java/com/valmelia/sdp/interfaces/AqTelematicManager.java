package com.valmelia.sdp.interfaces;

import kona.automotive.TelematicException;

/**
 * Identity of the telematics unit's modem.
 */
public interface AqTelematicManager {

	/** Mobile directory number (phone number). */
	public String getMDN() throws TelematicException;

	/** Mobile equipment identifier. */
	public String getMEID() throws TelematicException;
}

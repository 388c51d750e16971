package com.valmelia.sdp.interfaces;

import javax.microedition.location.LocationException;

/**
 * Source of position fixes.
 */
public interface AqLocationProvider {

	/** Waits at most timeoutSeconds for a fix. */
	public AqLocation getLocation(int timeoutSeconds) throws LocationException;
}

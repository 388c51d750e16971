package com.valmelia.sdp.interfaces;

import javax.microedition.location.QualifiedCoordinates;

/**
 * A position fix.
 */
public interface AqLocation {

	/** Coordinates of the fix, null when there is none. */
	public QualifiedCoordinates getQualifiedCoordinates();
}

/*
 * Gets one LocationProvider when it is built, with the given criteria or none. Each request then
 * waits up to its timeout for a fix and returns it wrapped as an AqLocation.
 */
package com.valmelia.konawrappers;

import com.valmelia.sdp.interfaces.AqLocation;
import com.valmelia.sdp.interfaces.AqLocationProvider;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

/**
 * AqLocationProvider over the JSR-179 LocationProvider.
 */
public class AqLocationProviderImpl implements AqLocationProvider {

	private final LocationProvider provider;

	public AqLocationProviderImpl() throws LocationException {
		// Null criteria let LocationProvider.getInstance pick any available provider, with no
		// requirements.
		this(null);
	}

	public AqLocationProviderImpl(Criteria criteria) throws LocationException {
		provider = LocationProvider.getInstance(criteria);
	}

	public AqLocation getLocation(int timeoutSeconds) throws LocationException {
		final Location location;
		try {
			location = provider.getLocation(timeoutSeconds);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again before turning the interruption into a
			// LocationException, so the calling thread still sees that it was interrupted.
			Thread.currentThread().interrupt();
			throw new LocationException();
		}
		// The wrapper reads the coordinates from the captured Location each time it is asked.
		return new AqLocation() {
			public QualifiedCoordinates getQualifiedCoordinates() {
				return location.getQualifiedCoordinates();
			}
		};
	}
}

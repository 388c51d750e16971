package com.valmelia.sdp.interfaces;

import konax.automotive.UnsupportedComponentException;

/**
 * Vehicle components and identity.
 */
public interface AqComponentManager {

	/** The named vehicle component (a sensor connection). */
	public Object getComponent(String name) throws UnsupportedComponentException;

	/** The VIN, null when the platform cannot tell it. */
	public String getVehicleId();
}

package com.valmelia.sdp.interfaces;

import java.io.IOException;

import konax.sensors.SensorConnection;

/**
 * Opens platform sensors by name.
 */
public interface AqConnector {

	/**
	 * Opens the named sensor; failure to open arrives as IOException.
	 */
	public SensorConnection open(String name) throws IOException;
}

package com.valmelia.konawrappers;

import com.valmelia.sdp.interfaces.AqConnector;

import java.io.IOException;

import konax.io.Connector;
import konax.sensors.SensorConnection;

/**
 * AqConnector over konax.io.Connector; names are connector URLs ("sensor:NAME").
 */
public class AqConnectorImpl implements AqConnector {

	/**
	 * Opens a platform connection from its URL and casts it to SensorConnection; a URL that opens
	 * some other kind of connection fails with ClassCastException.
	 */
	public SensorConnection open(String name) throws IOException {
		return (SensorConnection) Connector.open(name);
	}
}

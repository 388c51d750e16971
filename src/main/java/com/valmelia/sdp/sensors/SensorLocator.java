/*
 * Opens sensor connections by name using an AqConnector from the factory that FactoryOfFactories
 * returns, fetching the connector on each call. The two-argument start time overload instead opens
 * the sensor through a connector the caller supplies.
 */
package com.valmelia.sdp.sensors;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.interfaces.AqConnector;

import java.io.IOException;

import konax.sensors.SensorConnection;

public class SensorLocator {

	public static SensorConnection getWakeupReasonSensor() throws IOException{
		
		// The wakeup sensor name comes from configuration, not from the caller.
		String name = SDPCommonProperties.getWakeupReasonSensorName();
		
		AqConnector connector = FactoryOfFactories
				.getSDPClientFactory().getConnector();

		return connector.open(name);
		
	}

	public static SensorConnection getStartTimeSensor(String name) throws IOException{
		
		AqConnector connector = FactoryOfFactories
			.getSDPClientFactory().getConnector();

		return getStartTimeSensor(name, connector);
	}
	
	/**
	 * Opens the sensor on the caller's connector instead of fetching a new one.
	 */
	public static SensorConnection getStartTimeSensor(String name, AqConnector connector) throws IOException{
		
		return connector.open(name);
	}
	
}

/*
 * Static helpers that read the vehicle's identity values: the VIN from the component manager, and
 * the MDN and MEID from the telematic manager. Each value is reached through the SDP client
 * factory on every call and logged at debug level before it is returned.
 */
package com.valmelia.sdp.domain;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.sdp.common.factory.SDPFactory;
import com.valmelia.sdp.interfaces.AqComponentManager;

import kona.automotive.TelematicException;
import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class Vehicle {

	private static Logger logger = Log.createLogger(Vehicle.class.getName());

	// static class. Private constructor to prevent instantiation.
	private Vehicle() {
	}

	/**
	 * Looks up the factory and component manager on each call and keeps nothing, so the result is
	 * whatever the component manager reports at that moment.
	 */
	public static String getVin() {

		SDPFactory factory = com.valmelia.aqcommon.factory.FactoryOfFactories
				.getSDPClientFactory();
		AqComponentManager componentManager = factory.getComponentManager();
		String vin = componentManager.getVehicleId();

		logger.debug("Retrieved vin from the Harman API: " + vin);

		return vin;

	}

	/**
	 * Any TelematicException from the telematic manager reaches the caller unchanged; Event wraps
	 * it when it builds an uplink message.
	 */
	public static String getMDN() throws TelematicException {
		String mdn = FactoryOfFactories.getSDPClientFactory()
				.getTelematicManager().getMDN();

		logger.debug("Retrieved mdn from the Harman API: " + mdn);
		return mdn;
	}

	/**
	 * Works like getMDN, including letting TelematicException reach the caller.
	 */
	public static String getMEID() throws TelematicException {
		String meid = FactoryOfFactories.getSDPClientFactory()
				.getTelematicManager().getMEID();
		logger.debug("Retrieved meid from the Harman API: " + meid);
		return meid;
	}

}

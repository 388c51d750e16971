package com.valmelia.aqcommon.factory;

import com.valmelia.sdp.common.factory.SDPFactory;

/**
 * Hands out the one platform factory of the SDP client.
 */
public class FactoryOfFactories {

	/**
	 * Created once at class load; every caller gets this same instance.
	 */
	private static final SDPFactory factory = new ProductionFactory();

	private FactoryOfFactories() {
	}

	public static SDPFactory getSDPClientFactory() {
		return factory;
	}
}

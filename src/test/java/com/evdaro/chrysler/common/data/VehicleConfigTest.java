/*
 * Builds a VehicleConfig from a JSON string with four keys, then a second one from the first's
 * toString output, and checks that all four has-flags are true and each getter returns the
 * original value, so a round trip through toString loses nothing.
 */
package com.evdaro.chrysler.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VehicleConfigTest {

	/** The config reads its JSON keys and writes itself back as JSON that reads the same. */
	@Test
	public void readsAndWritesItsJson() {
		VehicleConfig config = new VehicleConfig(
				"{\"MTSServer\":\"http://127.0.0.1:8080\",\"uConnectId\":\"driver@example.com\",\"MEID\":\"A0000099999999\",\"vin\":\"1C4RJFAG0FC000001\"}");
		VehicleConfig copy = new VehicleConfig(config.toString());
		assertTrue(copy.hasMTSServer() && copy.hasUConnect() && copy.hasMEID() && copy.hasVin());
		assertEquals("http://127.0.0.1:8080", copy.getMTSServer());
		assertEquals("driver@example.com", copy.getUConnect());
		assertEquals("A0000099999999", copy.getMEID());
		assertEquals("1C4RJFAG0FC000001", copy.getVin());
	}
}

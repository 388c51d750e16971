package com.evdaro.chrysler.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import konax.automotive.SensorComponent;

import org.json.me.JSONObject;
import org.junit.Test;

public class HuCommonTest {

	/** The brand sensor's value 3 is a Jeep. */
	@Test
	public void brandFromSensor() {
		// The sensor is set directly, and the brand is read back through HuCommon.
		SensorComponent.set("VC_VEH_BRAND", 3);
		assertEquals(Brand.JEEP, HuCommon.getVehicleBrandFromSensor());
	}

	/** Locales other than es_MX and fr_CA read as en_US. */
	@Test
	public void unsupportedLocaleFallsBackToEnglish() {
		try {
			// The locale is taken from the headunit.locale property and is cleared in finally so
			// other tests see the default.
			System.setProperty("headunit.locale", "es_MX");
			assertEquals("es_MX", HuCommon.getLocaleFromSensor());
			System.setProperty("headunit.locale", "de_DE");
			assertEquals("en_US", HuCommon.getLocaleFromSensor());
		} finally {
			System.clearProperty("headunit.locale");
		}
	}

	/** A DRM record counts only with errorCode 0, and an empty account is no uConnect ID. */
	@Test
	public void drmRecordRules() throws Exception {
		// A record without errorCode 0 fails: 10 gives APP_NOT_FOUND, and a missing errorCode is a
		// JSON error.
		assertEquals(HuCommon.DRM_CODE_APP_NOT_FOUND, HuCommon.validateAppManagerJSON(new JSONObject("{\"errorCode\":10}")));
		assertEquals(HuCommon.DRM_CODE_JSON_ERROR, HuCommon.validateAppManagerJSON(new JSONObject("{\"drm\":{}}")));
		try {
			// An empty account, not a missing one, must still give null.
			System.setProperty("headunit.accountdn", "");
			assertNull(HuCommon.getUConnectId());
		} finally {
			System.clearProperty("headunit.accountdn");
		}
	}
}

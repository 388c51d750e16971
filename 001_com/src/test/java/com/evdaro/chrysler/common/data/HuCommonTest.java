package com.evdaro.chrysler.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.me.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class HuCommonTest {

	@BeforeClass
	public static void vehicle() {
		System.setProperty("headunit.locale", "fr_CA");
		System.setProperty("headunit.vin", "1C4RJFAG0FC000001");
		System.setProperty("headunit.meid", "A0000099999999");
		System.setProperty("headunit.accountdn", "driver@example.com");
		System.setProperty("headunit.sensor.VC_VEH_BRAND", "3");
		HuCommon.getLocale(); // read once and kept, before the test that changes the setting
	}

	/** The head unit's locale, brand, VIN and MEID, and the uConnect ID and VIN of its DRM record. */
	@Test
	public void headUnitData() {
		assertEquals("fr_CA", HuCommon.getLocale());
		assertEquals(Brand.JEEP, HuCommon.getVehicleBrandFromSensor());
		assertEquals("1C4RJFAG0FC000001", HuCommon.getVIN());
		assertEquals("A0000099999999", HuCommon.getMEID());
		assertEquals("driver@example.com", HuCommon.getUConnectId());
		assertEquals("1C4RJFAG0FC000001", HuCommon.getDrmVin());
	}

	/** Locales other than es_MX and fr_CA read as en_US. */
	@Test
	public void unsupportedLocaleFallsBackToEnglish() {
		try {
			System.setProperty("headunit.locale", "es_MX");
			assertEquals("es_MX", HuCommon.getLocaleFromSensor());
			System.setProperty("headunit.locale", "de_DE");
			assertEquals("en_US", HuCommon.getLocaleFromSensor());
		} finally {
			System.setProperty("headunit.locale", "fr_CA");
		}
	}

	/** A DRM record counts only with errorCode 0, and an empty account is no uConnect ID. */
	@Test
	public void drmRecordRules() throws Exception {
		assertEquals(HuCommon.DRM_CODE_APP_NOT_FOUND, HuCommon.validateAppManagerJSON(new JSONObject("{\"errorCode\":10}")));
		assertEquals(HuCommon.DRM_CODE_JSON_ERROR, HuCommon.validateAppManagerJSON(new JSONObject("{\"drm\":{}}")));
		try {
			System.setProperty("headunit.accountdn", "");
			assertNull(HuCommon.getUConnectId());
		} finally {
			System.setProperty("headunit.accountdn", "driver@example.com");
		}
	}
}

package com.evdaro.chrysler.assist.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import konax.automotive.SensorComponent;
import konax.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evdaro.chrysler.common.data.HuCommon;

/**
 * The default number of each service type by the vehicle's country, brand and language: the Chrysler call centre (6)
 * by brand; countries 0 and 31 count as 2, other unknown countries have no numbers.
 */
public class AssistDefaultNumberManagerTest {

	/** Loads the numbers for the country; returns "5,9,6". */
	private static String numbers(int country) throws Exception {
		// The country is set before each load, so every call reads the numbers for that country
		// afresh.
		SensorComponent.set("Country_Code", country);
		Hashtable n = AssistDefaultNumberManager.loadDefaultNumbers();
		// Concatenation turns a missing type into "null", so a country without numbers gives
		// "null,null,null".
		return n.get("5") + "," + n.get("9") + "," + n.get("6");
	}

	/** A Jeep (brand 3) with the head unit in French; the head unit reads both once. */
	@BeforeClass
	public static void jeepInFrench() {
		System.setProperty("headunit.locale", "fr_CA");
		SensorComponent.set("VC_VEH_BRAND", 3);
		HuCommon.getVehicleBrandFromSensor();
	}

	@Test
	public void numbersByCountryBrandAndLanguage() throws Exception {
		assertEquals("8005550112,8005550122,8005550163", numbers(2));
		assertEquals("8005550142,8005550152,8005550183", numbers(4));
		// Countries 0 and 31 give exactly the numbers of country 2.
		assertEquals(numbers(2), numbers(0));
		assertEquals(numbers(2), numbers(31));
		assertEquals("null,null,null", numbers(7));
	}

	/** A save leaves the one list, whatever the store held before. */
	@Test
	public void saveReplacesEveryOldRecord() throws Exception {
		// Loads a list so that saveDefaultNumbers has one to write.
		numbers(2);
		RecordStore store = RecordStore.openRecordStore(AssistDefaultNumberManager.RMS_ASSIST_NUMBERS_STORE_NAME, true);
		// Two stray records. After the save, only the one list record may remain.
		store.addRecord(new byte[] { 1 }, 0, 1);
		store.addRecord(new byte[] { 2 }, 0, 1);
		assertTrue(AssistDefaultNumberManager.saveDefaultNumbers());
		assertEquals(1, store.getNumRecords());
	}
}

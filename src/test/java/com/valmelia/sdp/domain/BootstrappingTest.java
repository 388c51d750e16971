/*
 * Drives the VIN check through PowerMode sensor commands on a simulated head unit. The first VIN
 * is reported and stored. A repeated trigger with the same VIN must add no report. A changed VIN
 * is reported, but while the dispatcher answers 404 the stored VIN stays as it was. Only a later
 * accepted report replaces it. Finally, exactly two bootstrapping uplinks must have been recorded,
 * one with the text New and one with Mismatch, in that order.
 */
package com.valmelia.sdp.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.wirelesscar.ngtp.dspt.api.DsptUplinkMessage;

import headunit.Await;
import headunit.HeadUnit;

/** With the ignition running, a VIN unlike the stored one is reported to the dispatcher and stored once accepted. */
public class BootstrappingTest {

	private static final String FIRST = "2C3CDYAG4CH141751";
	private static final String SECOND = "1C3CCBBB5CN100001";

	private final HeadUnit hu = new HeadUnit();

	@Test
	public void newAndMismatchingVinsAreReportedAndStored() throws Exception {
		System.setProperty("headunit.vin", FIRST);
		hu.startSdpClient();
		awaitStored(FIRST, "the first VIN stored");
		hu.command("sensor PowerMode 4"); // same VIN: nothing to report
		// Gives a wrongly sent report time to arrive, so that the count of two checked at the end
		// would catch it.
		Thread.sleep(500);
		System.setProperty("headunit.vin", SECOND);
		// Only the next request is answered 404; the retry triggered below is accepted.
		hu.dispatcher.answerNext(404, 1);
		hu.command("sensor PowerMode 4");
		new Await() {
			protected boolean done() {
				return hu.dispatcher.requests.contains("POST /dspt/vehicles/" + SECOND + "/events");
			}
		}.within(5000, "the mismatch answered 404");
		Thread.sleep(500);
		assertEquals("kept until the dispatcher accepts", FIRST, stored());
		hu.command("sensor PowerMode 4");
		awaitStored(SECOND, "the second VIN stored");

		// The recorded messages are expected to be the New report of FIRST and one Mismatch report
		// of SECOND, in that order, matching the texts array by index.
		assertEquals(2, hu.dispatcher.messages.size());
		String[] texts = { "New", "Mismatch" };
		for (int i = 0; i < 2; i++) {
			assertEquals(ServiceType.BOOTSTRAPPING.getType(), ((DsptUplinkMessage) hu.dispatcher.messages.get(i)).getServiceType());
			assertEquals(true, hu.dispatcher.serviceData.get(i).toString().endsWith("genericText " + texts[i]));
		}
	}

	private static String stored() {
		return (String) RecordStoreManagerImpl.get().restoreObject(RecordStoreKeyEnum.VIN_KEY, false);
	}

	/**
	 * Polls the record store for up to five seconds, because storing happens on the client's
	 * threads after the dispatcher answers.
	 */
	private void awaitStored(final String vin, String what) throws Exception {
		new Await() {
			protected boolean done() {
				return vin.equals(stored());
			}
		}.within(5000, what);
	}
}

/*
 * Runs a stand-alone dispatcher and one shared receiver to test the checks a downloaded downlink
 * must pass. Each check serves one downlink built with a given VIN, MEID and message age, has the
 * receiver download it, and counts it as queued only if a message can then be taken. A final test
 * makes every download try fail and expects the processing listener to be told of exactly one
 * abort.
 */
package com.valmelia.sdp.sdptuclient;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.valmelia.http.HttpFactory;
import com.valmelia.ngtp.SecurityCheck;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.MobileDeviceIdentifier;
import com.wirelesscar.ngtp.dspt.api.Timestamp;

import headunit.Dispatcher;

/** What a downloaded downlink must pass before it is queued: age (TTL and clock drift), VIN, MEID (sdp.md 7.3); a download failing every try. */
public class DownlinkChecksTest {

	private static final String VIN = "2C3CDYAG4CH141751";
	private static final String MEID = "A1000012345678";
	/**
	 * The dispatcher is started once before all tests and stopped after them; the receiver is
	 * shared, so state left by one test carries into the next.
	 */
	private static final Dispatcher dispatcher = new Dispatcher();
	private static TUReceiverImpl receiver;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("headunit.vin", VIN);
		System.setProperty("headunit.meid", MEID);
		// With a TTL of 60 seconds and a drift of 30, ages up to 90 seconds in either direction
		// pass: 85 is queued and 95 is refused.
		System.setProperty("downlink_ttl_sec", "60");
		System.setProperty("max_clock_drift", "30");
		System.setProperty("poll_timeout_ms", "100");
		dispatcher.start();
		receiver = new TUReceiverImpl();
	}

	@AfterClass
	public static void stop() {
		dispatcher.stop();
	}

	/** Serves the downlink, lets the receiver download it and says whether it was queued. */
	private static boolean queued(String vin, String meid, long ageSec) throws Exception {
		// Service type 5 with the current time as event time; only VIN, MEID and creation time
		// vary between calls.
		DsptMessage message = ProjectSDPClientFactory.getDSPTMessageCoder().createDownlinkMessage(5, vin,
				Timestamp.now(), true);
		MobileDeviceIdentifier id = new MobileDeviceIdentifier();
		id.setEquipmentIdentifier(meid);
		message.setMobileDeviceIdentifier(id);
		// A negative age puts the creation time in the future, which is how clock drift in the
		// other direction is tested.
		message.setMessageCreationTime(Timestamp.fromDate(new Date(System.currentTimeMillis() - ageSec * 1000)));
		String eventId = dispatcher.queueDownlink(null, message);
		receiver.receiveBody(eventId, "1", HttpFactory.getDefaultHttpsClient(),
				RetryStrategyFactory.getDownloadStrategy(), new SecurityCheck(), dispatcher.getBaseUrl());
		// The test treats a null from the take as the downlink having been refused.
		return receiver.takeDsptDonwnlinkMessage() != null;
	}

	@Test
	public void ageMayExceedTheTtlByTheClockDriftEitherWay() throws Exception {
		assertTrue(queued(VIN, MEID, 0));
		assertTrue(queued(VIN, MEID, 85));
		assertTrue(queued(VIN, MEID, -85));
		assertFalse(queued(VIN, MEID, 95));
		assertFalse(queued(VIN, MEID, -95));
	}

	@Test
	public void vinAndMeidMustBeThisUnits() throws Exception {
		// Lower-case VIN and MEID are still accepted, so both comparisons ignore case.
		assertTrue(queued(VIN.toLowerCase(), MEID.toLowerCase(), 0));
		assertFalse(queued("1C4RJFAG0FC000001", MEID, 0));
		assertFalse(queued(VIN, "A1000099999999", 0));
	}

	@Test
	public void downloadFailingEveryTryEndsTheSmsExchange() throws Exception {
		final Vector aborted = new Vector();
		receiver.addTUReceiverProcessingStartedListener(new TUReceiverProcessingStartedListener() {
			public boolean track() { return true; }
			public void smsProcessingStarted(String eventId, String downlinkCount) { }
			public void smsProcessingAborted(String eventId, String downlinkCount, Throwable t) { aborted.add(eventId); }
		});
		// Three 503 answers are queued so that each download try in the strategy below fails.
		dispatcher.answerNext(503, 3);
		receiver.receive("1", "1", HttpFactory.getDefaultHttpsClient(), new DownloadRetryStrategyImpl(0, 0, 0, 3),
				new SecurityCheck(), dispatcher.getBaseUrl());
		// Exactly one abort must be reported for the failed exchange, not one per failed try.
		assertEquals(1, aborted.size());
	}
}

package com.valmelia.sdp.sdptuclient;

import static com.valmelia.sdp.sdptuclient.ClientFixture.*;
import static org.junit.Assert.assertEquals;

import kona.onoffcontrol.OnOffControl;

import org.junit.Test;

import headunit.Await;

/**
 * An SMS exchange for a service whose listener has been removed: the client replies with an error (control message
 * 2), which releases the unit; the removed listener is not notified.
 */
public class KeepAwakeErrorReplyTest {

	@Test
	public void errorReplyEndsTheSmsExchange() throws Exception {
		// Set before the start, with wake-up reason 3, the same value used elsewhere for an SMS
		// wake-up.
		System.setProperty("headunit.sensor.PowerMode", "1");
		System.setProperty("headunit.sensor.WakeupReason", "3");
		System.setProperty("download_min_delay", "2");
		ClientFixture.start(new int[] { 5, 6 });
		// Service 5 stays registered, so only service 6 is left without a listener.
		client.removeEventHandlerListener(LISTENER, types(new int[] { 6 }));
		hu.dispatcher.answerNext(503, 1); // the downlink is fetched again after a delay
		hu.command("downlink 6");
		KeepAwakeTest.awaitBusy(true, false, "SMS exchange busy");
		new Await() {
			protected boolean done() throws Exception {
				// A control message of type 2 for service 6 is the error reply.
				return controls(6, 2) > 0 && !OnOffControl.getInstance().isSMSbusy();
			}
		}.within(5000, "the error reply sent and the unit released");
		assertEquals(0, RecordingListener.of(listener.notified, 6).size());
	}
}

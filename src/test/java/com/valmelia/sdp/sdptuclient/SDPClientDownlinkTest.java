/*
 * Drives SMS-woken downlinks through ClientFixture's client and recording listener. The first test
 * queues a downlink at the dispatcher, sends its wake-up SMS and waits for the listener's
 * notification. It then fetches the message by its handle and acks it, after which fetching
 * throws. The second test has the back end terminate event 6, waits for eventTerminated and for
 * the event to be dropped. It then checks that uplinks, CRQM requests and terminates on that event
 * throw.
 */
package com.valmelia.sdp.sdptuclient;

import static com.valmelia.sdp.sdptuclient.ClientFixture.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.impl.WCarSvcVersion;

import headunit.Await;

/** Downlinks woken by an SMS, through the SDP client as the host starts it (sdp.md 7.2a/g/h, 7.3; no listener: KeepAwakeErrorReplyTest). */
public class SDPClientDownlinkTest {

	@BeforeClass
	public static void start() throws Exception {
		// Set once for the class; each test uses its own service type, 5 or 6, so one test's
		// records never count toward the other's awaits.
		ClientFixture.start(new int[] { 5, 6, 9 });
	}

	@Test
	public void downlinkReachesTheListenerWhichFetchesAndAcksIt() throws Exception {
		// queueDownlink stores the message at the dispatcher, smsText builds the wake-up text
		// naming it, and sms delivers that text to the client.
		sms(hu.dispatcher.smsText(hu.dispatcher.queueDownlink(null, hu.downlink(5, null))));
		await(listener.notified, 5, 1, "notify");
		DownlinkEventMessageHandle handle = (DownlinkEventMessageHandle) RecordingListener.of(listener.notified, 5).get(0);
		assertEquals(5, client.getDownlinkMessage(handle).getDsptMessage().getServiceType());
		// After the ack the message is gone, so the next getDownlinkMessage must throw
		// SDPClientException.
		client.ackDownlinkMessage(handle);
		try {
			client.getDownlinkMessage(handle);
			fail("acked message still there");
		} catch (SDPClientException expected) {
		}
	}

	@Test
	public void backEndTerminateReachesEventTerminated() throws Exception {
		sms(hu.dispatcher.smsText(hu.dispatcher.queueDownlink(null, hu.downlink(6, null))));
		await(listener.notified, 6, 1, "notify");
		// The terminate is sent through the head unit's command, whose reply confirms the SMS went
		// out.
		assertEquals("SMS delivered", hu.command("terminate 6"));
		await(listener.terminated, 6, 1, "eventTerminated");
		final DownlinkEventMessageHandle handle = (DownlinkEventMessageHandle) RecordingListener.of(listener.notified, 6).get(0);
		new Await() { // the client drops the event once its listener is told
			protected boolean done() throws Exception {
				// Returns false while the message can still be fetched, so the wait ends only once
				// the client has dropped the event.
				try { client.getDownlinkMessage(handle); return false; } catch (SDPClientException dropped) { return true; }
			}
		}.within(5000, "event dropped");
		EventHandle event = handle.getEventHandle();
		// Each of the three calls must throw on the dropped event; fail runs only if none is
		// thrown.
		try { client.sendDataTU(event, "data".getBytes(), WCarSvcVersion.getDefaultWCarSvcVersion()); fail("uplink"); } catch (SDPClientException expected) { }
		try { client.requestCRQMNumber(event, "data".getBytes()); fail("CRQM request"); } catch (SDPClientException expected) { }
		try { client.terminateEvent(event); fail("terminate"); } catch (SDPClientException expected) { }
	}
}

package com.valmelia.sdp.sdptuclient;

import static com.valmelia.sdp.sdptuclient.ClientFixture.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.SDPClientException;

import headunit.Await;

/** Downlinks woken by an SMS, through the SDP client as the host starts it (sdp.md 7.2a/g/h, 7.3). */
public class SDPClientDownlinkTest {

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("valid_urls", "127.0.0.1"); // "localhost" names a foreign host here
		ClientFixture.start(new int[] { 5, 6, 9 });
	}

	@Test
	public void downlinkReachesTheListenerWhichFetchesAndAcksItUntilRemoved() throws Exception {
		sms(hu.dispatcher.smsText(hu.dispatcher.queueDownlink(null, hu.downlink(5, null))));
		await(listener.notified, 5, 1, "notify");
		DownlinkEventMessageHandle handle = (DownlinkEventMessageHandle) RecordingListener.of(listener.notified, 5).get(0);
		assertEquals(5, client.getDownlinkMessage(handle).getDsptMessage().getServiceType());
		client.ackDownlinkMessage(handle);
		try {
			client.getDownlinkMessage(handle);
			fail("acked message still there");
		} catch (SDPClientException expected) {
		}

		client.removeEventHandlerListener(LISTENER, types(new int[] { 5 }));
		sms(hu.dispatcher.smsText(hu.dispatcher.queueDownlink(null, hu.downlink(5, null))));
		new Await() { // with no listener the client reports an error (control message 2) to the dispatcher
			protected boolean done() {
				return controls(5, 2) > 0;
			}
		}.within(10000, "the error report");
		assertEquals(1, RecordingListener.of(listener.notified, 5).size());
	}

	@Test
	public void backEndTerminateReachesEventTerminated() throws Exception {
		sms(hu.dispatcher.smsText(hu.dispatcher.queueDownlink(null, hu.downlink(6, null))));
		await(listener.notified, 6, 1, "notify");
		assertEquals("SMS delivered", hu.command("terminate 6"));
		await(listener.terminated, 6, 1, "eventTerminated");
	}

	@Test
	public void smsNamingAForeignHostOrWithTooFewTokensIsRejected() throws Exception {
		String foreign = hu.dispatcher.queueDownlink(null, hu.downlink(9, null));
		sms(hu.dispatcher.smsText(foreign).replace("127.0.0.1", "localhost"));
		sms("1,1," + hu.dispatcher.queueDownlink(null, hu.downlink(9, null)) + ",1");
		sms(hu.dispatcher.smsText(hu.dispatcher.queueDownlink(null, hu.downlink(9, null))));
		await(listener.notified, 9, 1, "notify of the valid SMS"); // SMS are read in turn
		for (int i = 0; i < hu.dispatcher.requests.size(); i++) {
			assertTrue(hu.dispatcher.requests.get(i).toString().indexOf("/events/" + foreign + "/") < 0);
		}
	}
}

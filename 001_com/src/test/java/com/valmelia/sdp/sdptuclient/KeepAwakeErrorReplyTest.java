package com.valmelia.sdp.sdptuclient;

import static org.junit.Assert.assertEquals;

import kona.onoffcontrol.OnOffControl;

import org.junit.Test;

import com.valmelia.sdp.AnsweringListener;
import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;

import headunit.Await;
import headunit.HeadUnit;

/** An SMS exchange for a service nobody listens to ends with the client's error reply, which releases the unit. */
public class KeepAwakeErrorReplyTest {

	private final HeadUnit hu = new HeadUnit();

	@Test
	public void errorReplyEndsTheSmsExchange() throws Exception {
		System.setProperty("headunit.sensor.PowerMode", "1");
		System.setProperty("headunit.sensor.WakeupReason", "3");
		System.setProperty("download_min_delay", "2");
		hu.startSdpClient();
		new AnsweringListener(5); // the client reads SMS once some listener is registered
		hu.dispatcher.answerNext(503, 1);
		hu.command("downlink 6");
		KeepAwakeTest.awaitBusy(true, false, "SMS exchange busy");
		new Await() {
			protected boolean done() throws Exception {
				return !hu.dispatcher.messages.isEmpty() && !OnOffControl.getInstance().isSMSbusy();
			}
		}.within(5000, "the error reply sent and the unit released");
		assertEquals(2, ((DsptControlMessage) hu.dispatcher.messages.lastElement()).getMessageType());
	}
}

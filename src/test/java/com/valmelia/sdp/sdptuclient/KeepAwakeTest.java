package com.valmelia.sdp.sdptuclient;

import kona.onoffcontrol.OnOffControl;
import konax.wireless.messaging.SmsPort;

import org.junit.Test;

import com.valmelia.sdp.AnsweringListener;
import com.valmelia.util.SDPClientProperties;

import headunit.Await;
import headunit.HeadUnit;

/**
 * The SDP client keeps the unit awake (OnOffControl) while an SDP sync or an SMS exchange is in progress, and again for
 * an SMS exchange after the next wake-up.
 */
public class KeepAwakeTest {

	private final HeadUnit hu = new HeadUnit();

	@Test
	public void busyWhileSdpSyncAndSmsExchangesRun() throws Exception {
		// The delays of 2 keep each exchange busy long enough for awaitBusy to see it.
		System.setProperty("headunit.sensor.PowerMode", "1");
		System.setProperty("powerstate_send_min_delay_low_power", "2");
		System.setProperty("download_min_delay", "2");
		System.setProperty("download_min_delay_low_power", "2");
		hu.startSdpClient();
		final AnsweringListener listener = new AnsweringListener(5);

		hu.dispatcher.answerNext(503, 1); // the power state is sent again after a delay
		hu.command("sensor WakeupReason 5");
		// Only the sync flag may be set, since awaitBusy checks both flags exactly.
		awaitBusy(false, true, "SDP sync busy");
		new Await() {
			protected boolean done() throws Exception {
				return hu.dispatcher.powerStates.size() == 1 && !OnOffControl.getInstance().isSdpSyncBusy();
			}
		}.within(5000, "SDP sync done");

		hu.dispatcher.answerNext(503, 1); // the downlink is fetched again after a delay
		// null starts a new event; the later downlink below is queued on this one.
		final String event = hu.dispatcher.queueDownlink(null, hu.downlink(5, null));
		hu.command("sms " + hu.dispatcher.smsText(event));
		awaitBusy(true, false, "SMS exchange busy");
		new Await() {
			protected boolean done() throws Exception {
				return listener.succeeded.size() == 1 && !OnOffControl.getInstance().isSMSbusy();
			}
		}.within(5000, "the SMS exchange answered by the listener");

		hu.command("sensor WakeupReason 3"); // the next SMS wake-up: the ports closed by the first exchange open again
		final String sms = hu.dispatcher.smsText(hu.dispatcher.queueDownlink(event, hu.downlink(5, null)));
		new Await() {
			protected boolean done() throws Exception {
				// Delivered straight to the high-priority port, retried until that port opens
				// after the wake-up.
				return SmsPort.deliver(Integer.parseInt(SDPClientProperties.getHighPrioritySMSPort()), sms);
			}
		}.within(3000, "the later SMS delivered");
		awaitBusy(true, false, "a later SMS exchange busy");
		new Await() {
			protected boolean done() throws Exception {
				return listener.succeeded.size() == 2 && !OnOffControl.getInstance().isSMSbusy();
			}
		}.within(5000, "the later SMS exchange answered");
	}

	/**
	 * Both flags must equal the given values, so the other kind of exchange must not be busy at
	 * the same time.
	 */
	static void awaitBusy(final boolean sms, final boolean sync, String what) throws Exception {
		new Await() {
			protected boolean done() throws Exception {
				return OnOffControl.getInstance().isSMSbusy() == sms && OnOffControl.getInstance().isSdpSyncBusy() == sync;
			}
		}.within(3000, what);
	}
}

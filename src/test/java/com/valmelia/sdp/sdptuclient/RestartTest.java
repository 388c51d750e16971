/*
 * Checks that an uplink left queued after a 503 survives destroying and restarting the SDP xlet,
 * and that the stateful event made before the restart still takes uplinks. The test shortens send
 * delays and the poll timeout, then waits for start-up traffic. It has the dispatcher answer the
 * next request 503 and waits until that uplink is back on the sender's queue before restarting.
 * After the restart it counts listener successes and checks the final request path, the message
 * count and the power states.
 */
package com.valmelia.sdp.sdptuclient;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.valmelia.sdp.AnsweringListener;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.impl.WCarSvcVersion;
import com.valmelia.sdp.pollingmodes.PollingModesStateMachineImpl;

import headunit.Await;
import headunit.HeadUnit;

/** Destroying the SDP client stores its queues, events and polling state; started again in the run, it goes on from them. */
public class RestartTest {

	private final HeadUnit hu = new HeadUnit();

	@Test
	public void clientStartedAgainSendsWhatWasQueued() throws Exception {
		// Set before startSdpClient so the client runs with these short delays and poll timeout,
		// which keeps its retries inside the Await limits.
		System.setProperty("send_min_delay", "3");
		System.setProperty("send_min_delay_low_power", "3");
		System.setProperty("poll_timeout_ms", "200");
		hu.startSdpClient();
		new Await() {
			protected boolean done() {
				// State index 3 is what the test's own messages call ON; exactly one message means
				// only the bootstrapping one, which the count check at the end builds on.
				return PollingModesStateMachineImpl.getCurrentState().getStateIndex() == 3 && hu.dispatcher.messages.size() == 1;
			}
		}.within(10000, "power state ON and bootstrapping sent");
		final AnsweringListener listener = new AnsweringListener(5);
		EventHandle handle = AnsweringListener.client().createStatefulEvent(5);
		// The next dispatcher request is answered 503, so the uplink below fails once and is
		// re-queued.
		hu.dispatcher.answerNext(503, 1);
		// Taken before the send, so the wait below sees the 503-answered request as a new one.
		final int requests = hu.dispatcher.requests.size();
		AnsweringListener.client().sendDataTU(handle, new byte[] { 1 }, WCarSvcVersion.getDefaultWCarSvcVersion());
		final TUSenderImpl sender = (TUSenderImpl) ((SDPClientImpl) AnsweringListener.client()).getTUSender();
		new Await() { // a destroy during a send is not this job
			protected boolean done() throws Exception {
				// A queue size of 1 with nothing in service means the 503 has been handled and the
				// uplink now waits only in the queue.
				return hu.dispatcher.requests.size() > requests && sender.queueSize() == 1 && sender.getMessageInService() == null;
			}
		}.within(5000, "the uplink answered 503 and back on the sender's queue");

		// Destroy, init on the same context, then start, in that order, as the host restarts the
		// xlet.
		hu.sdpXlet.destroyXlet(true);
		hu.sdpXlet.initXlet(hu.sdpContext);
		hu.sdpXlet.startXlet();
		new Await() {
			protected boolean done() {
				// The listener was made before the restart, so this first success can only be the
				// restored queued uplink.
				return listener.succeeded.size() == 1;
			}
		}.within(10000, "the queued uplink sent by the client started again");
		AnsweringListener.client().sendDataTU(handle, new byte[] { 2 }, WCarSvcVersion.getDefaultWCarSvcVersion());
		new Await() {
			protected boolean done() {
				return listener.succeeded.size() == 2;
			}
		}.within(5000, "an uplink on the restored event");
		// The second uplink goes to the location of the event created before the restart.
		assertEquals("POST /dspt/vehicles/2C3CDYAG4CH141751/events/1001/uplink", hu.dispatcher.requests.lastElement());
		// Three messages: the bootstrapping one plus the two uplinks.
		assertEquals(3, hu.dispatcher.messages.size());
		assertEquals("the restored state 3 sends no second ON", 1, hu.dispatcher.powerStates.size());
	}
}

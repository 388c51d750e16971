package com.valmelia.sdp.sdptuclient;

import static com.valmelia.sdp.sdptuclient.ClientFixture.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.impl.WCarSvcVersion;
import com.wirelesscar.ngtp.dspt.api.DsptUplinkMessage;

import headunit.Await;

/** Uplinks of another xlet through the SDP client as the host starts it (sdp.md 7.2b-f; an accepted terminate and a rejection: AssistUplinkTest, AssistCannotCallTest). */
public class SDPClientUplinkTest {

	private static final byte[] DATA = "data".getBytes();
	/**
	 * matches() must cover the whole request, so CREATE counts only event creations and not
	 * uplinks to an event.
	 */
	private static final String CREATE = "POST /dspt/vehicles/[^/]+/events", UPLINK = CREATE + "/[^/]+/uplink";

	@BeforeClass
	public static void start() throws Exception {
		// Each test uses its own service type, so handles and messages from one test never count
		// for another.
		ClientFixture.start(new int[] { 2, 3, 4, 6, 11 });
		new Await() { // the start's own traffic (power state, bootstrapping) is over before answerNext
			protected boolean done() {
				return hu.dispatcher.powerStates.size() > 0 && received(DsptUplinkMessage.class, 131).size() > 0;
			}
		}.within(10000, "the start's requests");
	}

	/** How many requests of this form the dispatcher has had. */
	private static int posts(String regex) {
		int n = 0;
		for (int i = 0; i < hu.dispatcher.requests.size(); i++) {
			n += hu.dispatcher.requests.get(i).toString().matches(regex) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void statefulEventIsCreatedThenUplinksGoToItsLocation() throws Exception {
		// The first sendDataTU creates the event, and later ones go to that event's location.
		EventHandle event = client.createStatefulEvent(2);
		client.sendDataTU(event, DATA, WCarSvcVersion.getDefaultWCarSvcVersion());
		await(listener.successes, 2, 1, "event created");
		int uplinks = posts(UPLINK);
		client.sendDataTU(event, DATA, WCarSvcVersion.getDefaultWCarSvcVersion());
		await(listener.successes, 2, 2, "second uplink");
		// Exactly one more uplink request: the second send did not create another event.
		assertEquals(uplinks + 1, posts(UPLINK));
		assertEquals(2, received(DsptUplinkMessage.class, 2).size());
	}

	/** Ending a TU-initiated event before its first uplink is refused and takes none of its counts: that uplink still creates it. */
	@Test
	public void eventEndedBeforeItsFirstUplinkIsStillCreatedByIt() throws Exception {
		EventHandle event = client.createStatefulEvent(6);
		try {
			client.terminateEvent(event);
			fail("terminate refused");
		} catch (SDPClientException e) {
			// the event has no uplink yet
		}
		client.sendDataTU(event, DATA, WCarSvcVersion.getDefaultWCarSvcVersion());
		await(listener.successes, 6, 1, "event created");
		// No control message of type 5 for service 6 reaches the dispatcher, so the refused
		// terminate sent nothing.
		assertEquals(0, controls(6, 5));
	}

	@Test
	public void statelessEventIsSent() throws Exception {
		client.sendStatelessEvent(3, DATA);
		await(listener.successes, 3, 1, "stateless event");
		assertTrue(((DsptUplinkMessage) received(DsptUplinkMessage.class, 3).get(0)).isStateless());
	}

	@Test
	public void crqmNumberIsRequested() throws Exception {
		client.requestCRQMNumber(client.createStatefulEvent(4), DATA);
		await(listener.successes, 4, 1, "CRQM request");
		assertTrue(((DsptUplinkMessage) received(DsptUplinkMessage.class, 4).get(0)).isCrqmRequest());
	}

	@Test
	public void unavailableDispatcherIsRetried() throws Exception {
		int creates = posts(CREATE);
		hu.dispatcher.answerNext(503, 1);
		client.sendStatelessEvent(11, DATA);
		await(listener.successes, 11, 1, "stateless event after a 503");
		// One create answered 503, plus its retry.
		assertEquals(creates + 2, posts(CREATE));
	}
}

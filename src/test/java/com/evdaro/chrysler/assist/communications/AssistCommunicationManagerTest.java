package com.evdaro.chrysler.assist.communications;

import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Await;
import headunit.Console;
import headunit.HeadUnit;

import java.rmi.registry.Registry;

import javax.microedition.xlet.ixc.IxcRegistry;

import org.junit.Test;

import com.valmelia.sdp.domain.ServiceType;
import com.valmelia.sdp.sdptuclient.SDPClientImpl;

/**
 * A call started by the back end: a downlink for an Assist service type is fetched and the call placed, to the
 * default number of that type when the message has no CRQ number, else to its CRQ number. Assist may start first.
 */
public class AssistCommunicationManagerTest {

	@Test
	public void downlinkDialsDefaultNumberThenCrqNumber() throws Exception {
		Console.capture();
		// Assist comes up before the SDP client: it goes on looking for the client and registers its listener
		HeadUnit hu = new HeadUnit();
		hu.startAssist();
		hu.startSdpClient();
		final SDPClientImpl sdp = (SDPClientImpl) ((Registry) IxcRegistry.getRegistry(hu.sdpContext))
				.lookup(HeadUnit.SDP_CLIENT_NAME);
		// The downlink is sent only once the type 9 listener has registered. Until then the SDP
		// client has no Assist listener for it.
		new Await() {
			protected boolean done() {
				return sdp.getRegisteredServiceTypes().contains(ServiceType.SPRINT_ASSIST_9);
			}
		}.within(10000, "the Assist listener registered");
		// The message carries no CRQ number, so the default number for type 9 is dialled.
		hu.command("downlink 9");
		AssistHost.await("\ndialog CallDialog: \"Call in Progress\" \"Uconnect Care\"", 5000);
		// 8005550120 is the Uconnect Care default for type 9.
		assertTrue("the call to Uconnect Care's default number", Console.printed("Kona telephony: dialling 8005550120"));
		// the back end answers in the same event with the number to call (a control message with a CRQ number)
		hu.command("downlink 9 8005551212");
		new Await() {
			protected boolean done() {
				return Console.printed("Kona telephony: dialling 8005551212");
			}
		}.within(5000, "the call to the CRQ number");
		// Ends the head unit so later tests start from a fresh one.
		hu.command("quit");
	}
}

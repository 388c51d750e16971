package com.evdaro.chrysler.assist.communications;

import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Await;
import headunit.Console;
import headunit.HeadUnit;

import org.junit.Test;

/**
 * A call started by the back end: a downlink for an Assist service type is fetched and the call placed, to the
 * default number of that type when the message has no CRQ number, else to its CRQ number.
 */
public class AssistCommunicationManagerTest {

	@Test
	public void downlinkDialsDefaultNumberThenCrqNumber() throws Exception {
		Console.capture();
		HeadUnit hu = AssistHost.start();
		hu.command("downlink 9");
		AssistHost.await("\ndialog CallDialog: \"Call in Progress\" \"Uconnect Care\"", 5000);
		assertTrue("the call to Uconnect Care's default number", Console.printed("Kona telephony: dialling 8005550120"));
		// the back end answers in the same event with the number to call (a control message with a CRQ number)
		hu.command("downlink 9 8005551212");
		new Await() {
			protected boolean done() {
				return Console.printed("Kona telephony: dialling 8005551212");
			}
		}.within(5000, "the call to the CRQ number");
		hu.command("quit");
	}
}

package com.evdaro.chrysler.assist.xlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Console;
import headunit.HeadUnit;
import konax.telephony.TelephonyManager;

import org.junit.Test;

/**
 * Calling a line: the wait dialog, "Calling..." with Cancel, the default number dialled, the call in progress with
 * its running timer and End, then one "Call Ended" dialog and the app closes; a second call in the same process
 * shows its states again.
 */
public class AssistCallTest {

	@Test
	public void callEndedWithEnd() throws Exception {
		// The delay gives time for "Calling..." and Cancel to be checked before the call becomes
		// active.
		System.setProperty("headunit.answerdelay", "1500"); // the far end answers 1.5 s after dialling
		Console.capture();
		HeadUnit hu = AssistHost.start();
		AssistHost.await("[Roadside Assistance]", 5000);
		hu.command("press Roadside Assistance");
		AssistHost.await("dialog WaitDialog: \"Connecting your call.\" \"Please wait...\"", 3000);
		AssistHost.await("dialog CallDialog: \"Calling...\" \"Roadside Assistance\"", 10000);
		assertTrue(HeadUnit.screen(), HeadUnit.screen().endsWith("[Cancel]"));
		assertTrue(Console.printed("Kona telephony: dialling 8005550110"));

		AssistHost.await("dialog CallDialog: \"Call in Progress\" \"Roadside Assistance\"", 3000);
		// "00:01" shows the in-call timer running.
		AssistHost.await("\"00:01\" [End]", 3000);
		hu.command("press End");
		AssistHost.await("\"Call Ended\"", 2000);
		// The call is already ended (state 3) when "Call Ended" first shows.
		assertEquals(3, TelephonyManager.getCurrentCall().getState());
		Thread.sleep(500); // the telephony's "ended" arrives meanwhile
		// End and the telephony's own end both arrive, yet exactly one "Call Ended" dialog may be
		// shown.
		assertEquals(HeadUnit.screen(), 1, AssistHost.count("\"Call Ended\""));
		AssistHost.awaitDestroyed(hu, 8000);

		// a second call in the same process, from the back end: its call in progress and its end are shown too
		hu.command("downlink 5");
		AssistHost.await("dialog CallDialog: \"Call in Progress\" \"Roadside Assistance\"", 5000);
		// An end from the far side, rather than End, must also show "Call Ended".
		hu.command("hangup");
		AssistHost.await("\"Call Ended\"", 3000);
		hu.command("quit");
	}
}

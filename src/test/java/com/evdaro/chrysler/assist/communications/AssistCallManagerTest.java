package com.evdaro.chrysler.assist.communications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Console;
import headunit.HeadUnit;
import konax.telephony.TelephonyManager;

import org.junit.Test;

/**
 * The call-state branches, from a press on the landing screen: a call that cannot be made (no default number for
 * the country here, a telephony error in AssistCallErrorTest, no network in AssistNoNetworkTest) shows the
 * cannot-call alert instead of "Calling...". One case a class: the alert ends the app, whose state is static.
 */
public class AssistCallManagerTest {

	/** Starts the head unit, presses Roadside Assistance and waits for the cannot-call alert, with no call on. */
	static HeadUnit pressShowsCannotCall() throws Exception {
		// The app is ended by the alert, so callers get the head unit back for any checks that
		// follow.
		HeadUnit hu = AssistHost.start();
		AssistHost.await("[Roadside Assistance]", 5000);
		hu.command("press Roadside Assistance");
		// The long wait covers the whole failed attempt before the alert appears.
		AssistHost.await("dialog AlertDialog: \"The call cannot be completed right now. Please try again later.\" [Close]", 12000);
		AssistHost.flush();
		// The screen is the assertion message, so a failure shows what was displayed.
		assertTrue(HeadUnit.screen(), HeadUnit.screen().indexOf("Calling...") < 0);
		// No call state may be left set after a call that never connected.
		assertFalse(AssistCallManager.getInstance().getOnCall());
		return hu;
	}

	@Test
	public void noDefaultNumberForTheCountry() throws Exception {
		// Country 7 has no default numbers, so the number to call is null.
		System.setProperty("headunit.sensor.Country_Code", "7");
		// Capture must start before the press so the printed number is recorded.
		Console.capture();
		pressShowsCannotCall();
		assertTrue(Console.printed("The phone number Assist is about to call is: [null]"));
		assertNull("nothing dialled", TelephonyManager.getCurrentCall());
	}
}

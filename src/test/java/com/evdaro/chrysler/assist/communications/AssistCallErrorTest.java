package com.evdaro.chrysler.assist.communications;

import org.junit.Test;

/** A telephony error on connecting shows the cannot-call alert (see AssistCallManagerTest). */
public class AssistCallErrorTest {

	@Test
	public void telephonyErrorShowsCannotCall() throws Exception {
		// Set before the head unit starts. This case runs in its own class because the alert ends
		// the app, whose state is static.
		System.setProperty("headunit.callerror", "true");
		AssistCallManagerTest.pressShowsCannotCall();
	}
}

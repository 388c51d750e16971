package com.evdaro.chrysler.assist.xlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.HeadUnit;
import konax.telephony.TelephonyManager;

import org.junit.Test;

/** Cancel while the call is connecting ends the call and the app, without the cannot-call alert. */
public class AssistCancelTest {

	@Test
	public void cancelWhileCalling() throws Exception {
		// A 60-second answer delay keeps the call in "Calling..." long enough to press Cancel
		// before anyone answers.
		System.setProperty("headunit.answerdelay", "60000"); // nobody answers
		HeadUnit hu = AssistHost.start();
		AssistHost.await("[Uconnect Care]", 5000);
		hu.command("press Uconnect Care");
		AssistHost.await("dialog CallDialog: \"Calling...\" \"Uconnect Care\"", 12000);
		hu.command("press Cancel");
		AssistHost.awaitDestroyed(hu, 5000);
		assertEquals(3, TelephonyManager.getCurrentCall().getState());
		AssistHost.flush();
		// Read only after the xlet is destroyed, so an alert raised while it closes would still
		// fail the test.
		assertTrue(HeadUnit.screen(), HeadUnit.screen().indexOf("cannot be completed") < 0);
	}
}

package com.evdaro.chrysler.assist.xlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.HeadUnit;

import org.junit.Test;

/** Paused on a call the xlet stays; when the call then ends it closes without the end-call dialog. */
public class AssistPauseTest {

	@Test
	public void pauseOnCallStays() throws Exception {
		HeadUnit hu = AssistHost.start();
		AssistHost.await("[Roadside Assistance]", 5000);
		hu.command("press Roadside Assistance");
		// Waits for the call to connect, because only a pause during a call keeps the xlet alive.
		AssistHost.await("\"Call in Progress\"", 12000);
		hu.command("pause");
		assertFalse(hu.assistContext.isDestroyed());
		// The app is already paused when the call ends, so it must close with no "Call Ended"
		// dialog.
		hu.command("hangup");
		AssistHost.awaitDestroyed(hu, 5000);
		AssistHost.flush();
		assertTrue(HeadUnit.screen(), HeadUnit.screen().indexOf("Call Ended") < 0);
	}
}

package com.evdaro.chrysler.assist.xlet;

import headunit.AssistHost;
import headunit.HeadUnit;

import org.junit.Test;

/** An SDP error before the call connects (the dispatcher refuses the event) shows the cannot-call alert; Close ends the app. */
public class AssistCannotCallTest {

	@Test
	public void sdpErrorShowsCannotCall() throws Exception {
		HeadUnit hu = AssistHost.start();
		AssistHost.await("[Roadside Assistance]", 5000);
		// Must be queued before the press, because the press sends the event this answer refuses.
		hu.dispatcher.answerNext(403, 1);
		hu.command("press Roadside Assistance");
		// The alert must show before the call ever connects.
		AssistHost.await("dialog AlertDialog: \"The call cannot be completed right now. Please try again later.\" [Close]", 5000);
		hu.command("press Close");
		AssistHost.awaitDestroyed(hu, 5000);
	}
}

package com.evdaro.chrysler.assist.communications;

import headunit.AssistHost;
import headunit.Await;
import headunit.HeadUnit;

import org.junit.Test;

import com.wirelesscar.ngtp.dspt.api.DsptMessage;

/** Voice commands: VRSession, started when the app comes to the foreground, calls the line said; "cancel" closes the app. */
public class VRSessionTest {

	@Test
	public void voiceCommandCallsThatLineAndCancelCloses() throws Exception {
		final HeadUnit hu = AssistHost.start();
		hu.command("vr 2");
		AssistHost.await("\ndialog CallDialog: \"Calling...\" \"Uconnect Care\"", 3000);
		new Await() {
			protected boolean done() {
				for (int i = 0; i < hu.dispatcher.messages.size(); i++) {
					if (((DsptMessage) hu.dispatcher.messages.elementAt(i)).getServiceType() == 9) {
						return true;
					}
				}
				return false;
			}
		}.within(5000, "the Assist uplink for service type 9 (Uconnect Care)");
		hu.command("vr 4");
		AssistHost.awaitDestroyed(hu, 5000);
		hu.command("quit");
	}
}

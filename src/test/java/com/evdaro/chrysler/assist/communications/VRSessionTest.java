package com.evdaro.chrysler.assist.communications;

import static org.junit.Assert.assertFalse;

import headunit.AssistHost;
import headunit.Await;
import headunit.Console;
import headunit.HeadUnit;
import kona.speech.vr.Session;
import kona.speech.vr.VRManager;

import org.junit.Test;

import com.wirelesscar.ngtp.dspt.api.DsptMessage;

/**
 * Voice commands: VRSession, started when the app comes to the foreground, calls the line said; "cancel" closes the
 * app. A session that fails to start is requested again and its events still handled.
 */
public class VRSessionTest {

	@Test
	public void voiceCommandCallsThatLineAndCancelCloses() throws Exception {
		Console.capture();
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
		// the platform asks for a session the closed one refuses to start: the worker requests one and goes on
		final Session session = VRManager.getVRManager().getVRSession(null);
		VRSession.getInstance().notifySessionState(1, "requested");
		awaitState(session, 1);
		VRSession.getInstance().offboardcommandRecognized("cancel");
		awaitState(session, 7);

		hu.command("vr 4");
		assertFalse("cancel places no call", Console.printed("AssistCallManager service type set to0"));
		AssistHost.awaitDestroyed(hu, 5000);
		hu.command("quit");
	}

	private static void awaitState(final Session session, final int state) throws Exception {
		new Await() {
			protected boolean done() {
				return session.getState() == state;
			}
		}.within(3000, "the VR session state " + state);
	}
}

package com.evdaro.chrysler.assist.communications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Await;
import headunit.Console;
import headunit.HeadUnit;
import java.util.Iterator;

import kona.speech.vr.Session;
import kona.speech.vr.SessionStateException;
import kona.speech.vr.VRManager;
import kona.speech.vr.VRSessionStateListener;

import org.junit.Test;

import com.wirelesscar.ngtp.dspt.api.DsptMessage;

/**
 * Voice commands: VRSession, started when the app comes to the foreground, calls the line said; "cancel" closes the
 * app. A session that fails to start is requested again and its events still handled, but not for ever.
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
				// The uplink may be queued after the dialog appears, so the check polls the
				// dispatcher's messages.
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
		// State 1 asks the worker to start a session, and the session is expected to reach state 1
		// after it.
		VRSession.getInstance().notifySessionState(1, "requested");
		awaitState(session, 1);
		VRSession.getInstance().offboardcommandRecognized("cancel");
		// State 7 follows "cancel".
		awaitState(session, 7);

		hu.command("vr 4");
		// "set to0" is matched exactly as printed, with no space. The text must not appear at all
		// once the app is closing.
		assertFalse("cancel places no call", Console.printed("AssistCallManager service type set to0"));
		AssistHost.awaitDestroyed(hu, 5000);
		hu.command("quit");
	}

	@Test
	public void startRefusedEachTimeStopsBeingRequested() throws Exception {
		final VRSession vr = VRSession.getInstance();
		final Session session = VRManager.getVRManager().getVRSession(null);
		// The worker must be idle before it is terminated, or its first session could still be
		// starting.
		new Await() {
			protected boolean done() {
				return workerWaits();
			}
		}.within(3000, "the VR worker to start its first session");
		vr.terminate(false);
		// An array, so the anonymous listener can count while the local stays final.
		final int[] grants = new int[1];
		// the platform closes each session it grants (its first 20) before the worker can start it
		VRManager.getVRManager().setVRSessionStateListener(new VRSessionStateListener() {
			public void notifySessionState(int state, String reason) {
				// The increment comes before the test, so grants 1 to 19 are closed and the 20th
				// and later are let through.
				if (state == 1 && ++grants[0] < 20) {
					try {
						session.closeSession(false);
					} catch (SessionStateException e) {
						throw new IllegalStateException(e.toString());
					}
				}
				// Every state, including each refused start, is still passed on to VRSession.
				vr.notifySessionState(state, reason);
			}
		});
		session.requestVRSession();
		new Await() {
			protected boolean done() {
				// More than one grant proves the worker requested again at least once before it
				// went idle.
				return grants[0] > 1 && workerWaits();
			}
		}.within(3000, "the VR worker's events to run out");
		// Fewer than 20 grants means the worker stopped requesting while every start was still
		// being refused.
		assertTrue("a start refused each time is requested again only a few times, not " + grants[0], grants[0] < 20);

		// a later session is granted and started: the refusals in a row start again from none
		VRManager.getVRManager().setVRSessionStateListener(vr);
		session.requestVRSession();
	}

	/** Whether the VR worker thread waits for events. */
	private static boolean workerWaits() {
		for (Iterator it = Thread.getAllStackTraces().values().iterator(); it.hasNext();) {
			StackTraceElement[] stack = (StackTraceElement[]) it.next();
			for (int i = 1; i < stack.length; i++) {
				if (stack[i].getClassName().equals(VRSession.class.getName()) && stack[i].getMethodName().equals("run")) {
					return stack[i - 1].getMethodName().equals("wait");
				}
			}
		}
		return false;
	}

	/**
	 * Polls the session state for up to 3 s.
	 */
	private static void awaitState(final Session session, final int state) throws Exception {
		new Await() {
			protected boolean done() {
				return session.getState() == state;
			}
		}.within(3000, "the VR session state " + state);
	}
}

package com.evdaro.chrysler.assist.communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Await;
import headunit.HeadUnit;
import konax.telephony.TelephonyManager;

import org.junit.Test;

import com.evdaro.chrysler.assist.data.AssistDefaultNumberManager;
import com.evdaro.chrysler.assist.data.SharedConstants;
import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;

/**
 * The call-state branches: a call that cannot be made (no default number, a telephony error, no network: ended
 * before it was ever active) shows the cannot-call alert instead of "Calling..."; a state change of a call that is
 * no longer in progress is ignored.
 */
public class AssistCallManagerTest {

	private static final String CANNOT_CALL = "dialog AlertDialog: \"The call cannot be completed";

	/** A call attempt as the call thread makes it: the calling dialog, then the default number of the type. */
	private static void attempt(AssistCallManager calls) throws Exception {
		MainLandingScreen.changeToCallingDialog(5, SharedConstants.OUTGOING_CALL_HEADER, "Roadside Assistance\n ");
		AssistHost.flush();
		calls.dial("");
	}

	private static boolean cannotCallShown() {
		String s = HeadUnit.screen();
		return s.indexOf(CANNOT_CALL) >= 0 && s.indexOf("Calling...") < 0;
	}

	@Test
	public void callsThatCannotBeMade() throws Exception {
		HeadUnit hu = AssistHost.start();
		final AssistCallManager calls = AssistCallManager.getInstance();
		calls.setServiceType(5);

		// an unknown country has no default numbers: nothing is dialled
		hu.command("sensor Country_Code 7");
		AssistDefaultNumberManager.loadDefaultNumbers();
		attempt(calls);
		AssistHost.flush();
		assertTrue(HeadUnit.screen(), cannotCallShown());
		assertFalse(calls.getOnCall());
		assertNull(TelephonyManager.getCurrentCall());

		// a telephony error on connecting
		hu.command("sensor Country_Code 2");
		AssistDefaultNumberManager.loadDefaultNumbers();
		System.setProperty("headunit.callerror", "true");
		attempt(calls);
		System.clearProperty("headunit.callerror");
		AssistHost.flush();
		assertTrue(HeadUnit.screen(), cannotCallShown());
		assertFalse(calls.getOnCall());
		assertEquals(-1, TelephonyManager.getCurrentCall().getState());

		// no network: the call ends before it was ever active
		System.setProperty("headunit.nonetwork", "true");
		attempt(calls);
		AssistHost.flush();
		new Await() {
			protected boolean done() {
				return cannotCallShown() && !calls.getOnCall();
			}
		}.within(3000, "the cannot-call alert");

		// the call is over: a late "active" changes nothing
		calls.notifyStateChange(TelephonyManager.getCurrentCall(), 0, 0, 0);
		AssistHost.flush();
		assertTrue(HeadUnit.screen(), HeadUnit.screen().indexOf("Call in Progress") < 0);
	}
}

package com.evdaro.chrysler.assist.communications;

import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.HeadUnit;
import konax.telephony.TelephonyManager;

import org.junit.Test;

/**
 * With no network the call ends before it was ever active: the cannot-call alert (see AssistCallManagerTest); a
 * state change of that call, no longer in progress, is ignored.
 */
public class AssistNoNetworkTest {

	@Test
	public void callEndedBeforeActiveShowsCannotCallAndLateActiveIsIgnored() throws Exception {
		// Must be set before pressShowsCannotCall starts the head unit.
		System.setProperty("headunit.nonetwork", "true");
		AssistCallManagerTest.pressShowsCannotCall();
		// A state change for the call that already ended. It comes after the alert, so it must not
		// bring back a call screen.
		AssistCallManager.getInstance().notifyStateChange(TelephonyManager.getCurrentCall(), 0, 0, 0);
		AssistHost.flush();
		assertTrue(HeadUnit.screen(), HeadUnit.screen().indexOf("Call in Progress") < 0);
	}
}

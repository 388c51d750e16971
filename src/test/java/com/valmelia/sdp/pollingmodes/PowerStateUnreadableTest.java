/*
 * Points the polling start-time lookup at a sensor the simulated head unit lacks. After ignition
 * the client reaches state 3 without error. An SDP-sync wake-up then cannot read the polling
 * modes, so the client must move to state 4 marked as a permanent error and clear the SDP-sync
 * busy flag.
 */
package com.valmelia.sdp.pollingmodes;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import headunit.Await;
import headunit.HeadUnit;
import kona.onoffcontrol.OnOffControl;

/** A head unit without the polling start-time sensors: an SDP-sync wake-up cannot read the polling modes. */
public class PowerStateUnreadableTest {

	@Test
	public void unreadablePollingModesEndTheSdpSyncAsAPermanentError() throws Exception {
		// Must be set before the HeadUnit is created and started.
		System.setProperty("starttime_prefix", "sensor:NoStartTime");
		HeadUnit hu = new HeadUnit();
		hu.startSdpClient();
		await(3, false, "ignition RUN reported");
		hu.command("sensor WakeupReason 5");
		await(4, true, "the SDP-sync wake-up ended");
		assertFalse("the SDP sync is over", OnOffControl.getInstance().isSdpSyncBusy());
	}

	private static void await(final int state, final boolean permanentError, String what) throws Exception {
		new Await() {
			protected boolean done() {
				PollingModesStateEnum now = PollingModesStateMachineImpl.getCurrentState();
				// The error flag is checked along with the index, so state 3 must be reached
				// without an error and state 4 with one.
				return now.getStateIndex() == state && now.isPermanentError() == permanentError;
			}
		}.within(5000, what);
	}
}

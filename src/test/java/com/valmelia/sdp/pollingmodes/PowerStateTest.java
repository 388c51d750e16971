/*
 * Sets seven polling-mode schedules as head-unit sensor properties and builds the exact XML
 * power-state documents expected from them. It then steps the client through ignition, SDP-sync
 * and SMS wake-ups, waiting each time for both the state index and the number of accepted
 * documents. Ignition reports ON with an empty schedule, and both wake-ups report OFF with the
 * full schedule. A 503 answer is retried, so it costs one extra PUT. A 404 answer is not retried:
 * it leaves state 4 marked as a permanent error and ends the SDP sync.
 */
package com.valmelia.sdp.pollingmodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.valmelia.util.Utilities;

import kona.onoffcontrol.OnOffControl;

import headunit.Await;
import headunit.HeadUnit;

/** The power state the SDP client reports to the dispatcher on ignition, SDP-sync and SMS wake-ups. */
public class PowerStateTest {

	private static final String HEAD = "<?xml version='1.0' encoding='UTF-8' ?><PowerState><name>";
	/**
	 * Duration and interval properties end in the spelled-out number, while start-time properties
	 * end in the digit 1 to 7.
	 */
	private static final String[] NUMBER = { "One", "Two", "Three", "Four", "Five", "Six", "Seven" };

	private final HeadUnit hu = new HeadUnit();

	@Test
	public void reportsOnAndPollingModesRetriesServerErrorsAndStopsOnClientErrors() throws Exception {
		String modes = "";
		for (int i = 0; i < 7; i++) {
			// Start times are in seconds, one hour apart, and are multiplied by 1000 for
			// convertToDateTime. Mode Three, for example, has interval 3, giving a wakeupInterval
			// of 180. Every mode is expected with awakeTime 120.
			long start = 1700000000L + i * 3600;
			System.setProperty("headunit.sensor.PollingDuration" + NUMBER[i], String.valueOf(10 * (i + 1)));
			System.setProperty("headunit.sensor.PollingInterval" + NUMBER[i], String.valueOf(i + 1));
			System.setProperty("headunit.sensor.PollingStartTime" + (i + 1), String.valueOf(start));
			modes += mode(Utilities.convertToDateTime(start * 1000), 120, 60 * (i + 1));
		}
		// After the seven configured modes, the OFF document ends with an eighth, all-zero mode.
		String off = HEAD + "OFF</name><pollingModeSchedule>" + modes + mode(Utilities.convertToDateTime(0), 0, 0)
				+ "</pollingModeSchedule></PowerState>";
		String on = HEAD + "ON</name><pollingModeSchedule /></PowerState>";
		System.setProperty("powerstate_send_min_delay", "1");
		System.setProperty("powerstate_send_min_delay_low_power", "1");
		hu.startSdpClient();
		await(3, 1, "ignition RUN");
		assertEquals(on, hu.dispatcher.powerStates.get(0));
		hu.command("sensor WakeupReason 5");
		await(5, 2, "SDP-sync wake-up");
		assertEquals(off, hu.dispatcher.powerStates.get(1));
		hu.command("sensor WakeupReason 3");
		await(7, 3, "SMS wake-up");
		assertEquals(off, hu.dispatcher.powerStates.get(2));

		hu.dispatcher.answerNext(503, 1);
		hu.command("sensor PowerMode 4");
		// The PUT answered 503 is not among the four recorded documents, so the retry brings the
		// PUT count to five: the four documents plus the rejected attempt.
		await(3, 4, "ignition RUN again, after a 503");
		assertEquals(on, hu.dispatcher.powerStates.get(3));
		assertEquals(5, puts());

		hu.dispatcher.answerNext(404, 1);
		hu.command("sensor WakeupReason 5");
		new Await() {
			protected boolean done() {
				return puts() == 6;
			}
		}.within(5000, "SDP-sync wake-up answered 404");
		Thread.sleep(1500); // longer than the retry delay
		// A 4xx answer gets no retry: the count stays at six even after waiting longer than the
		// retry delay.
		assertEquals("no retry after a 4xx", 6, puts());
		PollingModesStateEnum state = PollingModesStateMachineImpl.getCurrentState();
		assertEquals(4, state.getStateIndex());
		assertTrue(state.isPermanentError());
		assertFalse("the SDP sync is over", OnOffControl.getInstance().isSdpSyncBusy());
	}

	private static String mode(String firstWakeupTime, int awakeTime, int wakeupInterval) {
		return "<pollingMode><firstWakeupTime>" + firstWakeupTime + "</firstWakeupTime><awakeTime>" + awakeTime
				+ "</awakeTime><wakeupInterval>" + wakeupInterval + "</wakeupInterval></pollingMode>";
	}

	/**
	 * Counts every PUT request the dispatcher saw, including rejected ones, unlike powerStates.
	 */
	private int puts() {
		int n = 0;
		for (int i = 0; i < hu.dispatcher.requests.size(); i++) {
			n += ((String) hu.dispatcher.requests.get(i)).startsWith("PUT ") ? 1 : 0;
		}
		return n;
	}

	/**
	 * Both conditions must hold at once, so a state reached before its document arrives does not
	 * end the wait early.
	 */
	private void await(final int state, final int documents, String what) throws Exception {
		new Await() {
			protected boolean done() {
				return PollingModesStateMachineImpl.getCurrentState().getStateIndex() == state
						&& hu.dispatcher.powerStates.size() == documents;
			}
		}.within(5000, what);
	}
}

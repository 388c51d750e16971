/*
 * Starts an emulated call, then switches the PowerMode sensor and checks the ignition-off timer
 * through IgnitionStateListener's static running flag: values 1 and 0 start it, 4 stops it. After
 * the last start the test ages the timer by reflection on the landing screen's listener. It then
 * waits, in order, for the spoken warning, the Call Ended dialog and the flag clearing.
 */
package com.evdaro.chrysler.assist.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Await;
import headunit.Console;
import headunit.HeadUnit;

import java.lang.reflect.Field;

import org.junit.Test;

import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;

/**
 * Ignition off during a call: the 15-minute timer starts, RUN stops it; left running it speaks the warning
 * 90 s before the end and then ends the call. The test moves the timer's start 14 min 50 s back.
 */
public class IgnitionStateListenerTest {

	@Test
	public void ignitionOffDuringCallWarnsThenEndsCall() throws Exception {
		// Capture starts before the head unit so that every later print, the TTS line included,
		// can be searched.
		Console.capture();
		HeadUnit hu = AssistHost.start();
		hu.command("downlink 5");
		AssistHost.await("\ndialog CallDialog: \"Call in Progress\"", 5000);
		hu.command("sensor PowerMode 1");
		awaitTimer(true);
		hu.command("sensor PowerMode 4");
		awaitTimer(false);
		hu.command("sensor PowerMode 0");
		awaitTimer(true);
		// Right after the restart nothing has been spoken and the call is still up, so the warning
		// seen later must come from the aged timer.
		assertFalse(Console.printed("Kona TTS"));
		assertTrue(HeadUnit.screen().startsWith("\ndialog CallDialog: \"Call in Progress\""));

		// The listener is a private field of the landing screen singleton, so reflection is the
		// only way to reach its initialTime.
		Field f = MainLandingScreen.class.getDeclaredField("ignStateLstnr");
		f.setAccessible(true);
		Object listener = f.get(MainLandingScreen.getInstance());
		Field start = IgnitionStateListener.class.getDeclaredField("initialTime");
		start.setAccessible(true);
		// 890000 ms is 14 min 50 s of the 15 minutes, past the point 90 s before the end, so the
		// warning is due within the 3 s awaited below.
		start.setLong(listener, System.currentTimeMillis() - 890000);
		new Await() {
			protected boolean done() {
				return Console.printed("Kona TTS: speaking \"The vehicle is off. This call will end shortly.\"");
			}
		}.within(3000, "the spoken warning");
		AssistHost.await("\ndialog CallDialog: \"Call Ended\"", 3000);
		awaitTimer(false);
		hu.command("quit");
	}

	/**
	 * Polls the listener's static flag, so no listener reference is needed; each wait fails after
	 * 3 s.
	 */
	private static void awaitTimer(final boolean running) throws Exception {
		new Await() {
			protected boolean done() {
				return IgnitionStateListener.ignOffActvCallCloseAppTimerRunning == running;
			}
		}.within(3000, "the ignition timer " + (running ? "running" : "stopped"));
	}
}

package com.evdaro.chrysler.assist.gui;

import static org.junit.Assert.assertEquals;

import headunit.Await;
import headunit.HeadUnit;

import org.junit.Test;

/** Speed lockout: the platform's lockout shows screen 80 (made by ScreenManager) and its end returns to the landing screen. */
public class AssistScreenManagerTest {

	@Test
	public void lockoutShowsLockoutScreenAndReturns() throws Exception {
		final HeadUnit hu = new HeadUnit();
		hu.startSdpClient();
		hu.startAssist();
		final String landing = "\nform MainLandingScreen: \"Assist\" [Roadside Assistance] [Uconnect Care] [Chrysler Care]";
		new Await() {
			protected boolean done() {
				return hu.screen().equals(landing);
			}
		}.within(5000, "the landing screen");
		hu.command("lockout on");
		new Await() {
			protected boolean done() {
				return hu.screen().startsWith("\nform SpeedLockoutScreen: \"This application is not available");
			}
		}.within(3000, "the speed-lockout screen");
		hu.command("lockout off");
		new Await() {
			protected boolean done() {
				return hu.screen().startsWith("\nform MainLandingScreen");
			}
		}.within(3000, "the landing screen again");
		assertEquals(landing, hu.screen());
		hu.command("quit");
	}
}

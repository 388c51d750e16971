package com.evdaro.chrysler.assist.gui;

import static org.junit.Assert.assertEquals;

import headunit.AssistHost;
import headunit.HeadUnit;

import org.junit.Test;

/** Speed lockout: the platform's lockout shows screen 80 (made by ScreenManager) and its end returns to the landing screen. */
public class AssistScreenManagerTest {

	@Test
	public void lockoutShowsLockoutScreenAndReturns() throws Exception {
		HeadUnit hu = AssistHost.start();
		// The exact landing screen, which must also be shown again once the lockout ends.
		String landing = "\nform MainLandingScreen: \"Assist\" [Roadside Assistance] [Uconnect Care] [Chrysler Care]";
		AssistHost.await(landing, 5000);
		assertEquals(landing, HeadUnit.screen());
		hu.command("lockout on");
		// Only the start of the lockout screen's text is matched.
		AssistHost.await("\nform SpeedLockoutScreen: \"This application is not available", 3000);
		hu.command("lockout off");
		AssistHost.await("\nform MainLandingScreen", 3000);
		assertEquals(landing, HeadUnit.screen());
		hu.command("quit");
	}
}

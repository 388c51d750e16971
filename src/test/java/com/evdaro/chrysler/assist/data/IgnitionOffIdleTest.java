package com.evdaro.chrysler.assist.data;

import headunit.AssistHost;
import headunit.HeadUnit;

import org.junit.Test;

/** Ignition to LOCK while no call is on closes the app. */
public class IgnitionOffIdleTest {

	@Test
	public void ignitionOffWithoutCallClosesApp() throws Exception {
		HeadUnit hu = AssistHost.start();
		// PowerMode 0 is LOCK. With no call on, the app must be destroyed within 5 s.
		hu.command("sensor PowerMode 0");
		AssistHost.awaitDestroyed(hu, 5000);
		hu.command("quit");
	}
}

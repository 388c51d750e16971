package com.evdaro.chrysler.assist.data;

import headunit.Await;
import headunit.HeadUnit;

import org.junit.Test;

/** Ignition to LOCK while no call is on closes the app. */
public class IgnitionOffIdleTest {

	@Test
	public void ignitionOffWithoutCallClosesApp() throws Exception {
		final HeadUnit hu = new HeadUnit();
		hu.startSdpClient();
		hu.startAssist();
		hu.command("sensor PowerMode 0");
		new Await() {
			protected boolean done() {
				return hu.assistContext.isDestroyed();
			}
		}.within(5000, "the app to close");
		hu.command("quit");
	}
}

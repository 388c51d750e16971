package com.evdaro.chrysler.assist.xlet;

import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Await;
import headunit.HeadUnit;

import java.rmi.registry.Registry;
import java.util.List;

import javax.microedition.xlet.ixc.IxcRegistry;

import org.junit.Test;

import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;
import com.sun.lwuit.Display;
import com.valmelia.sdp.domain.ServiceType;
import com.valmelia.sdp.sdptuclient.SDPClientImpl;

/**
 * The landing screen: three buttons; in the foreground the app registers its listener with the SDP client for its
 * service types (its default numbers: AssistDefaultNumberManagerTest); it can show its spinner wait dialog. A pause
 * while not on a call ends the xlet.
 */
public class AssistLandingTest {

	@Test
	public void landingScreenAndListener() throws Exception {
		final HeadUnit hu = AssistHost.start();
		AssistHost.await("form MainLandingScreen: \"Assist\" [Roadside Assistance] [Uconnect Care] [Chrysler Care]", 5000);

		// The SDP client is found through the IXC registry of the SDP context, as another xlet
		// would find it.
		Registry registry = (Registry) IxcRegistry.getRegistry(hu.sdpContext);
		final SDPClientImpl sdp = (SDPClientImpl) registry.lookup(HeadUnit.SDP_CLIENT_NAME);
		// Polled rather than checked once, because the listener may register after the landing
		// screen shows.
		new Await() {
			protected boolean done() {
				List types = sdp.getRegisteredServiceTypes();
				return types.contains(ServiceType.BREAKDOWN_CALL) && types.contains(ServiceType.CUSTOMER_RELATIONS_CALL)
						&& types.contains(ServiceType.SPRINT_ASSIST_9);
			}
		}.within(5000, "the Assist listener registered for service types 5, 6 and 9");

		// The dialog change runs on the LWUIT thread through callSerially, not on the test thread.
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				MainLandingScreen.changeToWaitDialog();
			}
		});
		AssistHost.await("\ndialog WaitSpinnerDialog", 3000);

		// No call is active, so the pause must end the xlet, and the check right after expects
		// that done by the time command returns.
		hu.command("pause");
		assertTrue("paused off a call, the xlet ends", hu.assistContext.isDestroyed());
	}
}

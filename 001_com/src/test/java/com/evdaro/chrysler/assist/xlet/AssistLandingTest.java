package com.evdaro.chrysler.assist.xlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import headunit.AssistHost;
import headunit.Await;
import headunit.HeadUnit;

import java.rmi.registry.Registry;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.xlet.ixc.IxcRegistry;

import org.junit.Test;

import com.evdaro.chrysler.assist.data.AssistDefaultNumberManager;
import com.valmelia.sdp.domain.ServiceType;
import com.valmelia.sdp.sdptuclient.SDPClientImpl;

/**
 * The landing screen: three buttons; in the foreground the default numbers of the vehicle's country, brand and
 * language are loaded and the app registers its listener with the SDP client for its service types. A pause while
 * not on a call ends the xlet.
 */
public class AssistLandingTest {

	@Test
	public void landingScreenNumbersAndListener() throws Exception {
		// a Dodge in country 4 with the head unit in Spanish
		System.setProperty("headunit.sensor.Country_Code", "4");
		System.setProperty("headunit.sensor.VC_VEH_BRAND", "2");
		System.setProperty("headunit.locale", "es_MX");
		final HeadUnit hu = AssistHost.start();
		AssistHost.await("form MainLandingScreen: \"Assist\" [Roadside Assistance] [Uconnect Care] [Chrysler Care]", 5000);

		Hashtable numbers = AssistDefaultNumberManager.getDefaultNumbersList();
		assertEquals("8005550141", numbers.get("5"));
		assertEquals("8005550151", numbers.get("9"));
		assertEquals("8005550182", numbers.get("6"));

		Registry registry = (Registry) IxcRegistry.getRegistry(hu.sdpContext);
		final SDPClientImpl sdp = (SDPClientImpl) registry.lookup(HeadUnit.SDP_CLIENT_NAME);
		new Await() {
			protected boolean done() {
				List types = sdp.getRegisteredServiceTypes();
				return types.contains(ServiceType.BREAKDOWN_CALL) && types.contains(ServiceType.CUSTOMER_RELATIONS_CALL)
						&& types.contains(ServiceType.SPRINT_ASSIST_9);
			}
		}.within(5000, "the Assist listener registered for service types 5, 6 and 9");

		hu.assistXlet.pauseXlet();
		assertTrue("paused off a call, the xlet ends", hu.assistContext.isDestroyed());
	}
}

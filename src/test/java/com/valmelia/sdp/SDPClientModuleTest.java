/*
 * Binds Assist's locator in the SDP xlet's registry and starts the client. It then checks that the
 * locator returns the same object the registry holds. After the xlet is destroyed, the client's
 * name must be gone from the registry and the locator must throw SDPClientException instead of
 * returning the stale reference.
 */
package com.valmelia.sdp;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.xlet.ixc.IxcRegistry;

import org.junit.Test;

import com.evdaro.chrysler.assist.sdp.ProjectAssistFactory;
import com.evdaro.chrysler.assist.sdp.SDPClientLocator;
import com.valmelia.sdp.common.SDPClientException;

import headunit.HeadUnit;

public class SDPClientModuleTest {

	/** Assist's SDPClientLocator, bound under its name, gets the client on start and loses it on destroy. */
	@Test
	public void startRefreshesAndDestroyInvalidatesLifeCycleListeners() throws Exception {
		// A short poll timeout keeps the client's start and stop quick.
		System.setProperty("poll_timeout_ms", "200");
		HeadUnit hu = new HeadUnit();
		IxcRegistry registry = IxcRegistry.getRegistry(hu.sdpContext);
		SDPClientLocator locator = ProjectAssistFactory.getSDPClientLocator(registry, null);
		// Bound before startSdpClient, so the locator is in the registry when the client starts.
		registry.bind(SDPClientLocator.BIND_NAME, locator);
		hu.startSdpClient();
		// assertSame, not assertEquals: the locator must return the very object bound under the
		// client's name.
		assertSame(registry.lookup(HeadUnit.SDP_CLIENT_NAME), locator.getSDPClient());

		hu.sdpXlet.destroyXlet(true);
		assertFalse(Arrays.asList(registry.list()).contains(HeadUnit.SDP_CLIENT_NAME));
		try {
			locator.getSDPClient();
			fail("reference still valid");
		} catch (SDPClientException expected) {
		}
	}
}

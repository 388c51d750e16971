package com.valmelia.sdp;

import static org.junit.Assert.assertTrue;

import javax.microedition.xlet.ixc.IxcRegistry;

import org.junit.Test;

import com.valmelia.sdp.common.SDPClient;

import headunit.HeadUnit;

public class SDPClientXletTest {

	/** Issue 6: the xlet, started as the host starts it (initXlet, startXlet), binds the SDP client. */
	@Test
	public void startBindsTheClient() throws Exception {
		HeadUnit hu = new HeadUnit();
		hu.startSdpClient();
		assertTrue(IxcRegistry.getRegistry(hu.sdpContext).lookup(HeadUnit.SDP_CLIENT_NAME) instanceof SDPClient);
	}
}

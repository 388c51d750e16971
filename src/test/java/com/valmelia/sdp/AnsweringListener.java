/*
 * A listener that registers with the SDP client for one service type. It first binds itself in the
 * IXC registry under a fixed name and then hands that name to the client. Each downlink it
 * receives is acknowledged and answered with a one-byte uplink on the same event, and the handles
 * the client reports as successes are collected for tests to count.
 */
package com.valmelia.sdp;

import java.util.HashSet;
import java.util.Vector;

import javax.microedition.xlet.ixc.IxcRegistry;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.EventHandlerListenerExtended;
import com.valmelia.sdp.common.SDPClient;
import com.valmelia.sdp.common.impl.WCarSvcVersion;

import headunit.HeadUnit;

/** For tests: an xlet's listener bound in the IXC registry; it answers each downlink with an uplink and keeps the successes. */
public class AnsweringListener implements EventHandlerListenerExtended {

	/**
	 * A Vector is used because the client calls notifyOfSuccess on its own thread while tests poll
	 * size() from theirs.
	 */
	public final Vector succeeded = new Vector();

	/**
	 * Looked up again on every call instead of being cached, so the client bound at the time of
	 * the call is the one used.
	 */
	public static SDPClient client() throws Exception {
		return (SDPClient) IxcRegistry.getRegistry(null).lookup(HeadUnit.SDP_CLIENT_NAME);
	}

	public AnsweringListener(int serviceType) throws Exception {
		// Binding must come before setEventHandlerListener, which receives only the name; rebind
		// replaces the binding of an earlier instance.
		IxcRegistry.getRegistry(null).rebind("Test:listener", this);
		HashSet types = new HashSet();
		types.add(new Integer(serviceType));
		client().setEventHandlerListener("Test:listener", types);
	}

	public void notify(DownlinkEventMessageHandle handle) {
		try {
			client().ackDownlinkMessage(handle);
			// The uplink reuses the downlink's event handle, so it answers that event; a failing
			// call is wrapped because notify declares no checked exceptions.
			client().sendDataTU(handle.getEventHandle(), new byte[] { 1 }, WCarSvcVersion.getDefaultWCarSvcVersion());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void notifyOfSuccess(EventHandle handle) {
		succeeded.add(handle);
	}

	public void eventTerminated(EventHandle handle) {
	}

	public void handleError(EventHandle handle, Throwable error) {
	}
}

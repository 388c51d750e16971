package com.valmelia.sdp.sdptuclient;

import java.rmi.registry.Registry;
import java.util.HashSet;
import java.util.Vector;

import javax.microedition.xlet.ixc.IxcRegistry;

import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

import headunit.Await;
import headunit.HeadUnit;

/** The SDP client started by the host against the dispatcher stand-in, with a test listener registered. */
public class ClientFixture {

	public static final String LISTENER = "Test:com.valmelia.sdp.sdptuclient.RecordingListener";

	/**
	 * Static, so every test class using this fixture in one JVM shares one head unit, dispatcher
	 * and listener.
	 */
	public static final HeadUnit hu = new HeadUnit();
	public static final RecordingListener listener = new RecordingListener();
	/** The bound client; sendStatelessEvent, requestCRQMNumber, removeEventHandlerListener are not in SDPClient. */
	public static SDPClientImpl client;

	/** Starts the client (short poll and retry delays) and registers the listener for the service types. */
	public static void start(int[] serviceTypes) throws Exception {
		// System properties are global to the JVM and stay set for the tests that run later.
		System.setProperty("poll_timeout_ms", "200");
		System.setProperty("send_min_delay", "0");
		hu.startSdpClient();
		Registry registry = IxcRegistry.getRegistry(hu.sdpContext);
		// Bound before setEventHandlerListener, which is given only the bind name.
		registry.bind(LISTENER, listener);
		client = (SDPClientImpl) registry.lookup(HeadUnit.SDP_CLIENT_NAME);
		client.setEventHandlerListener(LISTENER, types(serviceTypes));
	}

	/**
	 * Boxes the types into a set, so a repeated type becomes a single entry.
	 */
	public static HashSet types(int[] serviceTypes) {
		HashSet set = new HashSet();
		for (int i = 0; i < serviceTypes.length; i++) {
			set.add(new Integer(serviceTypes[i]));
		}
		return set;
	}

	/** Delivers the SMS once the client listens on its port. */
	public static void sms(final String text) throws Exception {
		new Await() {
			protected boolean done() throws Exception {
				return hu.command("sms " + text).equals("SMS delivered");
			}
		}.within(5000, "the SMS port");
	}

	/** Waits until the list holds n handles of the service type. */
	public static void await(final Vector handles, final int serviceType, final int n, String what) throws Exception {
		new Await() {
			protected boolean done() {
				// At least n, so handles of the same type left by earlier tests do not make it
				// fail.
				return RecordingListener.of(handles, serviceType).size() >= n;
			}
		}.within(10000, what);
	}

	/** How many control messages of the service type and message type the dispatcher has received. */
	public static int controls(int serviceType, int messageType) {
		Vector all = received(DsptControlMessage.class, serviceType);
		int n = 0;
		for (int i = 0; i < all.size(); i++) {
			n += ((DsptControlMessage) all.get(i)).getMessageType() == messageType ? 1 : 0;
		}
		return n;
	}

	/** The messages of this class and service type the dispatcher has received. */
	public static Vector received(Class type, int serviceType) {
		Vector found = new Vector();
		// Works on a snapshot, because the dispatcher keeps adding messages while this loop runs.
		Object[] all = hu.dispatcher.messages.toArray();
		for (int i = 0; i < all.length; i++) {
			if (type.isInstance(all[i]) && ((DsptMessage) all[i]).getServiceType() == serviceType) {
				found.add(all[i]);
			}
		}
		return found;
	}
}

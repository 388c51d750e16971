package com.valmelia.aqcommon.util;

import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.interfaces.AqConnectivityManager;

import kona.network.connectivitymanager.ConnectivityManagerException;
import kona.network.connectivitymanager.NetworkInfo;
import kona.network.connectivitymanager.OnConnectionChangeListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Brings up the internet data connection before an exchange with the dispatcher
 * (the unit is often just woken up by an SMS or an SDP sync).
 */
public class InternetConnectivityManager {

	private static final Logger logger = LoggerFactory.getLogger(InternetConnectivityManager.class);

	private static final long CONNECTED_WAIT_MS = 30000;

	private static final Object connectedLock = new Object();

	private static boolean connected;

	private static boolean listening;

	private InternetConnectivityManager() {
	}

	/**
	 * Connects and tells whether the connection is up.
	 */
	public static boolean connectNoListener(AqConnectivityManager connectMgr) {
		// With an emulated API, report connected without touching the platform.
		if (SDPCommonProperties.isAPIEmulated()) {
			return true;
		}
		try {
			connectMgr.connectInternet();
			return true;
		} catch (Throwable e) {
			logger.error("Cannot connect to the internet", e);
			return false;
		}
	}

	/**
	 * Connects; if that fails, waits a while for the platform to report the
	 * connection up. Tells whether the connection is up.
	 */
	public static boolean connectWithListener(AqConnectivityManager connectMgr) throws InterruptedException {
		synchronized (connectedLock) {
			// The listener is registered only once; later calls reuse it.
			if (!listening) {
				try {
					connectMgr.registerConnectionChangeListener(new OnConnectionChangeListener() {
						public void connected(NetworkInfo info) {
							setConnected(true);
						}

						public void disconnected(NetworkInfo info) {
							setConnected(false);
						}
					});
				} catch (ConnectivityManagerException e) {
					logger.error("Cannot listen to the connection", e);
					return false;
				}
				listening = true;
			}
		}
		if (connectNoListener(connectMgr)) {
			return true;
		}
		synchronized (connectedLock) {
			long end = System.currentTimeMillis() + CONNECTED_WAIT_MS;
			long left = CONNECTED_WAIT_MS;
			// The loop covers early wakeups and gives up after CONNECTED_WAIT_MS (30 s) in total.
			while (!connected && left > 0) {
				connectedLock.wait(left);
				left = end - System.currentTimeMillis();
			}
			// May already be true from a connected event received before this call.
			return connected;
		}
	}

	private static void setConnected(boolean up) {
		synchronized (connectedLock) {
			connected = up;
			// Wakes every caller waiting in connectWithListener.
			connectedLock.notifyAll();
		}
	}
}

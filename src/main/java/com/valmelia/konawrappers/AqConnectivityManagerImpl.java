/*
 * Asks the platform ConnectivityManager for its current Connectivity on every call and forwards
 * the request to it. Nothing is cached, so a connectivity that only appears later is used on the
 * next call.
 */
package com.valmelia.konawrappers;

import com.valmelia.sdp.interfaces.AqConnectivityManager;

import kona.network.connectivitymanager.Connectivity;
import kona.network.connectivitymanager.ConnectivityManager;
import kona.network.connectivitymanager.ConnectivityManagerException;
import kona.network.connectivitymanager.OnConnectionChangeListener;

/**
 * AqConnectivityManager over kona.network.connectivitymanager.
 */
public class AqConnectivityManagerImpl implements AqConnectivityManager {

	public void connectInternet() throws ConnectivityManagerException {
		Connectivity connectivity = ConnectivityManager.getConnectivityManager().getConnectivity();
		// A missing connectivity becomes a ConnectivityManagerException, which
		// InternetConnectivityManager handles as a failed connect or registration.
		if (connectivity == null) {
			throw new ConnectivityManagerException();
		}
		connectivity.connectInternet();
	}

	public void registerConnectionChangeListener(OnConnectionChangeListener listener) throws ConnectivityManagerException {
		Connectivity connectivity = ConnectivityManager.getConnectivityManager().getConnectivity();
		if (connectivity == null) {
			throw new ConnectivityManagerException();
		}
		connectivity.registerConnectionChangeListener(listener);
	}
}

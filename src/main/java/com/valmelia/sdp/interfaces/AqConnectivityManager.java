package com.valmelia.sdp.interfaces;

import kona.network.connectivitymanager.ConnectivityManagerException;
import kona.network.connectivitymanager.OnConnectionChangeListener;

/**
 * The unit's internet data connection.
 */
public interface AqConnectivityManager {

	/** Brings the connection up; returns when it is up. */
	public void connectInternet() throws ConnectivityManagerException;

	/** The listener hears when the connection comes up or goes down. */
	public void registerConnectionChangeListener(OnConnectionChangeListener listener) throws ConnectivityManagerException;
}

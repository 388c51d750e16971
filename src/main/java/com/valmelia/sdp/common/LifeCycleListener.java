package com.valmelia.sdp.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told by the SDP client when its IXC reference becomes valid or invalid.
 */
public interface LifeCycleListener extends Remote {

	public void refreshSDPClientReference() throws RemoteException,
			SDPClientException;

	/**
	 * The held client reference stays invalid until refreshSDPClientReference is called.
	 */
	public void invalidateSDPClientReference() throws RemoteException;
}

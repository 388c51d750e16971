package com.valmelia.sdp.common;

import com.valmelia.sdp.common.impl.WCarSvcVersion;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashSet;

/**
 * SDP client API for other xlets, bound in the IXC registry as "SDP:com.valmelia.sdp.common.SDPClient".
 */
public interface SDPClient extends Remote {

	/**
	 * Returns the handle to pass to sendDataTU and terminateEvent.
	 */
	public EventHandle createStatefulEvent(int serviceType)
			throws RemoteException, SDPClientException;

	public void sendDataTU(EventHandle eventHandle, byte[] serviceData,
			WCarSvcVersion serviceDataProtocolVersion) throws RemoteException,
			SDPClientException;

	public void terminateEvent(EventHandle eventHandle)
			throws RemoteException, SDPClientException;

	/** looks the listener up in the registry under the bind name; serviceTypes holds Integers */
	public void setEventHandlerListener(String listenerBindName,
			HashSet serviceTypes) throws RemoteException, SDPClientException;

	/**
	 * Takes the handle given to the listener's notify. It may arrive as a copy, so it is matched
	 * by value.
	 */
	public DsptMessageWrapper getDownlinkMessage(
			DownlinkEventMessageHandle eventMessageHandle)
			throws RemoteException, SDPClientException;

	/**
	 * Same handle as getDownlinkMessage, matched by value.
	 */
	public void ackDownlinkMessage(DownlinkEventMessageHandle eventMessageHandle)
			throws RemoteException, SDPClientException;
}

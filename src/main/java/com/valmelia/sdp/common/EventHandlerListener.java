package com.valmelia.sdp.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Listener of an other xlet, bound in the IXC registry, that receives the events of its service types.
 */
public interface EventHandlerListener extends Remote {

	/** a downlink message has arrived; fetch it with SDPClient.getDownlinkMessage */
	public void notify(DownlinkEventMessageHandle eventMessageHandle)
			throws RemoteException, SDPClientException;

	/**
	 * The event of this handle has ended.
	 */
	public void eventTerminated(EventHandle eventHandle) throws RemoteException;

	/**
	 * error is the failure of that event, passed across IXC.
	 */
	public void handleError(EventHandle eventHandle, Throwable error)
			throws RemoteException;
}

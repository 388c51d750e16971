package com.valmelia.sdp.common;

import java.rmi.RemoteException;

/**
 * Extends EventHandlerListener with a callback for when a recipient was notified successfully.
 */
public interface EventHandlerListenerExtended extends EventHandlerListener {
    /**
     * method passes information about a service event back to the service
     * handler upon a successful recipient notification.
     *
     * @param eventHandle
     *            an object that contains service event information
     * @throws RemoteException
     */
    public void notifyOfSuccess(EventHandle eventHandle) throws RemoteException;

}

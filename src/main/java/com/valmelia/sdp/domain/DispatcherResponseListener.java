/*
 * Callbacks reporting whether a dispatcher notification succeeded or failed.
 */
package com.valmelia.sdp.domain;

public interface DispatcherResponseListener {
    public void dispatcherNotificationSucceeded();
    public void dispatcherNotificationFailed();
}

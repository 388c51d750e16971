/*
 * Contract for the uplink side: it is started with an event-listener locator, accepts queued
 * uplink messages, registers processing-done and dispatcher-response listeners, and stops.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.domain.DelayedMessage;
import com.valmelia.sdp.domain.DispatcherResponseListener;

public interface TUSender {
	
	public void start(EventHandlerListenerLocator eventListenerLocator) throws SDPClientException;
	public void stop();
	public void addTUSenderProcessingDoneListener(TUSenderProcessingDoneListener listener);
	public void putDsptUplinkMessage(DelayedMessage uplinkMessageListenerPair) throws SDPClientException;
	public void addDispatcherResponseListener(DispatcherResponseListener listener);
	public void removeDispatcherResponseListener();	
}

/*
 * Contract for a registry that maps each ServiceType to one EventHandlerListener and reports a
 * delayed message's outcome to the listener registered for that message's service type.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.EventHandlerListener;
import com.valmelia.sdp.domain.SDPMessage;
import com.valmelia.sdp.domain.ServiceType;

import java.util.Set;

public interface EventHandlerListenerLocator {
	
	public abstract void remove(ServiceType serviceType);

	public abstract Set keySet();

	public abstract void put(final ServiceType serviceType,
			final EventHandlerListener listener);

	public abstract EventHandlerListener get(final ServiceType serviceType);

	public abstract void notifyListenerOfError(SDPMessage delayedMessage,
			final Throwable error);

	public abstract void notifyListenerOfSuccess(SDPMessage delayedMessage);

}

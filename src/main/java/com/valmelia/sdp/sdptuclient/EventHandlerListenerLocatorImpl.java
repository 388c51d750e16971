/*
 * Keeps the ServiceType-to-listener registry in a static concurrent map, so every instance reads
 * and writes the same mappings. The notify methods find the listener from the integer service type
 * inside the message's DSPT payload. They wrap the callback in a private Callable and submit it to
 * the shared listener-status executor, so listener code runs off the caller's thread. Success goes
 * only to listeners implementing EventHandlerListenerExtended, and a message with no registered
 * listener is dropped silently.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.EventHandlerListener;
import com.valmelia.sdp.common.EventHandlerListenerExtended;
import com.valmelia.sdp.common.impl.EventHandleImpl;
import com.valmelia.sdp.domain.SDPMessage;
import com.valmelia.sdp.domain.ServiceType;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;
import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.rmi.RemoteException;
import java.util.Set;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class EventHandlerListenerLocatorImpl implements EventHandlerListenerLocator {
	private final Logger logger = Log.createLogger(getClass().getName());
	
	// hold ServiceType -> EventHandlerListener mapping
	private static ConcurrentHashMap serviceTypeToListenerMap = new ConcurrentHashMap();

	/**
	 * Returns the listener registered for the provided service type.
	 * 
	 * @param serviceType
	 * @return the registered listener, or null if none is registered
	 */
	public EventHandlerListener get(
			final ServiceType serviceType) {
		return (EventHandlerListener) serviceTypeToListenerMap.get(serviceType);
	}

	public void notifyListenerOfError(SDPMessage delayedMessage,
			final Throwable error) {
		EventHandlerListener registeredListener = get(ServiceType
				.getTypeForInt(delayedMessage.getDsptMessage().getServiceType()));

		// With no listener for this service type the error is dropped; nothing is logged or
		// thrown.
		if (registeredListener != null) {
			logger.info("notify listener of error for "
					+ delayedMessage.toString());
			// notify listener failed
			// Process the result off the main thread
			final Callable notifyRequestCallable = new ErrorNotificationCallable(
					registeredListener, delayedMessage.getDsptMessage(), error);
			// The Future returned by submit is not kept, so an unchecked exception thrown by the
			// listener stays inside that Future and is never logged.
			ProjectSDPClientFactory.getListenerStatusNotificationExecutor()
					.submit(notifyRequestCallable);
		}

	}

	// Private Classes to notify customer off of main thread
	//
	private class ErrorNotificationCallable implements Callable {
		private EventHandlerListener registeredListener;
		private DsptMessage message;
		private Throwable error;

		public ErrorNotificationCallable(
				EventHandlerListener registeredListener, DsptMessage message,
				Throwable error) {
			super();
			this.registeredListener = registeredListener;
			this.message = message;
			this.error = error;
		}

		public Object call() throws Exception {
			errorNotify(registeredListener, message, error);
			return null;
		}

	}

	/**
	 * A null DSPT message is skipped; only RemoteException from the listener is caught and logged
	 * here, and other exceptions end the executor task.
	 */
	protected void errorNotify(EventHandlerListener registeredListener,
			DsptMessage message, Throwable error) {
		if (message != null) {
			try {

				registeredListener.handleError(EventHandleImpl
						.getEventHandle(message), error);
			} catch (RemoteException e) {
				logger.error("error notifying listener of error", e);
			}
		}
	}

	public void notifyListenerOfSuccess(SDPMessage delayedMessage) {
		EventHandlerListener registeredListener = get(ServiceType
				.getTypeForInt(delayedMessage.getDsptMessage().getServiceType()));

		// Send success callback to the customer ...
		if ((registeredListener != null)
				&& (registeredListener instanceof EventHandlerListenerExtended)) {
			logger.info("notify listener of success for "
					+ delayedMessage.toString());
			// Process the result off the main thread
			final Callable notifyRequestCallable = new SuccessNotificationCallable(
					(EventHandlerListenerExtended) registeredListener,
					delayedMessage.getDsptMessage());
			ProjectSDPClientFactory.getListenerStatusNotificationExecutor()
					.submit(notifyRequestCallable);

		}
	}

	private class SuccessNotificationCallable implements Callable {
		private EventHandlerListenerExtended registeredListener;
		private DsptMessage message;

		public SuccessNotificationCallable(
				EventHandlerListenerExtended registeredListener,
				DsptMessage message) {
			super();
			this.registeredListener = registeredListener;
			this.message = message;
		}

		public Object call() throws Exception {
			if (message != null) {
				try {

					registeredListener.notifyOfSuccess(EventHandleImpl
							.getEventHandle(message));
				} catch (RemoteException e) {
					logger.error("error notifying listener of error", e);
				}
			}
			return null;
		}

	}

	public void put(final ServiceType serviceType,
			final EventHandlerListener listener) {
		serviceTypeToListenerMap.put(serviceType, listener);
	}

	/**
	 * Returns the map's live key view, so it reflects later put and remove calls.
	 */
	public Set keySet() {
		return serviceTypeToListenerMap.keySet();
	}

	public void remove(ServiceType serviceType) {
		serviceTypeToListenerMap.remove(serviceType);
	}
	/**
	 * Clears the shared static map, removing registrations made through every instance.
	 */
	protected void cleanUp() {
		serviceTypeToListenerMap.clear();
		
	}
}

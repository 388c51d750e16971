/*
 * Keeps at most one live event per service type in a shared map keyed by the Integer service type,
 * and routes traffic between client listeners, the TU sender and the TU receiver. Client calls
 * look up an event by their handle's service type and queue uplink or control messages on the TU
 * sender. Incoming DSPT messages handed to onNotifyNewDSPTMessage are added to the matching event
 * or answered with an error control message. init must run before any other call. SMS listening
 * and the downlink dequeue thread start only once a non-empty listener set and a wakeup state are
 * both present, whichever arrives second.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.EventHandlerListener;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.UplinkEventMessageHandle;
import com.valmelia.sdp.common.factory.SDPCommonFactory;
import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.common.impl.WCarSvcVersion;
import com.valmelia.sdp.domain.ConcurrentMapWrapper;
import com.valmelia.sdp.domain.DelayedMessage;
import com.valmelia.sdp.domain.RecordStoreManagerImpl;
import com.valmelia.sdp.domain.SDPMessage;
import com.valmelia.sdp.domain.ServiceType;
import com.valmelia.sdp.domain.event.Event;
import com.valmelia.sdp.domain.event.UplinkEventMessageHandleImpl;
import com.valmelia.sdp.sensors.SensorMonitorListener;
import com.valmelia.sdp.sensors.WakeupStateEnum;
import com.valmelia.util.TTLProperties;
import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.DsptUplinkMessage;
import com.wirelesscar.ngtp.dspt.api.Timestamp;

import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Future;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.microedition.location.LocationException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Serves both as the event manager and as a sensor listener, so wakeup and power mode changes
 * reach it directly.
 */
class SDPEventManagerImpl implements SDPEventManager, SensorMonitorListener {
	private static Logger logger = LoggerFactory
			.getLogger(SDPEventManagerImpl.class);

	/**
	 * Maps an Integer service type to its single Event; a later put for the same type replaces the
	 * earlier event. It is persisted as a whole by storeEventMap.
	 */
	private ConcurrentMapWrapper serviceTypeIntToEventMap = null;
	private TUSender tuSender;
	private SMSReceiver smsReceiver;
	private TUReceiver tuReceiver;
	private DequeueDsptDownlinkMessageRunnable dequeueDsptDownlinkMessage;
	private EventHandlerListenerLocator listenerLocator;
	private OnOffControlManager onOffControlMgr;
	/**
	 * Null until the first wakeupSensorDataChanged call. It is volatile so a value written by the
	 * sensor callback is seen when startListeningForSMS reads it.
	 */
	private volatile WakeupStateEnum wakeupState;
	/**
	 * Becomes true once setListener gets a non-empty set and is never reset in this class, not
	 * even by removeListener.
	 */
	private volatile boolean haveListener;

	protected Future future;

	/**
	 * Does no setup; init must be called before any other method.
	 */
	public SDPEventManagerImpl() {
	}

	public void init(TUSender tuSender, TUReceiver tuReceiver,
			SMSReceiver smsReceiver,
			EventHandlerListenerLocator listenerLocator,
			OnOffControlManager onOffControlMgr) throws SDPClientException {
		this.onOffControlMgr = onOffControlMgr;
		this.smsReceiver = smsReceiver;
		this.tuSender = tuSender;
		this.tuReceiver = tuReceiver;

		// register on/off control manager as a TU sender listener
		this.tuSender.addTUSenderProcessingDoneListener(onOffControlMgr);

		// register on/off control manager as a TU receiver listener
		this.tuReceiver.addTUReceiverProcessingStartedListener(onOffControlMgr);

		// Uses the same record store key that storeEventMap writes under, so saving and loading
		// stay paired.
		serviceTypeIntToEventMap = ProjectSDPClientFactory.getConcurrentMap(RecordStoreKeyEnum.SERVICE_TYPE_TO_EVENT_MAP);

		// The SVLA event is saved on its own by storeIfSvla; when found it overwrites whatever the
		// map holds for the SVLA service type.
		Event svla = RecordStoreManagerImpl.get().restoreSVLA();
		if (svla != null) {
			logger.debug("Successfully deserialized SVLA: " + svla);
			serviceTypeIntToEventMap.put(ServiceType.SVLA.getType(), svla);
		} else {
			logger.debug("SVLA was not found in RMS");
		}

		// clear from serviceTypeIntToMap expired Events upon startup of Event
		// Manager
		clearExpiredEvents();

		// The sender is started with the same locator that setListener later fills with listeners
		// per service type.
		this.tuSender.start(listenerLocator);
		this.listenerLocator = listenerLocator;
		// remember that this method does not start listening to SMS. The method
		// setListener does that.
	}

	/**
	 * Any Throwable, such as a ClassCastException from a non-Integer element, is logged and
	 * wrapped in SDPClientException.
	 */
	public void setListener(EventHandlerListener listener, Set serviceTypesInt)
			throws SDPClientException {
		try {
			Iterator serviceTypeIterator = serviceTypesInt.iterator();
			while (serviceTypeIterator.hasNext()) {
				Integer serviceTypeInt = (Integer) serviceTypeIterator.next();
				ServiceType serviceType = ServiceType
						.getTypeForInt(serviceTypeInt.intValue());
				logger.debug("setListener: add entry to Map for serviceType: "
						+ serviceType.getName() + " "
						+ serviceTypeInt.intValue() + "]");
				listenerLocator.put(serviceType, listener);
			}
			// An empty set registers nothing and leaves SMS listening untouched.
			if (serviceTypesInt.size() > 0) {
				logger.debug("Start Listenenig on SMS");
				haveListener = true;

				// start listening for SMS upon receipt of first Listener.
				startListeningForSMS();
			}
		} catch (Throwable e) {
			logger.error("", e);
			throw new SDPClientException(e);
		}
	}

	/**
	 * Synchronized because both setListener and wakeupSensorDataChanged call it. For example, a
	 * wakeup state that arrives before any listener returns without effect, and the later
	 * setListener call then starts SMS. smsReceiver.init runs again on every later call that
	 * passes the check, while the dequeue thread is created only once.
	 */
	protected synchronized void startListeningForSMS() throws SDPClientException {
		logger.debug("startListeningForSMS haveListener: " + haveListener);
		logger.debug("startListeningForSMS wakeupState: " + wakeupState);
		if (haveListener && (wakeupState != null)) {
			smsReceiver.init(wakeupState);
			startThreadToDequeueDSPTDownlinkMessage(tuReceiver);
		}
	}

	/**
	 * Copies the locator's keys into a new list, so callers can change the list without touching
	 * the locator.
	 */
	protected ArrayList getRegisteredServiceTypes() {
		Set serviceTypeSet = listenerLocator.keySet();
		ArrayList serviceTypesList = new ArrayList();

		Iterator iter = serviceTypeSet.iterator();
		while (iter.hasNext()) {
			ServiceType st = (ServiceType) iter.next();
			serviceTypesList.add(st);
		}
		return serviceTypesList;
	}

	private void startThreadToDequeueDSPTDownlinkMessage(TUReceiver tuReceiver)
			throws SDPClientException {
		// The runnable field doubles as the started flag, so later calls return here. Only destroy
		// clears it.
		if (dequeueDsptDownlinkMessage != null) {
			logger.debug("thread to listen for downlink messages already exists");
			return;
		}

		try {
			ExecutorService dequeueDsptDownlinkMessageExecutor = ProjectSDPClientFactory
					.getEventMgrExecutor();
			// The runnable gets this manager and the receiver and is submitted to the factory's
			// shared event manager executor.
			dequeueDsptDownlinkMessage = new DequeueDsptDownlinkMessageRunnable(
					tuReceiver, this);
			dequeueDsptDownlinkMessageExecutor
					.submit(dequeueDsptDownlinkMessage);
		} catch (Throwable e) {
			logger.error("", e);
			throw new SDPClientException(e);
		}
	}

	/**
	 * Dispatches a newly received DSPT message to the event stored for its
	 * service type, handling downlink and control messages.
	 * 
	 * @param dsptMessageWrapper
	 * @throws com.valmelia.sdp.common.SDPClientException
	 */
	public void onNotifyNewDSPTMessage(SDPMessage dsptMessageWrapper)
			throws SDPClientException {
		Event event = null;
		try {
			// The message type picks the handler; any type other than downlink or control is
			// ignored after logging.
			DsptMessageType messageType = DsptMessageType.getDsptMessageType(dsptMessageWrapper);
			ServiceType localDsptMessageServiceType = ServiceType.getTypeForInt(dsptMessageWrapper.getDsptMessage().getServiceType());
			logger.info("received New DSPT message: "+ dsptMessageWrapper.toString());

			// Events are looked up by service type alone, so every message of one service type
			// lands in the same event. The event may be null here, and each handler treats null
			// differently.
			event = (Event) serviceTypeIntToEventMap.get(localDsptMessageServiceType.getType());
			if (messageType == DsptMessageType.DSPT_DOWNLINK_MESSAGE) {
				handleDownlinkMessage(dsptMessageWrapper, event);
			} else if (messageType == DsptMessageType.DSPT_CONTROL_MESSAGE) {
				handleControlMessage(dsptMessageWrapper, event);
			}
		} catch (SDPClientException e) {
			logger.error("onNotifyNewDSPTMessage failed", e);
			throw e;
		} catch (Throwable e) {
			logger.error("onNotifyNewDSPTMessage failed2 ", e);
			throw new SDPClientException(e);
		} 
	}

	private void sendErrorToDspt(Event event, Exception e)
			throws SDPClientException {
		// Builds a control message of type 2 through the event, carrying the exception text as
		// bytes in the platform default charset.
		DelayedMessage dsptUplinkErrorMessageWrapper = event.createDsptControlMessage(2, e.getMessage().getBytes());
		tuSender.putDsptUplinkMessage(dsptUplinkErrorMessageWrapper);
	}

	private void handleControlMessage(SDPMessage dsptMessageWrapper,
			Event event) throws SDPClientException, RemoteException {
		// Type 5 terminates the event and removes it from the map, type 0 is added to the event
		// like a downlink message, and other types are ignored.
		DsptControlMessage dsptControlMessage = (DsptControlMessage) dsptMessageWrapper.getDsptMessage();
		try {
			if (event == null) {
				throw new EventNotFoundException("SDPClient: Event not found");
			}

			if (dsptControlMessage.getMessageType() == 5) {
				logger.info("Received a TERMINATE_EVENT message for: "+ dsptMessageWrapper.toString());
				event.terminateEvent();
				serviceTypeIntToEventMap.remove(dsptControlMessage.getServiceType());
			} else if (dsptControlMessage.getMessageType() == 0) {
				event.addDsptDownlinkMessage(dsptMessageWrapper);
			}
		} catch (EventNotFoundException e) {
			logger.error(e.getMessage(), e);
			// This event is built from the incoming message only to address the error reply; it is
			// not put in the map.
			event = Event.createEvent(dsptMessageWrapper);
			sendErrorToDspt(event, e);
		} catch (ListenerNotRegisteredException e) {
			logger.error(e.getMessage());
			sendErrorToDspt(event, e);
		}
	}

	private void handleDownlinkMessage(SDPMessage dsptMessageWrapper, Event event)
			throws SDPClientException {
		logger.info("handleDownlinkMessage");

		// Unlike a control message, a downlink message for an unknown service type creates and
		// registers a new event.
		if (event == null) {
			event = Event.createEvent(dsptMessageWrapper);
			addEventToMap(event);
		}

		try {
			// add the downlink message to the event
			event.addDsptDownlinkMessage(dsptMessageWrapper);

			// if message is for SVLA then store it to record store
			storeIfSvla(event);
		} catch (ListenerNotRegisteredException e) {
			// On a missing listener the error goes back to the dispatcher, and storeIfSvla is
			// skipped.
			sendErrorToDspt(event, e);
		}
	}

	/**
	 * Saves the event through the record store only when its handle's service type is SVLA, and
	 * ignores null. Callers run it after changing an event so the saved copy follows it.
	 */
	private void storeIfSvla(Event event) {
		if (event == null) {
			return;
		}

		if (event.getEventHandle().getServiceType() == ServiceType.SVLA.getType()) {
			RecordStoreManagerImpl.get().storeSVLA(event);
		}
	}

	public DsptMessage getDownlinkEventMessage(
			DownlinkEventMessageHandle eventMessageHandle)
			throws SDPClientException {
		logger.info("getDownlinkEventMessage " + eventMessageHandle);
		EventHandle eventHandle = eventMessageHandle.getEventHandle();
		// A missing event raises SDPClientException naming the service type; otherwise the event
		// finds the message for the handle.
		Event event = (Event) serviceTypeIntToEventMap.get(eventHandle.getServiceType());
		if (event == null) {
			throw new SDPClientException("Event not found for ServiceType "
					+ ServiceType.getTypeForInt(eventHandle.getServiceType()).getName());
		}
		return event.getDsptDownlinkMessage(eventMessageHandle);
	}

	public void sendStatelessEvent(ServiceType serviceType, byte[] serviceData,
			WCarSvcVersion serviceDataProtocolVersion) throws SDPClientException {
		logger.info("sendStatelessEvent for " + serviceType.getName());

		Timestamp timestamp = SDPCommonFactory.getNGTPTimestamp();
		// TTL in seconds is the configured hours for this service type times Event.SEC_IN_HOUR;
		// for example, 2 hours gives 2 * SEC_IN_HOUR.
		int ttlSec = TTLProperties.getTTLHours(serviceType.getType()) * Event.SEC_IN_HOUR;

		// This event is never put in the map; it exists only to build one uplink message, which is
		// flagged stateless before it is queued.
		Event event = Event.createEvent(serviceType.getType(), timestamp.getDate(), false, null, ttlSec, null);		
		DelayedMessage dsptUplinkMessageWrapper = event.createDsptUplinkMessage(serviceData, serviceDataProtocolVersion);
		dsptUplinkMessageWrapper.setStateless(true);
		logger.debug("Call TUSender to enqueue DSPTUplinkMessage for serviceType "
				+ dsptUplinkMessageWrapper.getDsptMessage().getServiceType());
		tuSender.putDsptUplinkMessage(dsptUplinkMessageWrapper);
	}

	public EventHandle createStatefulEvent(ServiceType serviceType)
			throws InterruptedException, SecurityException,
			IllegalArgumentException, LocationException {
		logger.info("createStatefulEvent for " + serviceType.getName());

		Timestamp timestamp = SDPCommonFactory.getNGTPTimestamp();
		int ttlSec = TTLProperties.getTTLHours(serviceType.getType()) * Event.SEC_IN_HOUR;

		// Built the same way as in sendStatelessEvent, but this event is registered in the map,
		// replacing any event of that service type, and saved if it is SVLA.
		Event event = Event.createEvent(serviceType.getType(), timestamp.getDate(), 
				false, null, ttlSec, null);
		EventHandle eventHandle = addEventToMap(event);
		storeIfSvla(event);
		return eventHandle;
	}

	protected EventHandle addEventToMap(Event event) {
		EventHandle eventHandle = event.getEventHandle();
		// Keyed by the handle's service type, so a second event of the same type replaces the
		// first.
		serviceTypeIntToEventMap.put(eventHandle.getServiceType(), event);
		return eventHandle;
	}

	/*
	 * Sends a terminate control message for the event of the given handle
	 * and removes the event from the map.
	 */
	public void terminateEvent(EventHandle eventHandle)
			throws SDPClientException {
		logger.info("terminateEvent " + eventHandle);

		Event event = (Event) serviceTypeIntToEventMap.get(eventHandle.getServiceType());
		if (null != event) {
			// The terminate control message (type 5, no payload) is queued before the event leaves
			// the map.
			DelayedMessage dsptControlMessageWrapper = event.createDsptControlMessage(5, null);
			tuSender.putDsptUplinkMessage(dsptControlMessageWrapper);

			serviceTypeIntToEventMap.remove(eventHandle.getServiceType());
		} else {
			throw new SDPClientException("Event Not found "+ eventHandle);
		}
	}

	public void sendDataTU(EventHandle eventHandle, byte[] serviceData,
			WCarSvcVersion serviceDataProtocolVersion) throws SDPClientException {
		logger.info("sendDataTU: " + eventHandle);
		Event event = (Event) serviceTypeIntToEventMap.get(eventHandle.getServiceType());
		if (event != null) {
			logger.debug("Found event in the map: " + event.toString());
			DelayedMessage dsptUplinkMessageWrapper = event.createDsptUplinkMessage(serviceData, serviceDataProtocolVersion);
			// The event is saved after the message is created and before it is queued.
			storeIfSvla(event);
			tuSender.putDsptUplinkMessage(dsptUplinkMessageWrapper);
		} else {
			throw new SDPClientException("Event not found: " + eventHandle);
		}
	}

	public UplinkEventMessageHandle requestCRQMNumber(EventHandle eventHandle,
			byte[] serviceData, WCarSvcVersion serviceDataProtocolVersion)
			throws SDPClientException {
		logger.info("getCRQMNumber for " + eventHandle.getServiceType());

		Event event = (Event) serviceTypeIntToEventMap.get(eventHandle.getServiceType());
		if (event != null) {
			DelayedMessage dsptUplinkMessageWrapepr = event.createDsptUplinkMessage(serviceData, serviceDataProtocolVersion);
			// Flags the message as a CRQM request. The returned handle is built from the event
			// handle and the queued uplink message, and the event is not saved here even for SVLA.
			dsptUplinkMessageWrapepr.setCrqmRequest(true);
			tuSender.putDsptUplinkMessage(dsptUplinkMessageWrapepr);
			return UplinkEventMessageHandleImpl.createUplinkMessageHandler(eventHandle, (DsptUplinkMessage) dsptUplinkMessageWrapepr.getDsptMessage());
		} else {
			throw new SDPClientException("Event Not found " + eventHandle);
		}
	}

	protected void clearExpiredEvents() {
		// Walks the entry set and removes each entry whose event reports expired; the keys are
		// Integer service types.
		Set entrySet = serviceTypeIntToEventMap.entrySet();
		Iterator iter = entrySet.iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Event event = (Event) entry.getValue();
			if (event.expired()) {
				Integer key = (Integer) entry.getKey();
				serviceTypeIntToEventMap.remove(key);
				logger.debug("Expired Event has been removed from the map, "
						+ "service type: "
						+ ServiceType.getTypeForInt(key.intValue()).getName());
			}
		}
	}

	protected int getEventsCount() {
		return this.serviceTypeIntToEventMap.size();
	}

	protected Event getEvent(Integer st) {
		// Returns null when no event is mapped for the service type.
		return (Event) this.serviceTypeIntToEventMap.get(st);
	}

	/*
	 * cleans up the Event Manager Listeners, Events 
	 */
	public void destroy() {
		// The event map is saved first, before the dequeue thread, receivers and sender are shut
		// down.
		storeEventMap();
		if (dequeueDsptDownlinkMessage != null) {
			logger.debug("stopping dequeueDsptDownlinkMessage");
			dequeueDsptDownlinkMessage.exitThread();
			// Clearing the field lets a later startListeningForSMS create a fresh dequeue thread.
			dequeueDsptDownlinkMessage = null;
		}

		// now shutdown the TUReceiver Message Queue
		tuReceiver.destroy();

		// stop the TU sender
		tuSender.stop();

		// shut down the SMS receiver
		smsReceiver.destroy();
	}

	/* Serialize the serviceTypeIntToEventMap for back up purpose */
	public void storeEventMap() {
		// Writes the whole map under the key that init reads it from.
		RecordStoreManagerImpl.get().store(serviceTypeIntToEventMap, RecordStoreKeyEnum.SERVICE_TYPE_TO_EVENT_MAP);
	}

	public void ackDownlinkMessage(DownlinkEventMessageHandle downlinkEventMessageHandle) throws SDPClientException {
		logger.info("ackDownlinkMessage " + downlinkEventMessageHandle);
		Event event = (Event) serviceTypeIntToEventMap.get(downlinkEventMessageHandle.getEventHandle().getServiceType());
		if (event != null) {
			// The event records the acknowledgement, then an SVLA event is saved again.
			event.ackDownlinkMessage(downlinkEventMessageHandle);
			storeIfSvla(event);
		} else {
			throw new SDPClientException("Event Not found "
					+ downlinkEventMessageHandle);
		}
	}

	public void removeListener(EventHandlerListener listener,
			Set serviceTypeInt) {
		if (listener == null) {
			logger.debug("Cannot remove a null listener");
			return;
		}

		// Listeners are matched by class name rather than identity, so any listener of the same
		// class registered for a listed service type is removed.
		String className = listener.getClass().getName();
		Iterator serviceTypeIterator = serviceTypeInt.iterator();

		// remove listeners automatically from locator map
		// if listeners' classname matches.
		while (serviceTypeIterator.hasNext()) {
			Integer stInt = (Integer) serviceTypeIterator.next();
			ServiceType serviceType = ServiceType.getTypeForInt(stInt
					.intValue());
			EventHandlerListener listInMap = listenerLocator
					.get(serviceType);

			if (listInMap != null) {
				String listInMapClassName = listInMap.getClass().getName();
				if (listInMapClassName.equals(className)) {
					listenerLocator.remove(serviceType);
				}
			}
		}
	}

	/**
	 * Notification of wake-up sensor state change. Records the new state,
	 * passes it to the on/off control manager and tries to start listening
	 * for SMS.
	 * 
	 * @param wakeupState
	 */
	public void wakeupSensorDataChanged(WakeupStateEnum wakeupState) {
		logger.debug("wakeupSensorDataChanged " + wakeupState);
		// The state is stored before startListeningForSMS reads it. Failures in starting SMS are
		// only logged and do not reach the sensor.
		this.wakeupState = wakeupState;
		onOffControlMgr.setState(wakeupState, null);
		try {
			startListeningForSMS();
		} catch (Throwable e) {
			logger.error("Error trying to start SMS thread", e);
		}
	}

	/**
	 * Passes the power mode change to the on/off control manager.
	 * 
	 * @param powerState
	 */
	public void powermodeSensorDataChanged(PowerModeStateEnum powerState) {
		// Passes null for the wakeup part, just as wakeupSensorDataChanged passes null for the
		// power part.
		onOffControlMgr.setState(null, powerState);
	}

	protected WakeupStateEnum getWakeupState() {
		return wakeupState;
	}
	
}

/*
 * Holds the client-side state of one DSPT event: its handle, TTL, backend URL location, last
 * uplink and downlink counts, pending SMS downlink counts and the downlink messages stored by
 * handle. Incoming messages pass through addDownlinkMessageNoListener, which stores them and
 * updates the counts, location and SMS queue. addDsptDownlinkMessage then notifies the listener
 * registered for the event's service type, which reads messages with getDsptDownlinkMessage and
 * removes them with ackDownlinkMessage. Outgoing uplink and control messages each take the next
 * uplink count, the last downlink count and the oldest queued SMS count, and are wrapped with
 * their target URL. Control messages and any uplink after the first need a known event location.
 */
package com.valmelia.sdp.domain.event;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.http.HttpFactory;
import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.EventHandlerListener;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.impl.DownlinkEventMessageHandleImpl;
import com.valmelia.sdp.common.impl.EventHandleImpl;
import com.valmelia.sdp.common.impl.WCarSvcVersion;
import com.valmelia.sdp.domain.ConcurrentMapWrapper;
import com.valmelia.sdp.domain.DelayedMessage;
import com.valmelia.sdp.domain.SDPMessage;
import com.valmelia.sdp.domain.ServiceType;
import com.valmelia.sdp.domain.Vehicle;
import com.valmelia.sdp.interfaces.AqLocation;
import com.valmelia.sdp.interfaces.AqLocationProvider;
import com.valmelia.sdp.sdptuclient.ListenerNotRegisteredException;
import com.valmelia.sdp.sdptuclient.ProjectSDPClientFactory;
import com.valmelia.util.SDPClientProperties;
import com.valmelia.util.TTLProperties;
import com.valmelia.util.Utilities;
import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.DsptUplinkMessage;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;
import com.wirelesscar.ngtp.dspt.api.MessageCount;
import com.wirelesscar.ngtp.dspt.api.MobileDeviceIdentifier;
import com.wirelesscar.ngtp.dspt.api.Position;
import com.wirelesscar.ngtp.dspt.api.Timestamp;
import com.wirelesscar.ngtp.dspt.api.Version;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import javax.microedition.location.LocationException;
import javax.microedition.location.QualifiedCoordinates;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class Event implements Serializable {

	private static final transient Logger logger = LoggerFactory
			.getLogger(Event.class);

	/**
	 * Converts the TTL hours from TTLProperties into seconds, for example 2 hours becomes 7200
	 * seconds.
	 */
	public static final int SEC_IN_HOUR = 3600; // 1 hr

	/**
	 * Divides millisecond times down to whole seconds in expired().
	 */
	private static final int MS_COEFF = 1000;

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the location provider's getLocation when reading the vehicle position.
	 */
	private static final int TIMEOUT = 20;

	/** store downlink messages for the event */
	private ConcurrentMapWrapper downlinkEMHToMsgMap = new ConcurrentMapWrapper();

	/*
	 * The last uplink message uplinkCount. This is uplink uplinkCount of the
	 * last DSPT message sent on this event
	 */
	private int uplinkCount;

	/*
	 * The last received uplinkCount. This is uplink uplinkCount of the last
	 * DSPT message received on this event
	 */
	private int downlinkCount;

	/**
	 * URL location of the event on the backend. It stays null until a constructor argument,
	 * setEventLocation or a downlink carrying a location supplies one.
	 */
	private String eventLocation;

	/**
	 * Compared in expired() with the whole seconds elapsed since the event handle's date.
	 */
	private int eventTtlSeconds;

	/**
	 * Copied onto every outgoing uplink and control message wrapper.
	 */
	private String dsptEventId;

	/**
	 * Supplies the creation date, service type and backend-initiated flag that every outgoing
	 * message and expiry check reads.
	 */
	private EventHandle eventHandle;

	/**
	 * Transient, so it is null after deserialization as well as on a new object; always reach it
	 * through getDownlinkCntStringsArray.
	 */
	private transient ArrayList downlinkCountStrings;

	/**
	 * The TTL comes from the service type's configured hours times 3600, for example 24 hours
	 * gives 86400 seconds. Because the date is the event creation time carried in the message,
	 * expiry counts from when the event was created, not from when this client received it.
	 */
	public static Event createEvent(SDPMessage dsptMessageWrapper) {

		DsptMessage dsptMessage = dsptMessageWrapper.getDsptMessage();

		Date date = dsptMessage.getEventCreationTime().getDate();
		String eventLocation = dsptMessageWrapper.getDsptEventUrlLocation();
		boolean isBackendInitiated = dsptMessage.isEventBackendInitiated();
		int servicetype = dsptMessage.getServiceType();

		int ttlSec = TTLProperties.getTTLHours(servicetype) * SEC_IN_HOUR;
		logger.debug("Got ttl for service type " + servicetype + " ttlSec "
				+ ttlSec);
		String eventId = dsptMessageWrapper.getDsptEventId();

		return createEvent(servicetype, date, isBackendInitiated, eventId,
				ttlSec, eventLocation);
	}

	/**
	 * The constructor takes eventLocation before eventId, so this method reorders the two
	 * arguments.
	 */
	public static Event createEvent(int servicetype, Date date,
			boolean isEventBackendInitiated, String eventId, int ttlSec,
			String eventLocation) {

		return new Event(servicetype, date, isEventBackendInitiated,
				eventLocation, eventId, ttlSec);
	}

	/**
	 * Pre-increments, so the first call returns 1. createDsptUplinkMessage treats 1 as the first
	 * uplink of a TU initiated event. No wrap happens here; the value is reduced modulo 256 only
	 * when it is written into a MessageCount.
	 */
	protected int incrementUplinkCount() {
		return (++uplinkCount);
	}

	protected int getUplinkCount() {
		return (uplinkCount);
	}

	/**
	 * Both counts start at 0, which createDsptControlMessage reads as "no uplink sent yet". The
	 * Boolean flag is unboxed, so it must not be null.
	 */
	private Event(int serviceType, Date date, Boolean isEventBackendInitiated,
			String eventLocation, String eventId, int ttlSec) {

		this.eventLocation = eventLocation;
		this.eventTtlSeconds = ttlSec;

		eventHandle = EventHandleImpl.getEventHandle(date,
				isEventBackendInitiated.booleanValue(), serviceType);
		this.dsptEventId = eventId;
	}

	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	@Override
	public String toString() {
		return "Event [uplinkCount=" + uplinkCount + ", downlinkCount="
				+ downlinkCount + ", eventLocation=" + eventLocation
				+ ", EventHandle=" + eventHandle + "]";
	}

	/**
	 * Checks whether the event is still valid. If it is expired, then should
	 * return true, otherwise false.
	 * 
	 * @return true if event TTL has expired
	 */
	public boolean expired() {

		// Works in whole seconds. With an origin of 1000 s and a TTL of 3600, a current time of
		// 4599 is not expired, while 4600 is expired because reaching the limit exactly counts as
		// expired.
		int ttlSec = getTTLSec();

		// determine when the event has originated
		Date originDate = eventHandle.getDate();
		long originTime = originDate.getTime();
		originTime /= MS_COEFF; // convert to seconds

		// check the current date
		Date currentDate = new Date();
		long currentTime = currentDate.getTime();
		currentTime /= MS_COEFF; // convert to seconds

		// determine whether the event is expired
		if ((originTime + ttlSec) > currentTime) {
			logger.debug("Event not expired "
					+ getServiceType().getType());
			return false;
		} else {
			logger.debug("Event expired "
					+ getServiceType().getType());
			return true;
		}
	}

	protected void setTTLSec(int ttlSec) {
		this.eventTtlSeconds = ttlSec;
	}

	private int getTTLSec() {
		return this.eventTtlSeconds;
	}

	/**
	 * Builds the handle from the event handle carried by the incoming message itself, not from
	 * this.eventHandle, and stores the wrapper under it. The downlink count is replaced by the
	 * message's value rather than kept at a maximum. A null location in the message leaves the
	 * current location unchanged. Each SMS downlink count is queued in arrival order for later
	 * outgoing messages to consume.
	 */
	protected DownlinkEventMessageHandle addDownlinkMessageNoListener(
			SDPMessage dsptMessageWrapper) {

		DownlinkEventMessageHandle eventMessageHandle = DownlinkEventMessageHandleImpl
				.createDownlinkMessageHandler(EventHandleImpl
						.getEventHandle(dsptMessageWrapper.getDsptMessage()),
						dsptMessageWrapper.getDsptMessage());

		logger.debug("Added downlink message into the map, For the event handle: \n"
				+ eventMessageHandle);
		downlinkEMHToMsgMap.put(eventMessageHandle, dsptMessageWrapper);

		// update the downlinkCount
		downlinkCount = dsptMessageWrapper.getDsptMessage().getMessageCount()
				.getDownlinkCount();

		// overwrite event location
		if (dsptMessageWrapper.getDsptEventUrlLocation() != null) {
			this.eventLocation = dsptMessageWrapper.getDsptEventUrlLocation();
		}
		String smsDownlinkCount = dsptMessageWrapper.getSMSDownlinkCount();
		if (smsDownlinkCount != null) {
			getDownlinkCntStringsArray().add(smsDownlinkCount);
		}

		return eventMessageHandle;
	}

	/**
	 * Creates the list lazily because the transient field starts out null.
	 */
	private ArrayList getDownlinkCntStringsArray() {
		if (downlinkCountStrings == null) {
			downlinkCountStrings = new ArrayList();
		}
		return downlinkCountStrings;
	}

	/**
	 * The message is stored and the counts and location are updated before the listener is looked
	 * up. If no listener is registered, the message therefore stays in the map.
	 * ListenerNotRegisteredException is rethrown as-is, while a RemoteException or any other
	 * Throwable is logged and wrapped in SDPClientException.
	 */
	public void addDsptDownlinkMessage(SDPMessage dsptMessageWrapper)
			throws SDPClientException, ListenerNotRegisteredException {

		logger.debug("addDsptDownlinkMessage");
		DownlinkEventMessageHandle eventMessageHandle = null;
		try {
			eventMessageHandle = addDownlinkMessageNoListener(dsptMessageWrapper);
			EventHandlerListener listener = getListener();

			if (listener == null) {
				throw new ListenerNotRegisteredException(
						"No listener registered with SDPClient for service type "
								+ eventHandle.getServiceType());
			}

			logger.debug("Notifying listener, eventMessageHandle: "
					+ eventMessageHandle);
			listener.notify(eventMessageHandle);

		} catch (ListenerNotRegisteredException e) {
			logger.error("", e);
			throw e;
		} catch (RemoteException e) {
			logger.error("", e);
			throw new SDPClientException(e);
		} catch (Throwable e) {
			logger.error("", e);
			throw new SDPClientException(e);
		}
	}

	/**
	 * Fails if the handle was never added or has already been acknowledged. It returns the inner
	 * DSPT message rather than the stored wrapper.
	 */
	public DsptMessage getDsptDownlinkMessage(
			DownlinkEventMessageHandle eventMessageHandle)
			throws SDPClientException {

		SDPMessage delayedMessage = (SDPMessage) downlinkEMHToMsgMap
				.get(eventMessageHandle);
		logger.debug("Got delayedMessage from the map: " + delayedMessage);
		logger.debug("Got event handle from the map: " + eventMessageHandle);

		if (delayedMessage == null) {
			throw new SDPClientException(
					"Message not found. EventMessageHandle: "
							+ eventMessageHandle);
		}

		return delayedMessage.getDsptMessage();

	}

	/**
	 * Returns latitude and longitude only. Any exception from the provider propagates, and
	 * initDsptMessageFlags replaces the position with UNKNOWN_POSITION.
	 */
	private Position getBasicPosition() throws LocationException,
			SecurityException, IllegalArgumentException {
		Position position = Position.UNKNOWN_POSITION;

		AqLocationProvider lp = FactoryOfFactories.getSDPClientFactory()
				.getLocationProvider();

		AqLocation loc = lp.getLocation(TIMEOUT);

		QualifiedCoordinates coord = loc.getQualifiedCoordinates();

		position = new Position(coord.getLatitude(), coord.getLongitude());

		return position;
	}

	/**
	 * The event timestamp comes from the event handle and the message creation time from the
	 * current creation time, so the two usually differ.
	 */
	public DelayedMessage createDsptUplinkMessage(byte[] serviceData,
			WCarSvcVersion serviceDataProtocolVersion) throws SDPClientException {

		logger.info("in createDsptUplinkMessage");

		MessageCoder messageCoder = ProjectSDPClientFactory.getDSPTMessageCoder();

		// create a timestamp from the eventHandle’s date
		Date date = eventHandle.getDate();
		Timestamp timestamp = Timestamp.fromDate(date);
		logger.debug("Date from timestamp: " + timestamp.getDate());

		DsptUplinkMessage uplinkMsg = messageCoder.createUplinkMessage(
				eventHandle.getServiceType(), Vehicle.getVin(), timestamp,
				eventHandle.isEventBackendInitiated());

		Timestamp msgTimestamp = Utilities.getCreationTime();
		uplinkMsg.setMessageCreationTime(msgTimestamp);

		// increase uplinkCount from event
		int uplinkCountLocal = incrementUplinkCount();
		// Both counts wrap into one byte. For example, uplink count 256 with downlink count 300 is
		// sent as 0 and 44. The count is incremented before the flag setup and URL checks below,
		// so a call that later throws still uses up a count.
		uplinkMsg.setMessageCount(new MessageCount(uplinkCountLocal % 256,
				downlinkCount % 256));

		Version dsptVersionFromClientSVCVersion = new Version(
				serviceDataProtocolVersion.getMajor(),
				serviceDataProtocolVersion.getMinor());
		uplinkMsg.setServiceData(serviceData,
				dsptVersionFromClientSVCVersion,
				SDPClientProperties.getApplicationEncodingType());

		// init some dspt message flags
		initDsptMessageFlags(uplinkMsg);

		DelayedMessage dsptUplinkMessageWrapper = ProjectSDPClientFactory
				.createDelayed(uplinkMsg);
		dsptUplinkMessageWrapper.setDsptEventUrlLocation(this.eventLocation);

		// Routing rules: for a TU initiated event, the first uplink goes to the create-event URL
		// even while the location is still null, and later uplinks go to the event's uplink URL. A
		// backend initiated event always needs a known location.
		boolean isSHInitiated = eventHandle.isEventBackendInitiated();

		// set URL location if this is a message for SH or TU initiated events
		if (isSHInitiated == false) {
			if (uplinkCountLocal == 1) {
				// if uplinkCount is 1 - send to createEvent URL
				String urlAddress = HttpFactory.getCreateEventUrl();
				dsptUplinkMessageWrapper.setUrlAddress(urlAddress);
			} else {
				if (eventLocation == null) {
					throw new SDPClientException(
							"DSPT Event has not been created: cannot send uplink message to an uplink URL");
				}
				String urlAddress = HttpFactory
						.getUplinkMessageURL(eventLocation);
				dsptUplinkMessageWrapper.setUrlAddress(urlAddress);
			}
		} else {

			if (eventLocation == null) {
				throw new SDPClientException(
						"Unknown event location. Cannot send uplink message to"
								+ " SI initiated event");
			}
			String urlAddress = HttpFactory.getUplinkMessageURL(eventLocation);
			dsptUplinkMessageWrapper.setUrlAddress(urlAddress);
		}

		dsptUplinkMessageWrapper.setDsptEventId(dsptEventId);
		// Only the oldest queued SMS downlink count is consumed, one per outgoing message.
		if (getDownlinkCntStringsArray().size() > 0) {
			String smsDownlinkCount = (String) getDownlinkCntStringsArray()
					.remove(0);
			dsptUplinkMessageWrapper.setSMSDownlinkCount(smsDownlinkCount);
		}
		logger.debug(toString());
		return dsptUplinkMessageWrapper;
	}

	/**
	 * All three flags are set to false. A failure to get the position is tolerated and replaced
	 * with UNKNOWN_POSITION. Any other failure, including an exception from getMDN or getMEID, is
	 * wrapped in MessageInitializationException.
	 */
	private void initDsptMessageFlags(DsptUplinkMessage uplinkMsg)
			throws MessageInitializationException {
		try {
			uplinkMsg.setCrqmRequest(false);
			uplinkMsg.setStateless(false);
			uplinkMsg.setAckRequired(false);

			int lang = FactoryOfFactories.getSDPClientFactory()
					.getHMILanguage();
			uplinkMsg.setHMILanguage(lang);

			// getting current position
			try {
				uplinkMsg.setBasicPosition(getBasicPosition());
			} catch (Exception e) {

				logger.error("Exception whie calling Location: "
						+ e.getMessage());
				uplinkMsg.setBasicPosition(Position.UNKNOWN_POSITION);
			}

			MobileDeviceIdentifier mdid = new MobileDeviceIdentifier();
			mdid.setPublicAddress(Vehicle.getMDN());

			mdid.setEquipmentIdentifier(Vehicle.getMEID());

			uplinkMsg.setMobileDeviceIdentifier(mdid);

		} catch (Throwable e) {
			throw new MessageInitializationException(
					"Failed to add all required data to the uplink message ", e);
		}
	}

	/**
	 * Builds a control message with the same event timestamp, count handling and SMS count
	 * handling as an uplink. It always targets the uplink URL and never the create-event URL.
	 */
	public DelayedMessage createDsptControlMessage(int messageType,
			byte[] notificationData) throws SDPClientException {

		logger.info("in createDsptControlMessage");
		MessageCoder messageCoder = ProjectSDPClientFactory
				.getDSPTMessageCoder();

		// create a timestamp from the eventHandle’s date
		Date date = eventHandle.getDate();

		DsptControlMessage controlMsg = messageCoder.createControlMessage(
				eventHandle.getServiceType(), Vehicle.getVin(),
				Timestamp.fromDate(date), eventHandle.isEventBackendInitiated());

		controlMsg.setMessageType(messageType);
		controlMsg.setNotificationData(notificationData);

		Timestamp msgTimestamp = Utilities.getCreationTime();
		controlMsg.setMessageCreationTime(msgTimestamp);

		// a control message cannot open a new TU initiated event; checked before
		// the message takes the event's next uplink count and SMS count
		if ((getUplinkCount() == 0)
				&& (!eventHandle.isEventBackendInitiated())) {
			throw new SDPClientException(
					"Cannot send control message to create new TU initiated event");
		}

		// A location is required even for backend initiated events. Like the check above it, this
		// runs before the increment, so a rejected call leaves the uplink count unchanged.
		if (eventLocation == null) {
			throw new SDPClientException(
					"DSPT Event has not been created: cannot send uplink message to an uplink URL");
		}

		// increase uplinkCount from event
		int uplinkCount = incrementUplinkCount();
		logger.debug("uplinkCount now is: " + uplinkCount);
		controlMsg.setMessageCount(new MessageCount(uplinkCount % 256,
				downlinkCount % 256));

		DelayedMessage dsptMessageWrapper = ProjectSDPClientFactory
				.createDelayed(controlMsg);
		dsptMessageWrapper.setDsptEventUrlLocation(this.eventLocation);
		// as an uplink does, a control message answers the SMS of its event's downlink
		dsptMessageWrapper.setDsptEventId(dsptEventId);
		if (getDownlinkCntStringsArray().size() > 0) {
			dsptMessageWrapper.setSMSDownlinkCount((String) getDownlinkCntStringsArray().remove(0));
		}

		String urlAddress = HttpFactory.getUplinkMessageURL(eventLocation);
		dsptMessageWrapper.setUrlAddress(urlAddress);

		logger.debug(toString());
		return dsptMessageWrapper;
	}

	public EventHandle getEventHandle() {
		return this.eventHandle;
	}

	/**
	 * Maps the handle's integer service type to a ServiceType, which is used for listener lookup
	 * and log text.
	 */
	private ServiceType getServiceType() {

		int stint = eventHandle.getServiceType();
		return ServiceType.getTypeForInt(stint);
	}

	/**
	 * May return null when no listener is registered for the service type; every caller here
	 * checks for that.
	 */
	private EventHandlerListener getListener() {
		ServiceType serviceType = getServiceType();

		return ProjectSDPClientFactory
				.getEventHandlerListenerLocatorImpl().get(serviceType);
	}

	/**
	 * Only notifies the listener. The stored messages and counts are kept, and a RemoteException
	 * reaches the caller without being wrapped.
	 */
	public void terminateEvent() throws RemoteException,
			ListenerNotRegisteredException {
		EventHandlerListener listener = getListener();

		if (listener == null) {
			throw new ListenerNotRegisteredException(
					"No listerner registered with SDPClient for serviceType "
							+ eventHandle.getServiceType());
		}
		listener.eventTerminated(eventHandle);
	}

	/**
	 * After this call, getDsptDownlinkMessage with the same handle throws SDPClientException.
	 */
	public void ackDownlinkMessage(
			DownlinkEventMessageHandle downlinkEventMessageHandle) {
		downlinkEMHToMsgMap.remove(downlinkEventMessageHandle);
	}

}

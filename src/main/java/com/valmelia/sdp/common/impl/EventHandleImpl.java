/*
 * Identifies an event by its creation date, whether the back end initiated it, and its service
 * type. A handle built from a DSPT message equals one built from the same three values, so a copy
 * handed back by another xlet still finds the original's map entries.
 */
package com.valmelia.sdp.common.impl;

import com.valmelia.sdp.common.EventHandle;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

import java.util.Date;

/**
 * Event handle compared by value (creation time, initiator, service type): the other xlet hands back copies.
 */
public class EventHandleImpl implements EventHandle {

	private static final long serialVersionUID = 1L;

	private Date date;

	private boolean eventBackendInitiated;

	private int serviceType;

	private EventHandleImpl(Date date, boolean eventBackendInitiated,
			int serviceType) {
		this.date = date;
		this.eventBackendInitiated = eventBackendInitiated;
		this.serviceType = serviceType;
	}

	public static EventHandle getEventHandle(Date date,
			boolean isEventBackendInitiated, int serviceType) {
		return new EventHandleImpl(date, isEventBackendInitiated, serviceType);
	}

	/** handle of the event the message belongs to */
	public static EventHandle getEventHandle(DsptMessage msg) {
		return new EventHandleImpl(msg.getEventCreationTime().getDate(), msg
				.isEventBackendInitiated(), msg.getServiceType());
	}

	public Date getDate() {
		return date;
	}

	public boolean isEventBackendInitiated() {
		return eventBackendInitiated;
	}

	public int getServiceType() {
		return serviceType;
	}

	/**
	 * A null date counts as time 0, so it equals an epoch date. equals and hashCode both use this
	 * value, which keeps equal handles hashing alike.
	 */
	private long getTime() {
		return date == null ? 0 : date.getTime();
	}

	public boolean equals(Object o) {
		if (!(o instanceof EventHandleImpl)) {
			return false;
		}
		EventHandleImpl eh = (EventHandleImpl) o;
		return getTime() == eh.getTime()
				&& eventBackendInitiated == eh.eventBackendInitiated
				&& serviceType == eh.serviceType;
	}

	public int hashCode() {
		long time = getTime();
		// Folds the 64-bit time into an int. For example, time 0x100000002 gives 2 ^ 1 = 3. It
		// then adds 31 times the service type, plus 1 for a back-end-initiated event.
		return (int) (time ^ (time >>> 32)) + 31 * serviceType
				+ (eventBackendInitiated ? 1 : 0);
	}

	public String toString() {
		return "EventHandle [serviceType=" + serviceType + ", date=" + date
				+ ", backendInitiated=" + eventBackendInitiated + "]";
	}
}

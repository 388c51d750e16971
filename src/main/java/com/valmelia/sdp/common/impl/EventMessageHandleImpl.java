package com.valmelia.sdp.common.impl;

import com.valmelia.sdp.common.EventHandle;

import java.io.Serializable;

/**
 * Base of the handles of the messages of an event.
 */
public class EventMessageHandleImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all message handles of the event; subclasses compare it with equals.
	 */
	private EventHandle eventHandle;

	protected EventMessageHandleImpl(EventHandle eventHandle) {
		this.eventHandle = eventHandle;
	}

	public EventHandle getEventHandle() {
		return eventHandle;
	}
}

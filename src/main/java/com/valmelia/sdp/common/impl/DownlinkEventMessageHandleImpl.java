package com.valmelia.sdp.common.impl;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

/**
 * Handle of a downlink message: the event handle plus the message's downlink count, compared by value
 * (the other xlet hands back a copy, looked up in the event's message map).
 */
public final class DownlinkEventMessageHandleImpl extends EventMessageHandleImpl
		implements DownlinkEventMessageHandle {

	private static final long serialVersionUID = 1L;

	/**
	 * Together with the event handle, this count forms the handle's identity.
	 */
	private long downlinkMessageId;

	private DownlinkEventMessageHandleImpl(EventHandle eventHandle,
			long downlinkMessageId) {
		super(eventHandle);
		this.downlinkMessageId = downlinkMessageId;
	}

	public static DownlinkEventMessageHandle createDownlinkMessageHandler(
			EventHandle eventHandle, DsptMessage dsptMessage) {
		// Keeps only the downlink count from the message count; the message itself is not held.
		return new DownlinkEventMessageHandleImpl(eventHandle, dsptMessage
				.getMessageCount().getDownlinkCount());
	}

	public boolean equals(Object o) {
		if (!(o instanceof DownlinkEventMessageHandleImpl)) {
			return false;
		}
		DownlinkEventMessageHandleImpl emh = (DownlinkEventMessageHandleImpl) o;
		return getEventHandle().equals(emh.getEventHandle())
				&& downlinkMessageId == emh.downlinkMessageId;
	}

	public int hashCode() {
		// Agrees with equals. The long count is cut to an int, so different counts may share a
		// hash.
		return getEventHandle().hashCode() + (int) downlinkMessageId;
	}

	public String toString() {
		return "DownlinkEventMessageHandle [downlinkMessageId="
				+ downlinkMessageId + ", " + getEventHandle() + "]";
	}
}

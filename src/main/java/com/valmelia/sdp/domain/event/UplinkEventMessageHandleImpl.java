package com.valmelia.sdp.domain.event;

import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.UplinkEventMessageHandle;
import com.valmelia.sdp.common.impl.EventMessageHandleImpl;
import com.wirelesscar.ngtp.dspt.api.DsptUplinkMessage;

/**
 * Identifies one uplink message by its event handle plus the message's uplink count.
 */
public final class UplinkEventMessageHandleImpl extends EventMessageHandleImpl
		implements UplinkEventMessageHandle {

	private static final long serialVersionUID = 1L;
	private long uplinkMessageId;

	private UplinkEventMessageHandleImpl(EventHandle eventHandle,
			long uplinkMessageId) {
		super(eventHandle);
		this.uplinkMessageId = uplinkMessageId;
	}

	public long getUplinkMessageId() {
		return uplinkMessageId;
	}

	/**
	 * equals the state of two objects, i.e. override Object.equals method.
	 * 
	 * @param o
	 *            object to compare with
	 * 
	 * @return <code>true</code> if all the state are equal, otherwise return
	 *         <code>false</code>
	 * 
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null.
		if (!(o instanceof UplinkEventMessageHandleImpl)) {
			return false;
		}

		UplinkEventMessageHandleImpl emh = (UplinkEventMessageHandleImpl) o;
		return getEventHandle().equals(emh.getEventHandle())
				&& getUplinkMessageId() == emh.getUplinkMessageId();
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal handles hash equally.
		int hEh = getEventHandle().hashCode();
		// combine the event handle hash with the uplink message id
		return hEh + (int) getUplinkMessageId();
	}

	/**
	 * The id is the uplink count carried in the DSPT message's MessageCount.
	 */
	public static UplinkEventMessageHandle createUplinkMessageHandler(
			EventHandle eventHandle, DsptUplinkMessage dsptUplinkMessage) {

		return new UplinkEventMessageHandleImpl(eventHandle, dsptUplinkMessage
				.getMessageCount().getUplinkCount());
	}

}

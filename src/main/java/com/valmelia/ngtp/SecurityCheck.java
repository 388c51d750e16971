package com.valmelia.ngtp;

import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.aqcommon.http.HttpHeaderEnum;
import com.valmelia.http.HttpFactory;
import com.valmelia.sdp.domain.DelayedMessage;
import com.valmelia.sdp.domain.ServiceType;
import com.valmelia.sdp.domain.Vehicle;
import com.valmelia.sdp.sdptuclient.ProjectSDPClientFactory;
import com.valmelia.util.Utilities;
import com.wirelesscar.ngtp.dspt.api.DecodeException;
import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Reads a downloaded downlink message and answers the dispatcher: an ACK when
 * the message was taken, an error report when it could not be trusted.
 */
public class SecurityCheck {

	private static final Logger logger = LoggerFactory.getLogger(SecurityCheck.class);

	/** DSPT control message types */
	private static final int ACK = 1;
	private static final int ERROR = 2;

	private final MessageCoder coder = ProjectSDPClientFactory.getDSPTMessageCoder();

	/**
	 * The DSPT message of a downloaded payload, decoded by the DSPT coder.
	 */
	public DsptMessage decodeMessage(byte[] ngtpPayload) throws DecodeException {
		return coder.decode(ngtpPayload);
	}

	/**
	 * Acknowledges the downlink message to its event's uplink URL.
	 */
	public void sendAck(DelayedMessage message) {
		// The ACK repeats the downlink's service type, VIN, event creation time, initiator flag
		// and message count, so it belongs to the downlink's event.
		DsptMessage downlink = message.getDsptMessage();
		DsptControlMessage ack = coder.createControlMessage(downlink.getServiceType(), downlink.getVin(),
				downlink.getEventCreationTime(), downlink.isEventBackendInitiated());
		ack.setMessageType(ACK);
		ack.setMessageCount(downlink.getMessageCount());
		send(HttpFactory.getUplinkMessageURL(message.getDsptEventUrlLocation()), ack);
	}

	/**
	 * Reports to the dispatcher of the wake-up SMS that its message was refused.
	 */
	public void sendError(String dsptURL) {
		// No trusted downlink is at hand, so the error carries this unit's VIN, a fresh creation
		// time, the CONTROL service type and the backend-initiated flag set to true.
		DsptControlMessage error = coder.createControlMessage(ServiceType.CONTROL.getType(), Vehicle.getVin(),
				Utilities.getCreationTime(), true);
		error.setMessageType(ERROR);
		error.setNotificationData("Invalid signature".getBytes());
		send(dsptURL, error);
	}

	// one attempt: a failed answer must not make the caller download the message again
	private void send(String url, DsptControlMessage message) {
		try {
			// The message creation time is stamped here, at send time, after the callers have set
			// the other fields.
			message.setMessageCreationTime(Utilities.getCreationTime());
			AqHttpResponse response = HttpFactory.getDefaultHttpsPost().post(url, coder.encode(message),
					HttpHeaderEnum.VND_NGTP_MSG_ASN1);
			logger.info("DSPT control message " + message.getMessageType() + " to " + url + ": " + response);
		} catch (Throwable e) {
			logger.error("Cannot send DSPT control message " + message.getMessageType() + " to " + url, e);
		}
	}
}

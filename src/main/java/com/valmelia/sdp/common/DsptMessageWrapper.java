package com.valmelia.sdp.common;

import com.wirelesscar.ngtp.dspt.api.DsptMessage;

import java.io.Serializable;

/**
 * Carries a DSPT message to another xlet (IXC).
 */
public interface DsptMessageWrapper extends Serializable {

	/**
	 * On the receiving xlet, the message has been decoded again from its encoding.
	 */
	public DsptMessage getDsptMessage();
}

/*
 * Declares the lifecycle of an SMS receiver: init with a wakeup state, then destroy.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.sensors.WakeupStateEnum;

/**
 * SMS Receiver.
 */
public interface SMSReceiver {
	void init(WakeupStateEnum wakeupState) throws SDPClientException;

	void destroy();
	
	
}

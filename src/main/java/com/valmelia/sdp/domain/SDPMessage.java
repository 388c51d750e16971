/*
 * Contract for a message carried by the client: DSPT event location and id, target URL address,
 * SMS downlink count, retry and attempt bookkeeping, stateless and CRQM flags, and access to the
 * wrapped DsptMessage.
 */
package com.valmelia.sdp.domain;

import com.valmelia.sdp.sdptuclient.RetryStrategy;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

public interface SDPMessage {

	public abstract String getDsptEventUrlLocation();
	public abstract void setDsptEventUrlLocation(String urlLocation);

	public abstract void setUrlAddress(String urlAddress);
	public abstract String getUrlAddress();

	public abstract void setDsptEventId(String dsptEventId);
	public abstract String getDsptEventId();
	
	/**
	 * The count is passed and returned as a String, and the setter's parameter is named bytesSent.
	 */
	public abstract void setSMSDownlinkCount(String bytesSent);
	public abstract String getSMSDownlinkCount();

	public abstract int reschedule();
	public abstract DsptMessage getDsptMessage();
	
	public abstract void setStateless(boolean val);
	
	public abstract void setCrqmRequest(boolean val);

	void setRetryStrategy(RetryStrategy rs);

	/**
	 * Reports whether a strategy has been given through setRetryStrategy.
	 */
	boolean haveRetryStrategy();
	
	int getNumberOfTries();

	public abstract void setAttempts(int i);
	
	public abstract boolean isBootstrapping();

}

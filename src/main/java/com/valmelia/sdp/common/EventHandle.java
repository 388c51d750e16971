package com.valmelia.sdp.common;

import java.io.Serializable;
import java.util.Date;

/**
 * Identifies a DSPT event. Crosses between xlets (IXC) as a copy, so implementations compare by value.
 */
public interface EventHandle extends Serializable {

	/**
	 * Service type, creation date and initiator together identify the event.
	 */
	public int getServiceType();

	/** creation time of the event */
	public Date getDate();

	public boolean isEventBackendInitiated();
}

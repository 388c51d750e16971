package com.valmelia.sdp.interfaces;

/**
 * Keeps the telematics unit awake while the SDP client works on a wake-up
 * (SMS or SDP sync) and lets it sleep again afterwards. Each call tells
 * whether the platform accepted it.
 */
public interface AqOnOffControl {

	/**
	 * Pair each register call with its done call, SMS and SDP sync separately.
	 */
	public boolean registerSMSbusy();

	public boolean busySMSDone();

	public boolean registerSDPsyncBusy();

	public boolean busySdpSyncDone();
}

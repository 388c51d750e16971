/*
 * Callbacks fired when processing of a downlink SMS starts, and when it is aborted with its cause.
 */
package com.valmelia.sdp.sdptuclient;

public interface TUReceiverProcessingStartedListener extends TrackSMSListener {

	public void smsProcessingStarted(String eventId, String downlinkCount);
	public void smsProcessingAborted(String eventId, String downlinkCount, Throwable t);
}

/*
 * Receives the event id and SMS downlink count when an uplink message finishes or is dropped.
 */
package com.valmelia.sdp.sdptuclient;

public interface TUSenderProcessingDoneListener extends TrackSMSListener {
    public void smsProcessingDone(String eventId, String downlinkCount);

    public void smsProcessingFailed(String eventId, String downlinkCount, Throwable error);
}

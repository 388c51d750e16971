package com.valmelia.sdp.sdptuclient;

import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.sdp.domain.SDPMessage;

/**
 * Receiver for SMS events and downlink messages of the SDP client.
 *
 */
public interface TUReceiver {

    /**
     * Process SMS message.
     * @param eventId
     * @param downlinkCount
     * @param dsptUrl
     */
    void receive(String eventId, String downlinkCount, String dsptUrl);

    /**
     * Take the next message from the download queue.
     */
    SDPMessage takeDsptDonwnlinkMessage();

    /**
     * Handle HTTP response payload.
    * @param aqHttpResponse
    */
    void processHttpResponsePayload(AqHttpResponse aqHttpResponse);

    /**
     * Set listener to start message processing (eg.  perform initial config, second stage upgrade)
     * @param listener
     */
	void addTUReceiverProcessingStartedListener(TUReceiverProcessingStartedListener listener);

	/**
	 * Destroy receiver queue, release resources
	 */
	void destroy();
}

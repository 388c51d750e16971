/*
 * Runs a consumer loop that takes SDP messages from the TUReceiver and hands each non-null one to
 * the SDPEventManager until exitThread is called. The stop flag is checked only at the top of each
 * pass, so the loop ends only after the current take returns.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.domain.SDPMessage;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

class DequeueDsptDownlinkMessageRunnable implements Callable, Stoppable {
    
	private Logger logger = LoggerFactory
			.getLogger(DequeueDsptDownlinkMessageRunnable.class);
    private TUReceiver tuReceiver;
    private SDPEventManager sdpEventManager;
    /**
     * Volatile so a write from the stopping thread is seen by the loop thread without locking.
     */
    private volatile boolean exitThread;

	public DequeueDsptDownlinkMessageRunnable(
			TUReceiver tuReceiver, SDPEventManager sdpEventManager) {
		super();
		this.tuReceiver = tuReceiver;
		this.sdpEventManager = sdpEventManager;
	}

	public final Object call() throws SDPClientException {
		logger.info("Started thread to listen for downlink messages");

		// while loop to wake up and listen for downlink messages
		while (!exitThread) {
			try {
				// take a message from TUReceiver's downlink message queue.
				SDPMessage dsptMessageWrapper = tuReceiver.takeDsptDonwnlinkMessage();
				if (dsptMessageWrapper != null) {
					sdpEventManager.onNotifyNewDSPTMessage(dsptMessageWrapper);
				}

			} catch (Throwable e) {
				// Any failure, Errors included, is logged and swallowed so one bad message does
				// not end the consumer loop.
				logger.error("Exception inside DequeueDsptDownlinkMessageRunnable loop ", e);
			}
		}
		logger.info("EXITING - DequeueDsptDownlinkMessageRunnable thread");
		return null;
	}

	public void exitThread() {
		exitThread = true;

	}

}

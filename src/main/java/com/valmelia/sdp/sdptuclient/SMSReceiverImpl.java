/*
 * Opens SMS message connections on a configured high priority port and, for some wakeup states, a
 * low priority port, then submits one SMSReaderCallable per port to the executor from
 * ProjectSDPClientFactory. The connections sit in static fields, so all instances share them, and
 * cleanupSMSConnections can close them without an instance. destroy, or a throwable escaping init,
 * stops both readers and closes both connections. When the API is emulated, no connection is
 * opened and the readers get whatever the static fields hold.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.sensors.WakeupStateEnum;
import com.valmelia.util.SDPClientProperties;

import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;

import java.io.IOException;
import java.io.Serializable;

import konax.io.Connector;
import konax.wireless.messaging.MessageConnection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * SMS Receiver.
 */
class SMSReceiverImpl implements SMSReceiver, Serializable {

	private static Logger logger = LoggerFactory.getLogger(SMSReceiverImpl.class);

	private static final long serialVersionUID = 1L;

	private TUReceiver tuReceiver;

	protected SMSReaderCallable smsReaderHighPriorityCallable;

	protected SMSReaderCallable smsReaderLowPriorityCallable;

	/**
	 * Being static, this is left out of serialization. Only the open methods set it, outside
	 * emulation, and the clean methods reset it to null.
	 */
	private static MessageConnection messageConnectionHighPriority;
	private static MessageConnection messageConnectionLowPriority;

	/**
	 * Read by the guard in init; volatile so a value set on one thread is seen on another.
	 */
	private volatile boolean isInitialized;

	protected boolean lowPriPortOpen;

	protected boolean highPriPortOpen;

	/**
	 * @param tuReceiver
	 */
	public SMSReceiverImpl(TUReceiver tuReceiver) {

		this.tuReceiver = tuReceiver;
	}

	public void init(WakeupStateEnum wakeupState) throws SDPClientException {
		logger.debug("Initializing SMSReceiverImpl");
		ExecutorService readSMSExecutor = ProjectSDPClientFactory.getSMSReceiverExecutor();

		// the ports closed when an SMS exchange ended (busySMSDone) open again at the next init
		if(isInitialized && messageConnectionHighPriority != null){
			return;
		}

		try {

			logger.debug("Wakeup state was : " + wakeupState);

			// The high priority port is opened for every wakeup state. Its failures are caught
			// inside and reported only through highPriPortOpen.
			highPriPortOpen = openHighPrioritySMSConn(readSMSExecutor);

			// the low priority port is only opened for these wakeup states
			if (wakeupState==WakeupStateEnum.UNKNOWN || 
					wakeupState==WakeupStateEnum.CAN || 
					wakeupState==WakeupStateEnum.HARD_IGNITION || 
					wakeupState==WakeupStateEnum.UPDATE_RESET) {                
				// For the other wakeup states lowPriPortOpen keeps its previous value.
				lowPriPortOpen = openLowPrioritySMSConn(readSMSExecutor);
			}

            // This is set even when one or both open methods returned false; the port flags hold
            // the per-port outcome.
            isInitialized = true;
			
		} catch (Throwable e) {
		
			// Reached only when a throwable escapes outside the open methods, which catch their
			// own. Readers and connections are torn down before the error is wrapped.
			isInitialized = false;
			
			cleanUp();
			
			logger.error("", e);
			
			throw new SDPClientException(e);
		}

	}

	/**
	 * @param readSMSExecutor
	 * @return true if the port was opened and the reader submitted
	 */
	private boolean openLowPrioritySMSConn(ExecutorService readSMSExecutor) {

		boolean portOpen = false;

		try {

			String lowPriorityPort = SDPClientProperties.getLowPrioritySMSPort();

			logger.debug("Openning low priority sms connection on port " +  lowPriorityPort);

	        if (!SDPCommonProperties.isAPIEmulated()) {
				
	            // create a connection based on the low priority SMS address
	        	messageConnectionLowPriority = (MessageConnection) Connector.open("sms://:" + lowPriorityPort);
			}

			smsReaderLowPriorityCallable = SMSReaderCallable.createSMSReaderCallable(tuReceiver, messageConnectionLowPriority, SDPClientProperties.getLowPrioritySMSPort());

			readSMSExecutor.submit(smsReaderLowPriorityCallable);

			portOpen = true;
			
		} catch (IOException e) {

			// An already-registered error is only logged and the static connection field is left
			// as it is; Connector.open threw, so no reader was submitted. Any other I/O failure
			// closes and clears the low priority connection. In both cases the method returns
			// false.
			if (e.getMessage().indexOf("err_already_registered") < 0){

				logger.error("error opening/reading LowPrioritySMS", e);

				cleanLowPrioritySMSConn();

			}else{
				logger.error(e);
			}

		}  catch (Throwable e) {

			logger.error("error opening/reading LowPrioritySMS", e);

			cleanLowPrioritySMSConn();
		}

		return portOpen;
	}

	/**
	 * @param readSMSExecutor
	 * @return true if the port was opened and the reader submitted
	 */
	private boolean openHighPrioritySMSConn(ExecutorService readSMSExecutor) {

		boolean portOpen = false;

		try {

			String highPriorityPort = SDPClientProperties.getHighPrioritySMSPort();

			logger.debug("Openning high priority sms connection on port " +  highPriorityPort);

			if (!SDPCommonProperties.isAPIEmulated()) {
				
				// create a connection based on the high priority SMS address
				messageConnectionHighPriority = (MessageConnection) Connector.open("sms://:" + highPriorityPort);
			}

			// Create the high priority task that will read the SMS message off the priotity port
			smsReaderHighPriorityCallable = SMSReaderCallable.createSMSReaderCallable(tuReceiver, messageConnectionHighPriority, SDPClientProperties.getHighPrioritySMSPort());

			// submit the task
			readSMSExecutor.submit(smsReaderHighPriorityCallable);

			portOpen = true;
			
		} catch (IOException e) {

			// Same handling as the low priority port: err_already_registered leaves the high
			// priority field untouched, any other failure closes it, and false is returned.
			if (e.getMessage().indexOf("err_already_registered") < 0){

				logger.error("error  opening/reading HighPrioritySMS", e);

				cleanHighPriorityConn();

			}else{
				logger.error(e);
			}
			
			
		}  catch (Throwable e) {

			logger.error("error  opening/reading HighPrioritySMS", e);

			cleanHighPriorityConn();

		}

		return portOpen;
	}

	public void destroy() {
		
		cleanUp();

	}

	/**
	 * Stops the reader tasks and closes the SMS connections.
	 */
	private void cleanUp() {

		// Readers are told to stop and their references are dropped before the connections are
		// closed, so a later init creates fresh readers.
		if(smsReaderHighPriorityCallable != null){
			smsReaderHighPriorityCallable.exitThread();
			smsReaderHighPriorityCallable = null;
		}

		if(smsReaderLowPriorityCallable != null){
			smsReaderLowPriorityCallable.exitThread();
			smsReaderLowPriorityCallable = null;
		}

		cleanupSMSConnections();


	}

	/**
	 * Closes both SMS connections.
	 */
	public static void cleanupSMSConnections() {
		cleanHighPriorityConn();
		cleanLowPrioritySMSConn();
	}

	/**
	 * 
	 */
	private static void cleanLowPrioritySMSConn() {

		try {

			if (messageConnectionLowPriority != null){

				messageConnectionLowPriority.close();

				logger.info("closed port " + SDPClientProperties.getLowPrioritySMSPort());
			}

		} catch (Throwable ex) {

			logger.debug("Got exception while closing port: " + ex);

		}  finally {

			// Cleared in finally, so a failed close still leaves the field null and the next init
			// can open the port again.
			messageConnectionLowPriority = null;
		}
	}

	/**
	 * 
	 */
	private static void cleanHighPriorityConn() {

		try {

			if (messageConnectionHighPriority != null){

				messageConnectionHighPriority.close();

				logger.info("closed port " + SDPClientProperties.getHighPrioritySMSPort());
			}

		} catch (Throwable ex) {

			logger.error("Got exception while closing port: " + ex);

		}   finally {

			messageConnectionHighPriority = null;
		}
	}


}

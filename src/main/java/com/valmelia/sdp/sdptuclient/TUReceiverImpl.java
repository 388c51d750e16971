/*
 * Downloads the server message announced by an SMS, checks it, and puts it on a persisted downlink
 * queue that a consumer polls. receive builds a SecurityCheck, an HTTPS client and a download
 * RetryStrategy, then calls receiveBody repeatedly while the strategy allows. Each pass checks
 * connectivity, GETs the event's downlink URL, and then either decodes, validates, queues and
 * acknowledges the message, or uses the status code or exception to retry or stop. The queue is
 * restored from the record store at construction and stored back by destroy. Start and abort
 * events reach listeners only when the first registered listener's track returns true.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.aqcommon.http.AqHttpGet;
import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.aqcommon.http.HTTPException;
import com.valmelia.aqcommon.intf.AqBlockingMessageQueue;
import com.valmelia.aqcommon.util.InternetConnectivityManager;
import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.http.HttpFactory;
import com.valmelia.ngtp.SecurityCheck;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.domain.DelayedMessage;
import com.valmelia.sdp.domain.RecordStoreManager;
import com.valmelia.sdp.domain.RecordStoreManagerImpl;
import com.valmelia.sdp.domain.SDPMessage;
import com.valmelia.sdp.domain.Vehicle;
import com.valmelia.sdp.interfaces.AqConnectivityManager;
import com.valmelia.util.SDPClientProperties;
import com.wirelesscar.ngtp.dspt.api.DecodeException;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.InvalidSignatureException;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;
import com.wirelesscar.ngtp.dspt.api.MessageCoderFactory;
import com.wirelesscar.ngtp.dspt.api.MobileDeviceIdentifier;
import com.wirelesscar.ngtp.dspt.api.Timestamp;

import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;

class TUReceiverImpl implements TUReceiver, Serializable {
	
	private static Logger logger = LoggerFactory.getLogger(TUReceiverImpl.class);

	private static final long serialVersionUID = 1L;
	/**
	 * Replaces the strategy's attempt count on connectivity failures: no connection, socket
	 * errors, connect timeouts and unknown hosts.
	 */
	private static final int INCREASED_ATTEMPTS_COUNT = 10;
	/**
	 * Shared by the producers, receiveBody and processHttpResponsePayload, and the consumer,
	 * takeDsptDonwnlinkMessage.
	 */
	private AqBlockingMessageQueue dsptDownlinkMessageQueue;
	AqConnectivityManager connectMgr;

	public TUReceiverImpl() {
		RecordStoreManager mgr = RecordStoreManagerImpl.get();
		// Restoring under the same key that destroy stores to keeps messages queued before the
		// last destroy.
		this.dsptDownlinkMessageQueue = mgr.restoreQueue(RecordStoreKeyEnum.DOWNLINK_MQUEUE);
		connectMgr = FactoryOfFactories.getSDPClientFactory().getConnectivityManager();
	}

	/**
	 * Never throws: every failure, including ones raised by sendError, ends in the outer catch and
	 * is reported as an abort.
	 */
	public void receive(String eventId, String downlinkCount, String dsptURL) {
		logger.debug("received new sms");
		try {
			fireSMSProcessingStarted(eventId, downlinkCount);
			
			SecurityCheck securityCheck = new SecurityCheck();
			
			HttpClient httpclient = HttpFactory.getDefaultHttpsClient();
			RetryStrategy retry = RetryStrategyFactory.getDownloadStrategy();
			try {
				receive(eventId, downlinkCount, httpclient, retry, securityCheck, 
						 dsptURL);
			} catch (InvalidSignatureException e) {
				logger.error("",e);
				logger.debug("_/_/_/ Sending DSPT Control Message _/_/_/");
				securityCheck.sendError(dsptURL);
				fireSMSProcessingAborted(eventId, downlinkCount, e);
			}

		} catch (Throwable e) {
			logger.error("TUReceiverImpl.receive failed ",e);
			fireSMSProcessingAborted(eventId, downlinkCount, e);
		}
	}

	/**
	 * Loops until some pass stops the strategy or uses up its attempts, and returns the number of
	 * passes. For example, a 503 that leaves attempts remaining, then a 200 that calls stopRetry,
	 * returns 2.
	 */
	int receive(String eventId, String downlinkCount, HttpClient httpclient, 
			RetryStrategy retry, SecurityCheck securityCheck, String dsptURL) throws DecodeException,
			InvalidSignatureException, SDPClientException {

		int count = 0;
		while (retry.shouldRetry()) {
			receiveBody(eventId, downlinkCount, httpclient, retry, 
						securityCheck, dsptURL);
			count++;
		}
		return count;
	}

	void receiveBody(String eventId, String downlinkCount, HttpClient httpClient, RetryStrategy retry,
			SecurityCheck securityCheck, String dsptURL) throws SDPClientException,	InvalidSignatureException {

		// The event location is also stored on the queued message, so later exchanges for this
		// event use the same base.
		String dsptEventUrlLocation = dsptURL + HttpFactory.getEventLocation(eventId);
		String requestUrl = HttpFactory.getDownlinkMessageUrl(dsptEventUrlLocation, downlinkCount);
		DsptMessage dsptMsg = null;

		boolean isConnected = false;
		try {
			isConnected = InternetConnectivityManager.connectNoListener(this.connectMgr);
			// When offline, no request is sent; the attempt count is raised and doRetry waits
			// before the next pass.
			if (!isConnected) {
				retry.setAttempts(INCREASED_ATTEMPTS_COUNT);
				doRetry(retry, "No internet connectivity", eventId, downlinkCount);
			} else {
				AqHttpGet httpGet = HttpFactory.getHttpGet(httpClient);
				AqHttpResponse httpResponse = httpGet.get(requestUrl);
	
				int responseCode = httpResponse.getStatus();
				String msg;
				// 200 and 201 succeed, the listed 4xx codes stop retries, 500 and 503 retry, and
				// any other code, such as 502, also stops.
				switch (responseCode) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED: {
					byte[] b = httpResponse.getNgtpPayload();
					// this will check whether the message is authorized and not
					// hacked
					dsptMsg = securityCheck.decodeMessage(b);
	
					// stale, foreign or misaddressed messages are rejected here
					checkTTL(dsptMsg);
					checkVIN(dsptMsg);
					checkMEID(dsptMsg);
	
					logger.info("Downlink Message downloaded for Service type =  " + dsptMsg.getServiceType());
					DelayedMessage message = ProjectSDPClientFactory.createDelayed(dsptMsg);
	
					message.setDsptEventUrlLocation(dsptEventUrlLocation);
					message.setDsptEventId(eventId);
					message.setSMSDownlinkCount(downlinkCount);
	
					// The message is queued before the ack is sent, so if put throws, the
					// Throwable catch stops retrying and the server gets no ack.
					this.dsptDownlinkMessageQueue.put(message);
	
					securityCheck.sendAck(message); // send ACK to server
					// Ends the loop in receive after this pass.
					retry.stopRetry();
	
				}
					break;
	
				case HttpURLConnection.HTTP_BAD_REQUEST:
				case HttpURLConnection.HTTP_FORBIDDEN:
				case HttpURLConnection.HTTP_NOT_FOUND:
				case HttpURLConnection.HTTP_BAD_METHOD:
				case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
				case HttpURLConnection.HTTP_GONE:
				case HttpURLConnection.HTTP_UNSUPPORTED_TYPE: {
					retry.stopRetry();
					msg = "Stop retry for downloading DSPTMessage due to permanent error from the server: "
							+ responseCode;
					logger.info(msg);
					// The abort is reported here without throwing, so receive returns normally
					// with the loop ended.
					fireSMSProcessingAborted(eventId, downlinkCount,
							new SDPClientException(msg));
				}
					break;
	
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
				case HttpURLConnection.HTTP_UNAVAILABLE:
					doRetry(retry, "5XX error", eventId, downlinkCount);
					break;
	
				default:
					retry.stopRetry();
					msg = "Stop retry for downloading DSPTMessage due to error code from the server: "
							+ responseCode;
					logger.info(msg);
					fireSMSProcessingAborted(eventId, downlinkCount,
							new SDPClientException(msg));
				}
			}

		} catch (HTTPException e) {
			// Network-level causes raise the attempt count before retrying; any other
			// HTTPException retries with the count unchanged.
			if (e.getCause() instanceof SocketException) {
				retry.setAttempts(INCREASED_ATTEMPTS_COUNT);
				doRetry(retry, "SocketException", eventId, downlinkCount);
			} else if (e.getCause() instanceof ConnectTimeoutException) {
				retry.setAttempts(INCREASED_ATTEMPTS_COUNT);
				doRetry(retry, "ConnectTimeoutException", eventId, downlinkCount);
			} else if (e.getCause() instanceof UnknownHostException) {
				retry.setAttempts(INCREASED_ATTEMPTS_COUNT);
				doRetry(retry, "UnknownHostException", eventId, downlinkCount);
			} else {	
				doRetry(retry, "HTTPException", eventId, downlinkCount);
			}
		} catch (Throwable e) {
			retry.stopRetry();
			if (e instanceof InvalidSignatureException) {
				throw (InvalidSignatureException) e; // receive() reports it to the dispatcher
			}
			fireSMSProcessingAborted(eventId, downlinkCount, e);
			logger.error("Stop retry for downloading DSPTMessage due to throwable: " + e);
		} 

	}

	/**
	 * Compares NGTP second counts, so milliseconds are ignored. The absolute difference rejects
	 * both old and future-dated messages. With ttl 300 and drift 60, a message 400 seconds old
	 * fails because 400 > 360, while one 350 seconds old passes.
	 */
	private void checkTTL(DsptMessage msg) throws SDPClientException {

		/* To use Milliseconds precision is possible. But for now let's use Seconds only */
		
		Timestamp time = msg.getMessageCreationTime();
		Timestamp now = Timestamp.now();
		Date createdDate = time.getDate();
		Date nowDate = now.getDate();
		int nowSec = now.getNgtpTime();
		int timeSec = time.getNgtpTime();

		int ttl = SDPClientProperties.getDownlinkTTLSec(); // time to live in seconds

		int maxClockDrift = SDPClientProperties.getMaxClockDrift(); // time drift between client and server in seconds
		
		if(Math.abs(nowSec - timeSec) > ttl + maxClockDrift)
			throw new SDPClientException("Downlink message ttl has been exceeded: message created " +
					convertToDateTime(createdDate) + ", received " + convertToDateTime(nowDate));
	}

	private String convertToDateTime(Date date) {
	  
		// The pattern comes from properties, and a new formatter is built on each call.
		String datetimePattern = SDPClientProperties.getDateTimePattern();
	
        SimpleDateFormat sdformat = new SimpleDateFormat(datetimePattern);
        
        return sdformat.format(date);
	}
	
	/**
	 * Both VINs are trimmed and compared case-insensitively, so surrounding spaces or letter case
	 * alone do not cause a rejection.
	 */
	private void checkVIN(DsptMessage msg) throws SDPClientException {
		String vinFromMsg = msg.getVin().trim();
		String vin = Vehicle.getVin().trim();
		if ( ! vin.equalsIgnoreCase(vinFromMsg)) {
			throw new SDPClientException("Downlink message vin is incorrect " +
					vinFromMsg);
		}
	}

	private void checkMEID(DsptMessage msg) throws SDPClientException {
		MobileDeviceIdentifier mdiFromMsg = msg.getMobileDeviceIdentifier();
		String meidFromMessage = mdiFromMsg.getEquipmentIdentifier();
		String meid = null;
		// Any failure reading the local MEID is wrapped in SDPClientException, which receiveBody
		// treats as a stop-and-abort.
		try {
			meid = Vehicle.getMEID();
			logger.debug("meidFromMessage: " + meidFromMessage + 
					" meid: " + meid);
		} catch (Throwable e) {
			logger.error("Failed to retrieve meid ", e);
			throw new SDPClientException("Cannot retrieve meid from the harman API ", e);
		}
		if ( ! meid.equalsIgnoreCase(meidFromMessage)) {
			throw new SDPClientException("Downlink message MEID is incorrect " + 
					meidFromMessage);
		}			
	}
	
	
	/**
	 * If attempts remain, retry() uses one and returns a delay in seconds. If that used the last
	 * attempt, an abort carrying retryReason is fired and the method returns without sleeping.
	 * Otherwise it sleeps for the delay. Any Throwable, including an interrupt during the sleep,
	 * is logged and not rethrown.
	 */
	private void doRetry(RetryStrategy retry, String retryReason, String eventId, String downlinkCount){
		try{
				if (retry.shouldRetry()) {
					int delay = retry.retry();
					if (!retry.shouldRetry()) { // that was the last try: the SMS exchange ends here
						logger.info("Stop retry for downloading DSPTMessage after maximum number of retries has been reached " + retry.getCount());
						fireSMSProcessingAborted(eventId, downlinkCount, new SDPClientException(retryReason));
						return;
					}
					logger.debug("Retry delay: " + delay);
					// The strategy's delay is in seconds, so it is multiplied by 1000 for sleep.
					Thread.sleep(delay*1000);
					Date date = new Date();
					DateFormat df = DateFormat.getDateTimeInstance();
					logger.info(df.format(date) +" Retry reason "+retryReason+", tries count "+retry.getCount());
				}else {
					// Here no attempts remain, so the loop in receive ends without another abort
					// being fired.
					retry.stopRetry();
					logger.info("Stop retry for downloading DSPTMessage after maximum number of retries has been reached " + retry.getCount());
				}
		   }catch(Throwable e){
			   logger.error("Exception in doRetry: ",e);
		   }
	}
	
	/**
	 * Decodes a payload from an HTTP response with the coder version set in properties and queues
	 * it. The event location is set only when the response carries one. Errors are only logged,
	 * and no listener is notified.
	 */
	public void processHttpResponsePayload(AqHttpResponse httpResponse) {
		byte[] bytes = httpResponse.getNgtpResponsePayload();
		String eventLocation = httpResponse.getLocation();
		MessageCoder dsptCoder = MessageCoderFactory.getMessageCoder(SDPCommonProperties.getDSPTCoderVersion());

		try {
			 	DsptMessage dsptMessage = dsptCoder.decode(bytes);
			 	int serviceTypeFromResponce = dsptMessage.getServiceType();
				logger.info("Downlink Message downloaded for TU initiated event Service type: "+serviceTypeFromResponce);
                DelayedMessage message = ProjectSDPClientFactory.createDelayed(dsptMessage);
                if (eventLocation!=null) {
					message.setDsptEventUrlLocation(eventLocation);
				}
                this.dsptDownlinkMessageQueue.put(message);
        } catch (Throwable e) {
        	logger.error("processHttpResponse failed ",e);
        } 
		
	}
	
	/**
	 * Waits up to the configured timeout. Returns null on timeout, on interrupt or on any other
	 * error, so callers must handle null.
	 */
	public SDPMessage takeDsptDonwnlinkMessage() {
		SDPMessage msg = null;
		try {
			long timeoutMs = SDPClientProperties.getPollTimeoutMs();
			msg = (SDPMessage) this.dsptDownlinkMessageQueue.poll(timeoutMs, TimeUnit.MILLISECONDS); 
			if (msg!=null) {
				logger.debug("Took message from dsptDownlinkMessageQueue");
			}
		} catch (InterruptedException e) {
			logger.debug("Downlink message thread has been Interrupted: " + e);
		} catch (Throwable e) {
		    logger.error("takeDsptDonwnlinkMessage failed: ",e);
		}
		return msg;	
	}

	public void destroy() {
		RecordStoreManager queueManager =  RecordStoreManagerImpl.get();
		// Persists any unconsumed messages so the next constructor can restore them.
		queueManager.store(dsptDownlinkMessageQueue, RecordStoreKeyEnum.DOWNLINK_MQUEUE);
	}

	/**
	 * Holds TUReceiverProcessingStartedListener instances in registration order; duplicates are
	 * not filtered.
	 */
	protected ArrayList processingStartedListeners = new ArrayList();

	public void addTUReceiverProcessingStartedListener(
			TUReceiverProcessingStartedListener listener) {
		processingStartedListeners.add(listener);
	}

	// the first registered listener decides whether SMS processing is tracked
	private boolean track() {
		int listSiz = processingStartedListeners.size();
		boolean trackSms = false;
		if (listSiz > 0) {
			TUReceiverProcessingStartedListener listnr = (TUReceiverProcessingStartedListener) processingStartedListeners.get(0);
			// With an empty list, tracking stays false and no start or abort event is delivered.
			trackSms = listnr.track();
		}
		logger.debug("Should we track SMS processing for OnOffControl? "
				+ trackSms);
		return trackSms;
	}

	protected void fireSMSProcessingStarted(String eventId, String downlinkCount) {
		if (!track())
			return;
		int listSiz = processingStartedListeners.size();
		logger.debug("processingStartedListeners.size(): " + listSiz);
		// Every listener is called in registration order, even though only the first one decides
		// tracking.
		for (int i = 0; i < listSiz; i++) {
			TUReceiverProcessingStartedListener listener = (TUReceiverProcessingStartedListener) processingStartedListeners.get(i);
			listener.smsProcessingStarted(eventId, downlinkCount);
		}
	}

	protected void fireSMSProcessingAborted(String eventId , String downlinkCount, Throwable error) {
		if (!track())
			return;
		// An abort can be fired more than once for the same SMS, for example by doRetry and again
		// by receive if sendError throws.
		for (int i = 0; i < processingStartedListeners.size(); i++) {
			TUReceiverProcessingStartedListener listener = (TUReceiverProcessingStartedListener) processingStartedListeners.get(i);
			listener.smsProcessingAborted(eventId, downlinkCount, error);

		}
	}


}

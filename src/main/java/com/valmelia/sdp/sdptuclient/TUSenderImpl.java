/*
 * Sends queued uplink messages to the Dispatcher over HTTPS on a background task. The constructor
 * restores the persisted queue and any message that was mid-send, and start() submits a
 * SendService loop that polls the queue and hands each message to send(). send() encodes the
 * message, checks connectivity and posts it, then reports success, drops the message or
 * reschedules it, depending on the result. msgInProcess is shared between the loop thread and
 * stop(), and stop() and reschedule() both lock the instance so a stopped message is persisted
 * once rather than also requeued. Bootstrapping listeners hear only of bootstrapping messages;
 * processing-done listeners get event ids when the first one asks to track.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.aqcommon.http.HTTPException;
import com.valmelia.aqcommon.http.HttpHeaderEnum;
import com.valmelia.aqcommon.intf.AqBlockingMessageQueue;
import com.valmelia.aqcommon.util.InternetConnectivityManager;
import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.http.AqHttpPost;
import com.valmelia.http.HttpFactory;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.domain.DelayedMessage;
import com.valmelia.sdp.domain.DispatcherResponseListener;
import com.valmelia.sdp.domain.RecordStoreManager;
import com.valmelia.sdp.domain.RecordStoreManagerImpl;
import com.valmelia.sdp.domain.SDPMessage;
import com.valmelia.sdp.domain.ServiceType;
import com.valmelia.sdp.domain.event.Event;
import com.valmelia.sdp.interfaces.AqConnectivityManager;
import com.valmelia.util.SDPClientProperties;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.EncodeException;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 
 * The TUSender sends messages to the Dispatcher. Messages waiting to be sent
 * are held on the uplink queue. Synchronous response payloads from the
 * Dispatcher are passed through to the TUReceiver.
 * 
 * The uplink loop pulls a message off of the uplink queue, encodes its dspt
 * message and posts it to the Dispatcher. On success the message is removed.
 * If an error response is received the message is dropped. On temporary
 * failures the message is put back on the queue as specified by its
 * RetryStrategy.
 * 
 */
public class TUSenderImpl implements TUSender {

    private final Logger logger = Log.createLogger(this.getClass().getName());

    /**
     * The SendService loop is submitted to this executor by performSendService(); the field is
     * taken from the factory once per instance.
     */
    private final ExecutorService tuSenderExecutor = 
    		ProjectSDPClientFactory.getTUSenderExecutor();
    
    /**
     * Retry attempts count for messages that failed because of connectivity
     * problems
     */
    private static int INCREASED_ATTEMPTS_COUNT = 10;

    private TUReceiver tuReceiver;
    private AqBlockingMessageQueue dsptUplinkMessageQueue;
    private EventHandlerListenerLocator listenerLocator;
    private AqConnectivityManager connectMgr;
    private SDPEventManager sdpEventManager;
    /**
     * The message taken from the queue and not yet finished. It is volatile because the send loop
     * writes it while stop() reads it from another thread, and messageProcessed() sets it back to
     * null.
     */
    private volatile DelayedMessage msgInProcess;
    /**
     * Null until start() runs; reschedule() checks for null, so a message rescheduled before start
     * is still queued.
     */
    SendService sendService;

    public TUSenderImpl(TUReceiver tuReceiver, SDPEventManager sdpEventManager) {
        this.tuReceiver = tuReceiver;
        this.sdpEventManager = sdpEventManager;
        // see if the persistent queue exists in the record store
        RecordStoreManager mgr = RecordStoreManagerImpl.get();
        // The queue comes from the record store, so messages persisted by an earlier stop() are
        // sent again after a restart.
        dsptUplinkMessageQueue = mgr.restoreQueue(RecordStoreKeyEnum.UPLINK_MQUEUE);

        // stop() stores the in-process message apart from the queue; putting it back here means it
        // is retried rather than lost.
        DelayedMessage msg = mgr.restoreMessage(RecordStoreKeyEnum.UPLINK_MSG_INPROCESS);
        if (msg != null) {
            logger.debug("Putting de-serialized uplink message on the queue: " + msg);
            dsptUplinkMessageQueue.put(msg);
        }
        // send() asks this manager for connectivity before every post.
        connectMgr = FactoryOfFactories.getSDPClientFactory().getConnectivityManager();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valmelia.sdp.interfaces.TUSender#start(com.valmelia.sdp.interfaces
     * .EventHandlerListenerLocator)
     */
    public void start(EventHandlerListenerLocator listenerLocator) throws SDPClientException {
        // Must be set before the loop starts, since send() reports every success and error through
        // it.
        this.listenerLocator = listenerLocator;
        // start up the TUSender 'loops'
        sendService = performSendService();
    }

    /**
     * Submits a new SendService and returns it so stop() can set its exit flag; the loop runs
     * asynchronously, so this returns before any message is sent.
     */
    protected SendService performSendService() throws SDPClientException {
        SendService ss = new SendService();
        tuSenderExecutor.submit(ss);
        return ss;
    }

    /**
     * Null while the loop is idle or polling with nothing taken.
     */
    protected DelayedMessage getMessageInService() {
        return msgInProcess;
    }

    protected void setListenerLocator(EventHandlerListenerLocator listenerLocator) {
        this.listenerLocator = listenerLocator;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valmelia.sdp.interfaces.TUSender#stop()
     */
    public synchronized void stop() {
        // exit the initial loop in the submitted thread, but don't destroy the
        // thread
        sendService.exitThread();

        /* serialize the dsptUplinkMessageQueue. */
        RecordStoreManager rsMgr = RecordStoreManagerImpl.get();
        // Storing the queue happens after the exit flag is set under the instance lock, so
        // reschedule() cannot add to the queue after it has been persisted.
        rsMgr.store(dsptUplinkMessageQueue, RecordStoreKeyEnum.UPLINK_MQUEUE);

        /* store any message that is in process so it can be re-queued on restart; the sender does not queue it again */
        rsMgr.store(msgInProcess, RecordStoreKeyEnum.UPLINK_MSG_INPROCESS);
        // Cleared after storing, so the send loop no longer finds its message marked in process
        // and does not put it back on the queue as well.
        messageProcessed();
    }

    public void putDsptUplinkMessage(DelayedMessage dsptUplinkMessageWrapper) throws SDPClientException {
        // Producers call this from any thread; the blocking queue wakes the polling loop.
        dsptUplinkMessageQueue.put(dsptUplinkMessageWrapper);
        logger.debug("Put dsptMessage on the uplink queue, queue size: " + dsptUplinkMessageQueue.size());
    }

    protected int send(DelayedMessage delayedMessage) throws SDPClientException {
        // Uses the default HTTPS post and the URL carried by the message itself.
        AqHttpPost httpPost = HttpFactory.getDefaultHttpsPost();
        String dsptUrl = delayedMessage.getUrlAddress();
        return send(delayedMessage, httpPost, dsptUrl);
    }

    /**
     * Send the DSPT binary message to the dispatcher.
     * 
     * @param delayedMessage
     * @throws SDPClientException
     */
    protected int send(DelayedMessage delayedMessage, AqHttpPost httpPost, String dsptURL) throws SDPClientException {
        logger.debug("send to: " + dsptURL);
        // Marked in process before any work, so a stop() arriving mid-send persists this message.
        msgInProcess = delayedMessage;
        // Stays -1 when no HTTP response was read, for example when connectivity is missing or the
        // post threw an HTTPException.
        int responseCode = -1;
        AqHttpResponse aqhttpResponse = null;
        boolean isConnected = false;

        try {
            byte[] postBody = null;
            DsptMessage dsptMessage = delayedMessage.getDsptMessage();
            try {
                postBody = ProjectSDPClientFactory.getDSPTMessageCoder().encode(dsptMessage);
            } catch (EncodeException e) {
                logger.error("", e);
                // The wrapped error is caught by the SDPClientException handler below, so an
                // unencodable message is dropped and the error rethrown.
                throw new SDPClientException(e);
            }

            isConnected = InternetConnectivityManager.connectNoListener(connectMgr);
            if (!isConnected) {
                logger.error("No internet connection available");
                // No connectivity counts as a connection problem, so the attempts are raised to
                // INCREASED_ATTEMPTS_COUNT before rescheduling.
                reschedule(delayedMessage, "no internet connectivity", true);
            } else {
            	// The body is sent with the ASN.1 message content-type header.
            	aqhttpResponse = httpPost.post(dsptURL, postBody, HttpHeaderEnum.VND_NGTP_MSG_ASN1);
                responseCode = aqhttpResponse.getStatus();
                logger.info("HTTP Response status = " + responseCode);

                switch (responseCode) {
                /*
                 * OK - the uplink message or downlink ACK was accepted
                 */
                case HttpURLConnection.HTTP_OK:
                    messageProcessed();
                    // Bootstrapping listeners are told only when some are registered and this
                    // message is a bootstrapping one.
                    if (dispatcherResponseListeners != null && delayedMessage.isBootstrapping()) {
                        fireDispatcherNotificationSucceeded();
                    }
                    fireSMSProcessingDone(delayedMessage);
                    listenerLocator.notifyListenerOfSuccess(delayedMessage);
                    break;

                /*
                 * CREATED - an event was created; handle any synchronous
                 * response payload and the returned event location
                 */
                case HttpURLConnection.HTTP_CREATED:
                    messageProcessed();
                    if (dispatcherResponseListeners != null && delayedMessage.isBootstrapping()) {
                        fireDispatcherNotificationSucceeded();
                    }
                    // The receiver gets the response only when it carries a non-empty payload.
                    if(aqhttpResponse.getNgtpResponsePayload()!=null 
                    		&& aqhttpResponse.getNgtpResponsePayload().length>0){
                    	logger.info("Handle synchronous http response for TU-initiated event creation");
                        tuReceiver.processHttpResponsePayload(aqhttpResponse);
                    }
                    
                    // The Location header is stored on the current event of the same service type.
                    String location = aqhttpResponse.getLocation();
                    if (location != null) {
                        int serviceType = delayedMessage.getDsptMessage().getServiceType();
                        updateEventLocation(serviceType, location);
                    }
                                     
                    fireSMSProcessingDone(delayedMessage);
                    listenerLocator.notifyListenerOfSuccess(delayedMessage);
                    break;

                /*
                 * REJECTED RESPONSES - the message is dropped
                 * 
                 * 400 - HTTP request is badly formatted 403 - Forbidden 404
                 * - Not found 405 - Method not allowed 406 - Unacceptable 410 -
                 * Resource requested is no longer available 415 - Unsupported
                 * media type
                 */
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_BAD_METHOD:
                case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                case HttpURLConnection.HTTP_GONE:
                case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
                    // A rejected message is not retried: the string overload also fires the
                    // bootstrapping failure, clears the in-process message and tells the
                    // listeners.
                    notifyListenerOfError(delayedMessage, aqhttpResponse.toString());
                    break;

                /*
                 * RESCHEDULING RESPONSES - something in the transmission
                 * pipeline temporarily prevented the transmission from making
                 * it through.
                 * 
                 * 500 - Internal server error 503 - Service unavailable
                 */
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    // Server errors keep the message's attempt count as set, unlike connection
                    // failures, which raise it.
                    reschedule(delayedMessage, aqhttpResponse.toString(), false);
                    break;

                default:
                    // Any other status, including other 2xx or 3xx codes, is handled like a
                    // rejection and drops the message.
                    notifyListenerOfError(delayedMessage, aqhttpResponse.toString());
                }
            }

        } catch (HTTPException e) {
            // Each branch reschedules with raised attempts; they differ only in the reason text
            // and the log line.
            if (e.getCause() instanceof SocketException) {
                reschedule(delayedMessage, "SocketException", true);
                logger.info("HTTP Response status - SocketException");
                
            } else if (e.getCause() instanceof ConnectTimeoutException) {
                reschedule(delayedMessage, "ConnectTimeoutException", true);
                logger.info("HTTP Response status - ConnectTimeoutException");
            } else if (e.getCause() instanceof UnknownHostException) {
                reschedule(delayedMessage, "UnknownHostException", true);
                logger.info("HTTP Response status - UnknownHostException");
            } else {
                reschedule(delayedMessage, "HTTPException", true);
                logger.info("HTTP Response status - HTTPException");
            }

        } catch (SDPClientException e) {
            // Covers encoding failures and errors thrown from reschedule(); the message is dropped
            // and the error rethrown to the send loop, which logs it and keeps running.
            notifyListenerOfError(delayedMessage, e);
            throw e;

        } catch (Throwable e) {
            notifyListenerOfError(delayedMessage, e);
            throw new SDPClientException(e);
        }

        return responseCode;
    }

    /**
     * Only this overload fires the bootstrapping failure; the catch blocks in send() call the
     * Throwable overload directly.
     */
    private void notifyListenerOfError(SDPMessage delayedMessage, String reason) {
        if (dispatcherResponseListeners != null && delayedMessage.isBootstrapping()) {
            fireDispatcherNotificationFailed();
        }
        notifyListenerOfError(delayedMessage, new SDPClientException(reason));
    }

    private void notifyListenerOfError(SDPMessage delayedMessage, Throwable error) {

        // Clears the in-process message before the listeners run, so stop() no longer persists a
        // dropped message.
        messageProcessed();
        logger.error("Message " + delayedMessage + " has been dropped - " + error.toString(), error);
        fireSMSProcessingFailed(delayedMessage, error);
        listenerLocator.notifyListenerOfError(delayedMessage, error);
    }

    private void reschedule(DelayedMessage delayedMessage, String rescheduleReason, boolean increasedAttempts) throws SDPClientException {
        Date date = new Date();
        DateFormat df = DateFormat.getDateTimeInstance();

        int serviceType = delayedMessage.getDsptMessage().getServiceType();
        
        // A message with no strategy of its own gets the upload strategy, which then decides the
        // delays and when to give up.
        if (!delayedMessage.haveRetryStrategy()) {
            RetryStrategy retryStrategy = RetryStrategyFactory.getUploadStrategy();
            delayedMessage.setRetryStrategy(retryStrategy);
        }
        
        if (increasedAttempts) {
        	// Sets the attempt count to 10 for connection failures, which the retry strategy then
        	// works from.
        	delayedMessage.setAttempts(INCREASED_ATTEMPTS_COUNT);
        }
        
        logger.info(df.format(date) + " Reschedule message for service type " + serviceType
                + ", tries count " + delayedMessage.getNumberOfTries());
        // A negative delay means the strategy has given up on the message.
        int currentDelay = delayedMessage.reschedule();

        logger.debug("Rescheduling message with delay " + currentDelay);

        if (currentDelay >= 0) {
            logger.debug("size before put " + dsptUplinkMessageQueue.size());
            // Under the instance lock this check and put are atomic with stop(): either the
            // message is queued before stop() persists the queue, or stop() has already stored it
            // as in process and it is left out.
            synchronized (this) { // once stopped, stop() has stored it as in process
                if (sendService == null || !sendService.exitThread) {
                    dsptUplinkMessageQueue.put(delayedMessage);
                }
                messageProcessed();
            }
            logger.debug("size after put " + dsptUplinkMessageQueue.size());
        } else {
            // The reason reads, for example, "SocketException after 10 attempts"; the message is
            // then dropped.
            notifyListenerOfError(delayedMessage, rescheduleReason + " after "
                    + delayedMessage.getNumberOfTries() + " attempts");
        }
    }


    protected DelayedMessage takeMessageFromQueue() throws SDPClientException {
        // The poll timeout lets the loop wake regularly to notice the exit flag even when the
        // queue stays empty.
        long timeoutMs = SDPClientProperties.getPollTimeoutMs();
        return takeMessageFromQueue(timeoutMs, TimeUnit.MILLISECONDS);
    }
    
    protected DelayedMessage takeMessageFromQueue(long timeoutMs, TimeUnit timeUnit) throws SDPClientException {

        try {
            // poll returns null on timeout, which also clears msgInProcess.
            msgInProcess = (DelayedMessage) dsptUplinkMessageQueue.poll(timeoutMs, timeUnit);
            if(msgInProcess!=null){
            	logger.debug("Took message form the uplink queue");
            }
            
        } catch (InterruptedException e) {
            logger.debug("Uplink message thread has been Interrupted: " + e);
            // The loop catches this, logs it and keeps polling; only the exit flag ends it.
            throw new SDPClientException(e);
        } catch (Throwable e) {
            logger.debug("in takeMessageFromQueue: " + e);
            throw new SDPClientException(e);
        }
        return msgInProcess;
    }

    protected int queueSize() throws SDPClientException {
        return dsptUplinkMessageQueue.size();
    }

    /**
     * An inner class to allow the TUSender thread to start and wait for uplink
     * messages to send. The TUSender polls the uplink queue for new messages
     * and sends each one it takes.
     */
    class SendService implements Callable, Stoppable {

        /**
         * Counts messages for which send() returned without throwing, whatever the HTTP result.
         */
        int count;

        /**
         * Set from stop() on another thread and read on each pass, hence volatile.
         */
        volatile boolean exitThread;

        SendService() {
            logger.debug("New SendService instance");
        }

        public int getCount() {
            return count;
        }

        /**
         * This method runs the send loop of the SendService's thread. It takes
         * an uplink message off of the uplink queue and sends it.
         * 
         * @return null
         */
        public Object call() throws SDPClientException {
            DelayedMessage delayedMessage;
            logger.debug("started thread to wait for next uplink message " + exitThread);

            while (!exitThread) {
                try {

                    delayedMessage = takeMessageFromQueue();

                    // A timed-out poll loops back so the exit flag is checked again.
                    if (delayedMessage == null) {
                        continue;
                    }

                    if (delayedMessage.getDsptMessage() != null) {
                        logger.debug("Received new dsptUplinkMessage to send \n"
                                + delayedMessage.toString());
                    }

                
                    // Checked again because stop() may have set the flag while the poll was
                    // waiting.
                    if (!exitThread) {
                        send(delayedMessage);
                        // Cleared here as well because send() returns without clearing when it
                        // throws nothing on some paths, such as a rescheduled no-connectivity case
                        // that already cleared it.
                        messageProcessed(); // sent, back on the queue or dropped: no longer in process
                        count++;
                    } else {
                        /*
                         * Put un-touched uplink message back on the message
                         * queue for later processing, unless stop() has stored
                         * it as in process
                         */
                        synchronized (TUSenderImpl.this) {
                            // If stop() already stored this message and cleared msgInProcess, the
                            // message is not queued a second time.
                            if (msgInProcess == delayedMessage) {
                                putDsptUplinkMessage(delayedMessage);
                            }
                            messageProcessed();
                        }
                        logger.debug("exitThread was true, breaking out of the send loop ");
                        break;
                    }
                } catch (Throwable e) {
                    // Any error is logged and the loop goes on, so one bad message does not stop
                    // sending.
                    logger.error("Exception inside TUSender loop thread ", e);
                }
            }

            logger.debug("EXITING - SendService thread");
            return null;
        }

        /**
         * Only sets the flag; the thread is not interrupted, so the loop exits after the current
         * poll times out or the current send finishes.
         */
        public void exitThread() {
            logger.debug("Setting exitThread to true");
            exitThread = true;
        }
    }

    /**
     * Stores the event location returned by the Dispatcher on the event of the
     * given service type; SVLA events are also persisted.
     * 
     * @param serviceType
     * @param eventLocation
     */
    private void updateEventLocation(int serviceType, String eventLocation) {
        // Requires the event manager to be an SDPEventManagerImpl.
        Event event = ((SDPEventManagerImpl) sdpEventManager).getEvent(serviceType);
        // With no current event for the service type, the location is ignored.
        if (event != null) {
            logger.debug("Updating eventLocation for serviceType " + serviceType + " to value "
                    + eventLocation);
            event.setEventLocation(eventLocation);
            // Only SVLA events are written to the record store here.
            if (serviceType == ServiceType.SVLA.getType()) {
            	RecordStoreManagerImpl.get().storeSVLA(event);
            }
        }
    }

    private void messageProcessed() {
        msgInProcess = null;
    }

    /**
     * Null until the first listener is added; send() and the error path treat null as having no
     * bootstrapping listeners.
     */
    private ArrayList dispatcherResponseListeners = null;

    public int getDispatcherResponceListenersSize() {
        return dispatcherResponseListeners.size();
    }

    public void addDispatcherResponseListener(DispatcherResponseListener listener) {
        if (dispatcherResponseListeners == null) {
            dispatcherResponseListeners = new ArrayList();
        }
        logger.debug("addDispatcherResponseListener to listen for the bootstrapping notification");
        dispatcherResponseListeners.add(listener);
    }

    /**
     * Resetting to null makes send() stop firing bootstrapping notifications until a listener is
     * added again.
     */
    public void removeDispatcherResponseListener() {
        logger.debug("removeDispatcherResponseListener - setting arrayList to null");
        if (dispatcherResponseListeners != null) {
            dispatcherResponseListeners.clear();
        }
        dispatcherResponseListeners = null;
    }

    public void fireDispatcherNotificationSucceeded() {
        if (dispatcherResponseListeners != null) {
            // The size is read once before the loop, so listeners added during firing are not
            // called this time.
            int size = dispatcherResponseListeners.size();
            logger.debug("fireDispatcherNotificationSucceeded list size: " + size);
            for (int i = 0; i < size; i++) {
                DispatcherResponseListener listener = (DispatcherResponseListener) dispatcherResponseListeners
                        .get(i);
                listener.dispatcherNotificationSucceeded();
            }
        }
    }

    public void fireDispatcherNotificationFailed() {
        if (dispatcherResponseListeners != null) {
            logger.debug("fireDispatcherNotificationFailed of the bootstrapping event");
            for (int i = 0; i < dispatcherResponseListeners.size(); i++) {
                DispatcherResponseListener listener = (DispatcherResponseListener) dispatcherResponseListeners
                        .get(i);
                listener.dispatcherNotificationFailed();
            }
        }
    }
	
	/**
	 * Shared by the success and failure notifications; each entry must be a
	 * TUSenderProcessingDoneListener.
	 */
	protected ArrayList processingDoneListeners = new ArrayList();

    public void addTUSenderProcessingDoneListener(TUSenderProcessingDoneListener listener) {
        this.processingDoneListeners.add(listener);
    }

    
    
    /**
     * Only the first listener's answer decides for all of them; with no listeners, nothing is
     * tracked.
     */
    private boolean track() {
        int listSiz = processingDoneListeners.size();
        boolean trackSms = false;
        if (listSiz > 0) {
            TUSenderProcessingDoneListener listnr = (TUSenderProcessingDoneListener) processingDoneListeners.get(0);
            trackSms = listnr.track();
        }
        return trackSms;
    }
    
    /**
     * Returns early when tracking is off or the message carries no DSPT message, so listeners
     * never get a null event.
     */
    protected void fireSMSProcessingDone(SDPMessage delayedMessage) {
        if (!track()) {
            return;
        }
        
        if (delayedMessage == null || delayedMessage.getDsptMessage() == null) {
            return;
        }
        int listSiz = processingDoneListeners.size();
        logger.debug("fireSMSProcessingDone - processingDoneListeners size: " + listSiz);

        String eventId = delayedMessage.getDsptEventId();
        String smsDownlinkCount = delayedMessage.getSMSDownlinkCount();
        logger.debug("fireSMSProcessingDone: " + eventId + " " + smsDownlinkCount);

        TUSenderProcessingDoneListener listener;
        for (int i = 0; i < listSiz; i++) {
            listener = (TUSenderProcessingDoneListener) processingDoneListeners.get(i);
            listener.smsProcessingDone(eventId, smsDownlinkCount);
        }
    }

    /**
     * Uses the same tracking and null checks as the success path, then passes the error to each
     * listener.
     */
    protected void fireSMSProcessingFailed(SDPMessage delayedMessage, Throwable error) {
        if (!track()) {
            return;
        }
        
        if (delayedMessage == null || delayedMessage.getDsptMessage() == null) {
            return;
        }

        String eventId = delayedMessage.getDsptEventId();
        String downlinkCount = delayedMessage.getSMSDownlinkCount();
        logger.debug("fireSMSProcessingFailed: " + eventId + " " + downlinkCount + " " + error);
        for (int i = 0; i < processingDoneListeners.size(); i++) {
            TUSenderProcessingDoneListener listener = (TUSenderProcessingDoneListener) processingDoneListeners.get(i);
            listener.smsProcessingFailed(eventId, downlinkCount, error);
        }
    }
	
}

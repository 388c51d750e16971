/*
 * Central static factory for the TU client: it owns the shared thread pools and builds each
 * collaborator the client is wired from. Every get...Executor method returns its long-lived static
 * pool, unless getUseCachedExecutors is true, in which case each call returns a brand-new
 * unbounded cached pool. The remaining factory methods create a new instance per call and keep no
 * reference to it. getSDPClientModule checks whether the record-store pool has been shut down and,
 * if so, recreates every pool before building the module. Executors fetched before that call can
 * therefore still be the shut-down ones.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.sdp.SDPClientModule;
import com.valmelia.sdp.common.DsptMessageWrapper;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.impl.DsptMessageWrapperImpl;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.domain.BootstrappingManager;
import com.valmelia.sdp.domain.ConcurrentMapWrapper;
import com.valmelia.sdp.domain.DelayedMessage;
import com.valmelia.sdp.domain.RecordStoreManagerImpl;
import com.valmelia.util.SDPClientProperties;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;
import com.wirelesscar.ngtp.dspt.api.MessageCoderFactory;

import edu.emory.mathcs.backport.java.util.concurrent.BlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Executors;
import edu.emory.mathcs.backport.java.util.concurrent.LinkedBlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.rmi.registry.Registry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Only static members; the private constructor stops instances being made.
 */
public class ProjectSDPClientFactory {

	private static final Logger logger = LoggerFactory.getLogger(ProjectSDPClientFactory.class);

	// Threadpool executor related constants
	private static final int CorePoolSize = 0;
	private static final int MaximumPoolSize = 1;
	private static final long KeepAliveTime = 1L;
	/**
	 * Read once at class load, so changing the property later only affects pools rebuilt in
	 * getSDPClientModule.
	 */
	private static final int WorkQueueCapacity = SDPClientProperties.getPowerstateExecutorQueueSize();
	
	/**
	 * Used only by the first power-state pool; the rebuild in getSDPClientModule gives the new
	 * pool its own queue of the same capacity.
	 */
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(WorkQueueCapacity);
	/**
	 * Core size 0 and maximum 1 give at most one worker thread, released after one idle second;
	 * once that thread is busy and the queue is full, the default rejection policy refuses further
	 * tasks.
	 */
	private static ExecutorService sendPowerStateExecutor = new ThreadPoolExecutor(CorePoolSize, MaximumPoolSize, KeepAliveTime, TimeUnit.SECONDS, workQueue);
	
	/**
	 * A single thread runs on/off control tasks one at a time, in submission order.
	 */
	private static ExecutorService onOffControlExecutor = Executors.newSingleThreadExecutor();
	/**
	 * The fixed pools take their thread counts from properties read when the class loads.
	 */
	private static ExecutorService eventMgrExecutorService = Executors.newFixedThreadPool(SDPClientProperties.getEventMgrThreadpoolSize());
	private static ExecutorService tuSenderExecutorService = Executors.newFixedThreadPool(SDPClientProperties.getTUSenderThreadPoolSize());
	private static ExecutorService smsReceiverExecutorService = Executors.newFixedThreadPool(SDPClientProperties.getSMSReceiverThreadpoolSize());
	/**
	 * A single thread serialises record-store work, so writes never overlap.
	 */
	private static ExecutorService recordStoreAccessExecutor = Executors.newSingleThreadExecutor();
	private static ExecutorService listenerStatusNotificationExecutor = Executors.newFixedThreadPool(SDPClientProperties.getStatusNotificationThreadPoolSize());
	
	private ProjectSDPClientFactory() {
		// prevent instantiation
		super();
	}

	/**
	 * With cached executors enabled, every caller gets a separate pool, so tasks from different
	 * calls are not ordered relative to each other and the static pool is bypassed.
	 */
	public static ExecutorService getEventMgrExecutor() {
		
		if (SDPClientProperties.getUseCachedExecutors()) {
			logger.debug("Returning cached executor for EventMgrExecutor ");
			return Executors.newCachedThreadPool();
		} else {
			logger.debug("Returning EventMgrExecutor");
			return eventMgrExecutorService;
		}
	}

	/**
	 * In cached mode the one-at-a-time ordering of the single-thread pool no longer holds across
	 * calls.
	 */
	public static ExecutorService getOnOffControlExecutor() {
		if (SDPClientProperties.getUseCachedExecutors()) {
			logger.debug("Returning cached executor for OnOffControlExecutor ");
			return Executors.newCachedThreadPool();
		} else {
			logger.debug("Returning OnOffControlExecutor ");
			return onOffControlExecutor;
		}
	}

	public static ExecutorService getTUSenderExecutor() {
		if (SDPClientProperties.getUseCachedExecutors()) {
			logger.debug("Returning cached executor for TUSenderExecutor ");
			return Executors.newCachedThreadPool();
		} else {
			logger.debug("Returning TUSenderExecutor ");
			return tuSenderExecutorService;
		}
	}

	public static ExecutorService getPowerStateExecutor() {
		if (SDPClientProperties.getUseCachedExecutors()) {
			logger.debug("Returning cached executor for PowerStateExecutor ");
			return Executors.newCachedThreadPool();
		} else {
			logger.debug("ReturningowerStateExecutor ");
			return sendPowerStateExecutor;
		}
	}

	public static ExecutorService getSMSReceiverExecutor() {
		if (SDPClientProperties.getUseCachedExecutors()) {
			logger.debug("Returning cached executor for SMSReceiverExecutor ");
			return Executors.newCachedThreadPool();
		} else {
			logger.debug("Returning SMSReceiverExecutor ");
			return smsReceiverExecutorService;
		}
	}

	/**
	 * In cached mode record-store tasks from separate calls can run concurrently instead of being
	 * serialised.
	 */
	public static ExecutorService getRecordStoreAccessExecutor() {
		if (SDPClientProperties.getUseCachedExecutors()) {
			logger.debug("Returning cached executor for RecordStoreAccessExecutor ");
			return Executors.newCachedThreadPool();
		} else {
			logger.debug("Returning RecordStoreAccessExecutor ");
			return recordStoreAccessExecutor;
		}
	}

	public static ExecutorService getListenerStatusNotificationExecutor() {

		if (SDPClientProperties.getUseCachedExecutors()) {
			logger.debug("Returning cached executor for ListenerStatusNotificationExecutor ");
			return Executors.newCachedThreadPool();
		} else {
			logger.debug("Returning ListenerStatusNotificationExecutor ");
			return listenerStatusNotificationExecutor;
		}

	}

	/**
	 * The coder version comes from common properties on every call, so each call resolves it
	 * again.
	 */
	public static MessageCoder getDSPTMessageCoder() {
		return MessageCoderFactory.getMessageCoder(SDPCommonProperties.getDSPTCoderVersion());
	}

	/**
	 * Restores the map kept in the record store under the given key.
	 */
	public static ConcurrentMapWrapper getConcurrentMap(RecordStoreKeyEnum type) {
		return RecordStoreManagerImpl.get().restoreConcurrentMap(type);
	}

	public static DsptMessageWrapper getDsptMessageWrapper(DsptMessage dsptMsg) {
		return new DsptMessageWrapperImpl(dsptMsg);
	}

	public static DelayedMessage createDelayed(DsptMessage message) {
		return new DelayedMessage(message);
	}
	
	public static TUReceiver getTUReceiver(){
		return new TUReceiverImpl();	
	}
	
	public static TUSender getTUSender(TUReceiver tuReceiver,
			SDPEventManager sdpEventManager){
		return new TUSenderImpl(tuReceiver, sdpEventManager);
	}
	
	
	public static SMSReceiver getSMSReceiverImpl(TUReceiver tuReceiver){
		return new SMSReceiverImpl(tuReceiver);
	}
	
	public static SDPEventManager getSDPEventManagerImpl(){
		return new SDPEventManagerImpl();
	}
	
	public static OnOffControlManager getOnOffControlManager(SDPEventManager sdpEventManager){
		return new OnOffControlManager(sdpEventManager);
	}
	
	public static SDPClientImpl getSDPClientImpl(TUReceiver tuReceiver, 
			TUSender tuSender, SMSReceiver smsReceiver, SDPEventManager sdpEventManager, 
			EventHandlerListenerLocator eventHandlerListenerLocator, 
			OnOffControlManager onOffControlMgr){
		return new SDPClientImpl(tuReceiver, tuSender,smsReceiver, sdpEventManager, eventHandlerListenerLocator, onOffControlMgr);
	}
	
	/**
	 * After a previous client's destroy, the record-store pool is shut down; waiting for it first
	 * lets its last queued writes finish before any new pool can touch the store. The wait's
	 * result is ignored, so after 10 seconds the rebuild proceeds regardless, and an interrupt
	 * during the wait propagates as InterruptedException without rebuilding anything.
	 */
	public static SDPClientModule getSDPClientModule(Registry registry) throws SDPClientException, InterruptedException {
		if (recordStoreAccessExecutor.isShutdown()) { // a client started again in the same run: its destroy shut these down
			recordStoreAccessExecutor.awaitTermination(10, TimeUnit.SECONDS); // the last client's records are written
			// A new queue is needed here because the static workQueue belongs to the old,
			// shut-down pool.
			sendPowerStateExecutor = new ThreadPoolExecutor(CorePoolSize, MaximumPoolSize, KeepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue(WorkQueueCapacity));
			onOffControlExecutor = Executors.newSingleThreadExecutor();
			eventMgrExecutorService = Executors.newFixedThreadPool(SDPClientProperties.getEventMgrThreadpoolSize());
			tuSenderExecutorService = Executors.newFixedThreadPool(SDPClientProperties.getTUSenderThreadPoolSize());
			smsReceiverExecutorService = Executors.newFixedThreadPool(SDPClientProperties.getSMSReceiverThreadpoolSize());
			// Rebuilt too, so a later call sees it not shut down and skips this block.
			recordStoreAccessExecutor = Executors.newSingleThreadExecutor();
			listenerStatusNotificationExecutor = Executors.newFixedThreadPool(SDPClientProperties.getStatusNotificationThreadPoolSize());
		}
		// Builds a new module on every call, whether or not the pools were rebuilt.
		return new SDPClientModule(registry);
	}

	public static BootstrappingManager getBootstrappingManager(SDPClientImpl sdpClient) {
		return new BootstrappingManager(sdpClient);
	}
	
	public static UploadTuLogsListener getUploadTuLogsListener(SDPEventManager sdpEventManager){
		return new UploadTuLogsListener(sdpEventManager);
	}
	
	public static EventHandlerListenerLocator getEventHandlerListenerLocatorImpl(){
		return new EventHandlerListenerLocatorImpl();
	}

}

package com.valmelia.sdp.domain;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.aqcommon.intf.AqBlockingMessageQueue;
import com.valmelia.aqcommon.util.AbstractRecordStoreManager;
import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.SDPClientRuntimeException;
import com.valmelia.sdp.domain.event.Event;
import com.valmelia.sdp.interfaces.AqRecordStore;
import com.valmelia.sdp.sdptuclient.ProjectSDPClientFactory;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutionException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import konax.rms.RecordStoreException;
import konax.rms.RecordStoreFullException;
import konax.rms.RecordStoreNotFoundException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * <p>
 * Description: 	
 * 		Stores and restores queues, delayed messages, the service type map
 * 		and the Safety Event in RMS. All RMS access runs on the record store
 * 		access executor.
 * </p>
 */
public class RecordStoreManagerImpl extends AbstractRecordStoreManager implements RecordStoreManager {

	static final Logger logger = LoggerFactory.getLogger(RecordStoreManagerImpl.class);
	
	/**
	 * Each call creates a new instance with no state of its own, and all instances share the
	 * record store access executor.
	 */
	public static RecordStoreManagerImpl get() {
		return new RecordStoreManagerImpl();
	}
	
	private RecordStoreManagerImpl() {
		
	}
	
	/**
	 * Submits a task that serializes the data queue received as the input and
	 * stores it in the RecordStore for the specified RecordStore type
	 * 
	 * @param queue
	 *            data queue to be stored
	 * @param queueType
	 *            RecordStore type
	 */
	public void store(AqBlockingMessageQueue queue, RecordStoreKeyEnum queueType) {
		// A null argument is ignored. A wrong key throws in the caller's thread, before any task
		// is submitted.
		if (queue == null) {
			return;
		}
		if (!(queueType == RecordStoreKeyEnum.DOWNLINK_MQUEUE || queueType == RecordStoreKeyEnum.UPLINK_MQUEUE)) {
			throw new SDPClientRuntimeException("Illegal argument for queue serialization: " + queueType.getName());
		}
		StoreQueueCallable sqc = new StoreQueueCallable(queue, queueType);
		// The call returns before anything is written. Write failures are only logged inside the
		// task and never reach the caller.
		ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(sqc);
	}

	/**
	 * Task used to store queue content into RMS
	 *
	 */
	private class StoreQueueCallable implements Callable {
		
		private AqBlockingMessageQueue queue;
		private RecordStoreKeyEnum queueType;
		
		public StoreQueueCallable(AqBlockingMessageQueue queue, RecordStoreKeyEnum queueType) {
			this.queue = queue;
			this.queueType = queueType;
		}

		public Object call() throws Exception {
			logger.info("Serializing queue " + queueType.getName() + " to RecordStore size: " + queue.size());
			try {
				// An empty queue is not written, so any record stored earlier under this key stays
				// as it was.
				if (queue.size() > 0) {
					// The queue is serialized when the task runs, not when it is submitted, so it
					// captures the queue's contents at that later moment.
					byte[] data = serialiseToBytes((AqBlockingMessageQueueImpl) queue);
					store(data, queueType.getName());
				}
			} catch (Throwable e) {
				logger.error("Serialization of the queue to RecordStore failed: " + queueType.getName(), e);
			}
			return null;
		}
		
	}

	/**
	 * Submits a task that serializes the DelayedMessage received as the input and
	 * stores it in the RecordStore for the specified RecordStore type
	 * 
	 * @param message
	 *            message to be stored
	 * @param msgType
	 *            RecordStore type
	 */
	public void store(DelayedMessage message, RecordStoreKeyEnum msgType) {
		if (message == null) {
			return;
		}
		if (!(msgType == RecordStoreKeyEnum.DOWNLINK_MSG_INPROCESS || msgType == RecordStoreKeyEnum.UPLINK_MSG_INPROCESS)) {
			throw new SDPClientRuntimeException("Illegal argument for queue serialization: " + msgType.getName());
		}
		StoreMessageCallable smc = new StoreMessageCallable(message, msgType);
		ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(smc);
	}
	
	/**
	 * Task used to store DelayedMessage into RMS
	 *
	 */
	private class StoreMessageCallable implements Callable {
		private DelayedMessage message;
		private RecordStoreKeyEnum msgType;
		
		public StoreMessageCallable(DelayedMessage message, RecordStoreKeyEnum msgType) {
			this.message = message;
			this.msgType = msgType;
		}

		public Object call() throws Exception {
			logger.info("Serializing DelayedMessage " + msgType.getName() + " to RecordStore");
			try {
				// Unlike queues and maps, a message is written with no emptiness check.
				byte[] data = serialiseToBytes(message);
				store(data, msgType.getName());
			} catch (Throwable e) {
				logger.error("Serialization of the message to RecordStore failed: " + msgType.getName(), e);
			}
			return null;
		}
		
	}

	/**
	 * Submits a task that serializes the Service Type to Event Map received as
	 * the input and stores it in the RecordStore for the specified
	 * RecordStore type.
	 * 
	 * @param map
	 *            map to be stored
	 * @param key
	 *            RecordStore type
	 */
	public void store(ConcurrentMapWrapper map, RecordStoreKeyEnum key) {
		if (map == null) {
			return;
		}
		if (!(key == RecordStoreKeyEnum.SERVICE_TYPE_TO_EVENT_MAP)) {
			throw new SDPClientRuntimeException("Illegal argument for map serialization: " + key.getName());
		}
		StoreMapCallable smc = new StoreMapCallable(map, key);
		ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(smc);
	}
	
	/**
	 * Task used to store SERVICE_TYPE_TO_EVENT_MAP into RMS
	 *
	 */
	private class StoreMapCallable implements Callable {
		
		private ConcurrentMapWrapper map;
		private RecordStoreKeyEnum key;
		
		public StoreMapCallable(ConcurrentMapWrapper map, RecordStoreKeyEnum key) {
			this.map = map;
			this.key = key;
		}

		public Object call() throws Exception {
			logger.info("Serializing map " + key.getName() + " to RecordStore size: " + map.size());
			try {
				// An empty map is not written and leaves the previous record in place.
				if (map.size() > 0) {
					byte[] data = serialiseToBytes(map);
					store(data, key.getName());
				}
			} catch (Throwable e) {
				logger.error("Serialization of the map to RecordStore failed: " + key.getName(), e);
			}
			return null;
		}
		
	}

	public void deleteRecordStore(RecordStoreKeyEnum key) {
		logger.debug("deleteRecordStore " + key.getName());
		// The deletion is asynchronous. This catch only covers the submission, while failures
		// inside the task surface through the discarded Future.
		try {
			DeleteStoreCallable dsc = new DeleteStoreCallable(key.getName());
			ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(dsc);
		} catch (Exception e) {
			logger.error("Cannot delete record store: " + key.getName(), e);
		}
	}
	
	private void deleteStore(String storename) throws SDPClientException {
		super.checkAndClean(storename);
	}

	private class DeleteStoreCallable implements Callable {
		private String name;

		DeleteStoreCallable(String name) {
			this.name = name;
		}

		public Object call() throws Exception {
			deleteStore(name);
			return null;
		}

	}

	/**
	 * Stores Safety Event
	 * 
	 * @param svlaEvent
	 *            Safety Event data object
	 */
	public void storeSVLA(Event svlaEvent) {
		// There is one fixed key, SVLA_EVENT, so each stored event replaces the previous one.
		if (svlaEvent == null) {
			return;
		}
		StoreEventCallable sec = new StoreEventCallable(svlaEvent);
		ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(sec);
	}

	/**
	 * Task used to store Safety Event into RMS
	 *
	 */
	private class StoreEventCallable implements Callable {
		private Event event;
		
		public StoreEventCallable(Event event) {
			this.event = event;
		}

		public Object call() throws Exception {
			logger.debug("storeSVLA: " + event);
			RecordStoreKeyEnum key = RecordStoreKeyEnum.SVLA_EVENT;
			try {
				byte[] data = serialiseToBytes(event);
				store(data, key.getName());
			} catch (Throwable e) {
				logger.error("Serialization SVLA event failed: " + key.getName(), e);
			}
			return null;
		}
	}

	/**
	 * Retrieves Blocking Queue pointer from the RecordStore
	 * 
	 * @param key
	 *            RecordStore type
	 * @return Blocking Queue pointer
	 */
	public AqBlockingMessageQueue restoreQueue(RecordStoreKeyEnum key) {
		if (!(key == RecordStoreKeyEnum.DOWNLINK_MQUEUE || key == RecordStoreKeyEnum.UPLINK_MQUEUE)) {
			throw new SDPClientRuntimeException("Illegal argument for queue serialization: " + key.getName());
		}
		RestoreQueueCallable rqc = new RestoreQueueCallable(key);
		AqBlockingMessageQueue queue = null;
		try {
			// get blocks the caller until the task has run. Interruption or a task failure is
			// logged and gives null.
			queue = (AqBlockingMessageQueue) ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(rqc).get();
		} catch (InterruptedException e) {
			logger.debug("Cannot restore queue ", e);
		} catch (ExecutionException e) {
			logger.debug("Cannot restore queue: ", e);
		}
		return queue;
	}
	
	/**
	 * Task used to retrieve Blocking Queue from RMS
	 *
	 */
	private class RestoreQueueCallable implements Callable {
		
		private RecordStoreKeyEnum key;
		
		public RestoreQueueCallable(RecordStoreKeyEnum key) {
			this.key = key;
		}

		public Object call() throws Exception {
			logger.info("Deserializing queue " + key.getName());
			boolean delete = true;
			AqBlockingMessageQueueImpl queue = null;
			// delete is true, and checkAndClean then removes the record as well, so the next
			// restore starts empty.
			Object obj = restoreObject(key, delete);
			if (obj != null) {
				queue = (AqBlockingMessageQueueImpl) obj;
				try {
					checkAndClean(key.getName());
				} catch (SDPClientException e) {
					logger.error("", e);
				}
			} else {
				// A missing record yields a new empty queue, so the task itself never returns
				// null.
				queue = new AqBlockingMessageQueueImpl(key);
				logger.debug("No record found for this queue, creating new queue: " + key.getName());
			}
			
			return queue;
		}
	}

	/**
	 * Retrieves Service Type to Event map from the RecordStore
	 * 
	 * @param key
	 *            RecordStore type
	 * @return Service Type to Event map
	 */
	public ConcurrentMapWrapper restoreConcurrentMap(RecordStoreKeyEnum key) {
		if (!(key == RecordStoreKeyEnum.SERVICE_TYPE_TO_EVENT_MAP)) {
			throw new SDPClientRuntimeException("Illegal argument for map serialization: " + key.getName());
		}
		RestoreMapCallable rmc = new RestoreMapCallable(key);
		ConcurrentMapWrapper cmw = null;
		try {
			// Blocks like restoreQueue and returns null only when the wait or the task fails.
			cmw = (ConcurrentMapWrapper) ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(rmc).get();
		} catch (InterruptedException e) {
			logger.debug("Cannot restore map: ", e);
		} catch (ExecutionException e) {
			logger.debug("Cannot restore map: ", e);
		}
		return cmw;
	}
	
	/**
	 * Task used to retrieve Service Type to Event map from RMS
	 *
	 */
	private class RestoreMapCallable implements Callable {
		
		private RecordStoreKeyEnum key;
		
		public RestoreMapCallable(RecordStoreKeyEnum key) {
			this.key = key;
		}

		public Object call() throws Exception {
			logger.info("Deserializing ConcurrentMapWrapper " + key.getName());
			boolean delete = true;
			ConcurrentMapWrapper map = null;
			Object obj = restoreObject(key, delete);
			if (obj != null) {
				map = (ConcurrentMapWrapper) obj;
				try {
					checkAndClean(key.getName());
				} catch (SDPClientException e) {
					logger.error("", e);
				}
			} else {
				// A missing record yields a new empty map, not null.
				map = new ConcurrentMapWrapper();
				logger.debug("No record found for this ConcurrentMapWrapper, creating new Map: " + key.getName());
			}
			
			return map;
		}
	}

	public DelayedMessage restoreMessage(RecordStoreKeyEnum msgType) {
		if (!(msgType == RecordStoreKeyEnum.DOWNLINK_MSG_INPROCESS || msgType == RecordStoreKeyEnum.UPLINK_MSG_INPROCESS)) {
			throw new SDPClientRuntimeException("Illegal argument for queue serialization: " + msgType.getName());
		}
		RestoreMessageCallable rmc = new RestoreMessageCallable(msgType);
		DelayedMessage dm = null;
		try {
			dm = (DelayedMessage) ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(rmc).get();
		} catch (InterruptedException e) {
			logger.debug("Cannot restore message ", e);
		} catch (ExecutionException e) {
			logger.debug("Cannot restore message: ", e);
		}
		return dm;
	}
	
	/**
	 * Task used to retrieve DelayedMessage from RMS
	 *
	 */
	private class RestoreMessageCallable implements Callable {
		
		private RecordStoreKeyEnum key;
		
		public RestoreMessageCallable(RecordStoreKeyEnum key) {
			this.key = key;
		}

		public Object call() throws Exception {
			logger.info("Deserializing Interrupted uplink message " + key.getName());
			boolean delete = true;
			DelayedMessage msg = null;
			Object obj = restoreObject(key, delete);
			if (obj != null) {
				msg = (DelayedMessage) obj;
				try {
					checkAndClean(key.getName());
				} catch (SDPClientException e) {
					logger.error("", e);
				}
			}
			// The result is null when no message was stored.
			return msg;
		}
	}

	/**
	 * Retrieves Safety Event
	 * 
	 * @return Safety Event data object
	 */
	public Event restoreSVLA() {
		Callable restoreEvent = new Callable() {
			public Object call() throws Exception {
				RecordStoreKeyEnum key = RecordStoreKeyEnum.SVLA_EVENT;
				logger.info("Deserializing SVLA " + key.getName());
				boolean delete = true;
				Event svlaEvent = null;
				// The result is null when no event was stored. A record that is found is also
				// removed.
				Object obj = restoreObject(key, delete);
				if (obj != null) {
					svlaEvent = (Event) obj;
					try {
						checkAndClean(key.getName());
					} catch (SDPClientException e) {
						logger.error("", e);
					}
				}
				return svlaEvent;
			}
		};
		Event event = null;
		try {
			event = (Event) ProjectSDPClientFactory.getRecordStoreAccessExecutor().submit(restoreEvent).get();
		} catch (InterruptedException e) {
			logger.debug("Cannot restore event ", e);
		} catch (ExecutionException e) {
			logger.debug("Cannot restore event: ", e);
		}
		return event;
	}

	@Override
	protected AqRecordStore getRecordStore(String recStoreName, boolean createIfNecessary)
			throws RecordStoreNotFoundException, RecordStoreFullException, RecordStoreException {
		AqRecordStore recStore = FactoryOfFactories.getSDPClientFactory().getRecordStore(recStoreName);
		// The store is returned already open. When createIfNecessary is false, a store that does
		// not yet exist is not created.
		recStore.openRecordStore(createIfNecessary);
		logger.debug("Opened record store, createIfNecessary "
				+ createIfNecessary + " recStoreName " + recStoreName);

		return recStore;
	}
	
	/**
	 * Serialize the object and store it to the specified file path.
	 * 
	 * @param queue
	 *            {@link Object} the object to be serialized and stored.
	 * @param filePath
	 *            {@link String} the file to which the queue is serialized.
	 */
	protected void serializeToFile(Object queue, String filePath) throws IOException {
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			// An existing file at filePath is overwritten.
			fos = new FileOutputStream(filePath);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(queue);

		} catch (IOException e) {
			logger.error("Cannot serialize to file ", e);
			throw e;
		} finally {
			// Closing the ObjectOutputStream also closes fos. The else branch only runs when
			// creating the ObjectOutputStream failed.
			if (oos != null) {
				oos.close();
			} else if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * DeSerialize the data from the input file.
	 * 
	 * @param filepath
	 *            {@link String} the file to load the queue from.
	 * @return {@link Object}
	 */
	protected Object deserializeFromFile(String filepath)
			throws IOException, ClassNotFoundException {
		// fis is closed in the finally block even when the stream header or the object cannot be
		// read.
		FileInputStream fis = new FileInputStream(filepath);
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			Object queue = ois.readObject();
			ois.close();
			return queue;
		} finally {
			fis.close();
		}
	}

}

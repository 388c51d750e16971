/*
 * Contract for persisting and recovering message queues, delayed messages, the
 * service-type-to-event map and the Safety Event, each looked up by a record store key.
 */
package com.valmelia.sdp.domain;

import com.valmelia.aqcommon.intf.AqBlockingMessageQueue;
import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.sdp.domain.event.Event;

/**
 * Interface defining operations required to store and retrieve objects
 *
 */
public interface RecordStoreManager {

	void store(AqBlockingMessageQueue queue, RecordStoreKeyEnum keyEnum);

	void store(DelayedMessage message, RecordStoreKeyEnum keyEnum);

	void store(ConcurrentMapWrapper map, RecordStoreKeyEnum key);

	/**
	 * The Safety Event takes no key, so it is kept under one fixed record rather than a
	 * caller-chosen one.
	 */
	void storeSVLA(Event svlaEvent);

	AqBlockingMessageQueue restoreQueue(RecordStoreKeyEnum recordStoreKeyEnum);

	ConcurrentMapWrapper restoreConcurrentMap(RecordStoreKeyEnum recordStoreKeyEnum);

	DelayedMessage restoreMessage(RecordStoreKeyEnum recordStoreKeyEnum);

	Event restoreSVLA();

	/**
	 * Removes the whole record store named by the key, not a single entry.
	 */
	void deleteRecordStore(RecordStoreKeyEnum key);
}

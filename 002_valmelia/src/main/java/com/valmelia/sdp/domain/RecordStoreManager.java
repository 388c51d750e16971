package com.valmelia.sdp.domain;

import com.valmelia.aqcommon.intf.AqBlockingMessageQueue;
import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.sdp.domain.event.Event;

/**
 * Interface defining operations required to store and retrieve objects
 *
 */
public interface RecordStoreManager {
	
	void store(AqBlockingMessageQueue queue, RecordStoreKeyEnum key);

	void store(DelayedMessage message, RecordStoreKeyEnum key);
	
	void store(ConcurrentMapWrapper map, RecordStoreKeyEnum key);

	void storeSVLA(Event event);

	AqBlockingMessageQueue restoreQueue(RecordStoreKeyEnum key);

	ConcurrentMapWrapper restoreConcurrentMap(RecordStoreKeyEnum key);

	DelayedMessage restoreMessage(RecordStoreKeyEnum key);
	
	Event restoreSVLA();
	
	void deleteRecordStore(RecordStoreKeyEnum key);

}

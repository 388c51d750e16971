package com.valmelia.aqcommon.util;

import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.interfaces.AqRecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import konax.rms.RecordEnumeration;
import konax.rms.RecordStoreException;
import konax.rms.RecordStoreFullException;
import konax.rms.RecordStoreNotFoundException;
import konax.rms.RecordStoreNotOpenException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Serializes objects into record stores, one record per store. A static lock orders record edits
 * and deletions across all managers.
 */
public abstract class AbstractRecordStoreManager {
	final static Logger logger = LoggerFactory.getLogger(AbstractRecordStoreManager.class);

	protected AbstractRecordStoreManager() {	
	}

	/**
	 * Static, so it is shared by every subclass and instance.
	 */
	protected static Object lock = new Object();

	//implemented by the specific AQ_MIDP or Harman subclass
	protected abstract AqRecordStore getRecordStore(String name, boolean pCreate) throws 						
	RecordStoreNotFoundException, RecordStoreFullException, RecordStoreException;

	/**
	 * Create a byte array from the specified object.
	 * @param obj - The object to be converted to a byte array.
	 * @return - A byte array containing the object.
	 * @throws IOException
	 */
	public byte[] serialiseToBytes(Object obj) throws IOException {
		ObjectOutputStream oos = null;
		try {
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			return fos.toByteArray();
		} finally {
			oos.close();
		}
	}

	/**
	 * Null objects are skipped. Any failure, including the SDPClientException from the byte store,
	 * is only logged and never thrown.
	 */
	public void store(Object object, String name) {
		if (object == null) {
			logger.debug("Object not serialized: null");
			return;
		}
		logger.info("Serializing object " + name + " to RecordStore");
		try {
			byte[] data = serialiseToBytes(object);
			store(data, name);
		} catch (Throwable e) {
			logger.error("Serialization of the object to RecordStore failed: " + name, e);
		}
	}


	// Generic store method
	/**
	 * Stores byte array under the given key, replacing any existing record store.
	 * 
	 * @param data
	 * @param key
	 */
	protected void store(byte[] data, String key) throws SDPClientException {
		logger.debug("Storing byte array length " + data.length + " with the key " + key);

		AqRecordStore recStore = null;
		try {
			// The old store is deleted first so the new one holds exactly one record, which
			// restore reads as the first.
			checkAndClean(key);
			recStore = getRecordStore(key, true);
			recStore.addRecord(data, 0, data.length);
		} catch (Throwable e) {
			logger.error("Error while storing object in RMS: " + key, e);
			throw new SDPClientException(e);
		} finally {
			try {
				if (recStore != null) {
					recStore.closeRecordStore();
					logger.debug("Closed record store " + key);
				}
			} catch (RecordStoreNotOpenException e) {
				logger.error("", e);
			} catch (Throwable e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Replaces a record into a record store.
	 * Creates the record store if it doesn't exist. Persisted Object must implement Serializable.
	 * 
	 * @param recordId
	 *            The id of the record to replace.
	 * @param object
	 *            Has to implement the Serializable interface.
	 * @param recordStoreName
	 *            The name of the recordStore.
	 */
	public void replaceRecord(int recordId, Object object, String recordStoreName) throws SDPClientException {
	  	AqRecordStore recStore = null;
		try {
			recStore = getRecordStore(recordStoreName, true);
			byte[] data = serialiseToBytes(object);
			synchronized(lock) {
				// An empty store gets a new record; otherwise recordId must name an existing
				// record.
				if(recStore.getNumRecords() > 0) {
					recStore.setRecord(recordId, data, 0, data.length);
				}
				else {
					recStore.addRecord(data, 0, data.length);
				}
			}
		} catch (RecordStoreNotFoundException e) {			
			logger.error("", e);
			throw new SDPClientException(e);
		} catch (RecordStoreFullException e) {			
			logger.error("", e);
			throw new SDPClientException(e);
		} catch (RecordStoreException e) {			
			logger.error("", e);
			throw new SDPClientException(e);
		} catch (IOException e) {			
			logger.error("", e);
			throw new SDPClientException(e);
		} finally {
			try {
				if (recStore != null) {
					recStore.closeRecordStore();
					logger.debug("Closed record store " + recordStoreName);
				}
			} catch (Throwable e) {
				logger.error("", e);
			}
		}		
	}
	
	/**
	 * Looks for the storename, deleting it if it exists
	 * 
	 * @param storename
	 */
	protected void checkAndClean(String storename) throws SDPClientException {
		AqRecordStore recStore = null;
				
		logger.info("checkAndClean for storename: " + storename);
		
		try {	
			// With create false, a missing store is treated as nothing to delete, whether it comes
			// back as null or as RecordStoreNotFoundException.
			recStore = getRecordStore(storename, false);
			
			if ( recStore != null ) {
				recStore.closeRecordStore();
				logger.debug("Closed record store " + storename);

				synchronized ( lock ) {
					recStore.deleteRecordStore(storename);
				}
				
				logger.debug("ATTN: Found and deleted Record store " + storename);	
			}
			else
				logger.debug("checkAndClean did not find record store named: " + storename);

		}  
		catch ( RecordStoreNotFoundException e ) {
			// not a problem
		}
		catch (RecordStoreFullException e) 	{	
			logger.error(e);
			throw new SDPClientException(e);
		}
		catch (Throwable e) {
			logger.error(e);
			throw new SDPClientException(e);
		} 
	}
	
	/**
	 * data must be ObjectOutputStream output, such as from serialiseToBytes; the stream is closed
	 * even when reading fails.
	 */
	public Object deserializeFromBytes(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			ByteArrayInputStream fis = new ByteArrayInputStream(data);
			ois = new ObjectInputStream(fis);
			obj = ois.readObject();
		} finally {
			if (ois != null) ois.close();
		}
		return obj;
	}

	/**
	 * Never throws: a missing store or any failure yields null, and errors are only logged.
	 */
	public Object restoreObject(RecordStoreKeyEnum key, boolean delete) {
		logger.info("Deserializing object name " + key.getName());
		Object obj = null;
		try {
			byte[] data = restore(key.getName(), delete);
			if (data != null) {
				obj = deserializeFromBytes(data);
				logger.debug("Deserialized object from byte array size: " + data.length);

			} else {
				logger.info("Object name " + key.getName() + " not found in Record Store");
			}
		} catch (Throwable e) {
			logger.error("Deserialization failed: \n", e);
		}
		return obj;
	}

	// Generic restore method
	/**
	 * Restores the first record from a record store.
	 * 
	 * @param name The name of the recordStore.
	 * @param delete if true deleteRecordStore after reading
	 * @return The restored bytes, null if the record store doesn't exist.
	 */
	public byte[] restore(String name, boolean delete) throws SDPClientException {

		AqRecordStore recStore = null;
		byte[] data = null;


		try {
			try {
				recStore = getRecordStore(name, false);				
			} catch (RecordStoreNotFoundException e) {
				// simply ignore
				logger.debug(name + " recordStore not found");
			}

			if (recStore != null) {
				logger.debug("recordStore found: " + name);
				RecordEnumeration recEnum = null;
				synchronized(lock) {
					recEnum = recStore.enumerateRecords(null, null, false);
				}
				// Only the first record is read; store() writes exactly one record per store.
				data = recEnum.nextRecord();
			} else {
				logger.debug("recStore is null " + name );
			}
		} catch (RecordStoreFullException e) {
			logger.error("", e);
			throw new SDPClientException(e);
		}  catch (Throwable e){
			logger.error("", e);
			throw new SDPClientException(e);
		} finally {
			try {
				if (recStore != null) {
					recStore.closeRecordStore();
					logger.debug("Closed record store " + name);
					// The store is deleted after closing, so with delete true the bytes are still
					// returned. An exception thrown here replaces any earlier one.
					if(delete) {
						synchronized(lock) {
							recStore.deleteRecordStore(name);			
						}
						logger.debug("Record store deleted " + name);
					}
				}
			} catch (Throwable e) {
				logger.error("", e);
				throw new SDPClientException(e);
			} 
		}

		return data;
	}
}

package com.valmelia.sdp.interfaces;

import konax.rms.RecordComparator;
import konax.rms.RecordEnumeration;
import konax.rms.RecordFilter;
import konax.rms.RecordStoreException;
import konax.rms.RecordStoreFullException;
import konax.rms.RecordStoreNotFoundException;
import konax.rms.RecordStoreNotOpenException;

/**
 * One named record store of the persistent storage.
 */
public interface AqRecordStore {

	/** Opens the store; without createIfNecessary a missing store gives RecordStoreNotFoundException. */
	public void openRecordStore(boolean createIfNecessary) throws RecordStoreNotFoundException,
			RecordStoreFullException, RecordStoreException;

	/**
	 * Adds numBytes of data starting at offset as a new record. The returned id is what setRecord
	 * takes.
	 */
	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException;

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException;

	/**
	 * The store must be opened first, else RecordStoreNotOpenException.
	 */
	public int getNumRecords() throws RecordStoreNotOpenException;

	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException;

	/**
	 * Later calls need openRecordStore again.
	 */
	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException;

	/** Deletes the named store (closed before). */
	public void deleteRecordStore(String name) throws RecordStoreException;
}

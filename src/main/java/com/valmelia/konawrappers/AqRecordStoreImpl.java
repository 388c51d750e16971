/*
 * Holds a store name and, after openRecordStore, the platform RecordStore opened under that name.
 * Every record method and closeRecordStore forwards to that store. Until openRecordStore succeeds
 * the reference is null, so any of those calls made earlier fail with a NullPointerException.
 */
package com.valmelia.konawrappers;

import com.valmelia.sdp.interfaces.AqRecordStore;

import konax.rms.RecordComparator;
import konax.rms.RecordEnumeration;
import konax.rms.RecordFilter;
import konax.rms.RecordStore;
import konax.rms.RecordStoreException;
import konax.rms.RecordStoreFullException;
import konax.rms.RecordStoreNotFoundException;
import konax.rms.RecordStoreNotOpenException;

/**
 * AqRecordStore over konax.rms.RecordStore; the store is opened by openRecordStore.
 */
public class AqRecordStoreImpl implements AqRecordStore {

	private final String name;

	private RecordStore store;

	public AqRecordStoreImpl(String name) {
		this.name = name;
	}

	public void openRecordStore(boolean createIfNecessary) throws RecordStoreNotFoundException,
			RecordStoreFullException, RecordStoreException {
		// If createIfNecessary is false and no store of this name exists,
		// RecordStoreNotFoundException is thrown and the held reference stays as it was.
		store = RecordStore.openRecordStore(name, createIfNecessary);
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		// The id returned here is the one setRecord later takes to overwrite the same record.
		return store.addRecord(data, offset, numBytes);
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		store.setRecord(recordId, data, offset, numBytes);
	}

	public int getNumRecords() throws RecordStoreNotOpenException {
		return store.getNumRecords();
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException {
		return store.enumerateRecords(filter, comparator, keepUpdated);
	}

	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
		store.closeRecordStore();
	}

	/**
	 * Deletes the store named by the argument, which need not be the name this wrapper was built
	 * with.
	 */
	public void deleteRecordStore(String name) throws RecordStoreException {
		RecordStore.deleteRecordStore(name);
	}
}

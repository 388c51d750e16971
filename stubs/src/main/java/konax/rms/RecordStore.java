/* Stand-in for the Kona platform (konax.rms): record stores by name, kept in memory for the life of the JVM
 * (so an xlet restarted in the same run finds its records). MIDP rules: record ids start at 1 and a deleted
 * id is not given again; deleting a store and creating it anew starts again at 1. */
package konax.rms;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RecordStore {

	private static final Hashtable STORES = new Hashtable(); // name -> RecordStore

	private final TreeMap records = new TreeMap(); // Integer id -> byte[]

	private int nextId = 1;

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException,
			RecordStoreFullException, RecordStoreNotFoundException {
		synchronized (STORES) {
			RecordStore store = (RecordStore) STORES.get(name);
			if (store == null) {
				if (!createIfNecessary) {
					throw new RecordStoreNotFoundException(name);
				}
				store = new RecordStore();
				STORES.put(name, store);
			}
			return store;
		}
	}

	public static void deleteRecordStore(String name) throws RecordStoreException, RecordStoreNotFoundException {
		if (STORES.remove(name) == null) {
			throw new RecordStoreNotFoundException(name);
		}
	}

	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
	}

	public synchronized int getNumRecords() throws RecordStoreNotOpenException {
		return records.size();
	}

	public synchronized int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
		return nextId;
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreNotOpenException,
			RecordStoreException, RecordStoreFullException {
		records.put(new Integer(nextId), copy(data, offset, numBytes));
		return nextId++;
	}

	public synchronized void setRecord(int recordId, byte[] data, int offset, int numBytes)
			throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
		Integer id = new Integer(recordId);
		if (!records.containsKey(id)) {
			throw new RecordStoreException("no record " + recordId);
		}
		records.put(id, copy(data, offset, numBytes));
	}

	public synchronized void deleteRecord(int recordId) throws RecordStoreNotOpenException, RecordStoreException {
		if (records.remove(new Integer(recordId)) == null) {
			throw new RecordStoreException("no record " + recordId);
		}
	}

	/** The records in id order, as they are now (filter and comparator: the project passes null). */
	public synchronized RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException {
		final Iterator it = new TreeMap(records).entrySet().iterator();
		return new RecordEnumeration() {
			public byte[] nextRecord() throws RecordStoreException {
				return (byte[]) ((byte[]) next().getValue()).clone();
			}

			public boolean hasNextElement() {
				return it.hasNext();
			}

			public int nextRecordId() throws RecordStoreException {
				return ((Integer) next().getKey()).intValue();
			}

			private Map.Entry next() throws RecordStoreException {
				if (!it.hasNext()) {
					throw new RecordStoreException("no more records");
				}
				return (Map.Entry) it.next();
			}
		};
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] bytes = new byte[numBytes];
		System.arraycopy(data, offset, bytes, 0, numBytes);
		return bytes;
	}
}

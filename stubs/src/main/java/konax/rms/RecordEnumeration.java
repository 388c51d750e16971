/* Stand-in for the Kona platform (konax.rms): the records of a store, in id order. */
package konax.rms;

public interface RecordEnumeration {

	public byte[] nextRecord() throws RecordStoreException;

	public boolean hasNextElement();

	public int nextRecordId() throws RecordStoreException;
}

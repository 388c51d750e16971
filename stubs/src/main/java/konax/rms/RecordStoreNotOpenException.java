/* Stand-in for the Kona platform (konax.rms): an exception. */
package konax.rms;

public class RecordStoreNotOpenException extends RecordStoreException {

	public RecordStoreNotOpenException() {
		super(null);
	}
}

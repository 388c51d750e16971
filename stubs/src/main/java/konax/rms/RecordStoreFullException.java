/* Stand-in for the Kona platform (konax.rms): an exception. */
package konax.rms;

public class RecordStoreFullException extends RecordStoreException {

	public RecordStoreFullException() {
		super(null);
	}
}

/* Stand-in for the Kona platform (konax.rms): an exception. */
package konax.rms;

public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}

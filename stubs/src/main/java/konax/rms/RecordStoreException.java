/* Stand-in for the Kona platform (konax.rms): an exception. */
package konax.rms;

public class RecordStoreException extends Exception {

	public RecordStoreException(String message) {
		super(message);
	}
}

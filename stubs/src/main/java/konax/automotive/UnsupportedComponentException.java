/* Stand-in for the Kona platform (konax.automotive): an exception. */
package konax.automotive;

public class UnsupportedComponentException extends Exception {

	public UnsupportedComponentException(String message) {
		super(message);
	}
}

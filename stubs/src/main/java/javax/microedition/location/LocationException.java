/* Stand-in for the Kona platform (javax.microedition.location): an exception. */
package javax.microedition.location;

public class LocationException extends Exception {
}

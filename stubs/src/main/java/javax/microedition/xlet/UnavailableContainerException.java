/* Stand-in for the Kona platform (javax.microedition.xlet): an exception. */
package javax.microedition.xlet;

public class UnavailableContainerException extends Exception {
}

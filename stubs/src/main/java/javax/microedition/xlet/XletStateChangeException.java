/* Stand-in for the Kona platform (javax.microedition.xlet): an exception. */
package javax.microedition.xlet;

public class XletStateChangeException extends Exception {
}

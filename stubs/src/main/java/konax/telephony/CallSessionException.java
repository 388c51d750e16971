/* Stand-in for the Kona platform (konax.telephony): an exception. */
package konax.telephony;

public class CallSessionException extends Exception {
}

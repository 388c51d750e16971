/* Stand-in for the Kona platform (konax.telephony): a call, as the listeners see it. */
package konax.telephony;

public interface CallSession {
}

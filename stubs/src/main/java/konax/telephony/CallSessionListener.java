/* Stand-in for the Kona platform (konax.telephony): hears call states (0 active, 3 ended). */
package konax.telephony;

public interface CallSessionListener {

	public void notifyStateChange(CallSession session, int eventId, int state, int reason);
}

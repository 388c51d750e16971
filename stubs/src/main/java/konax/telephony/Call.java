/* Stand-in for the Kona platform (konax.telephony): an outgoing call that prints the number it dials. After connect()
 * the listeners hear state 0 (active; headunit.answerdelay ms later), after terminate() state 3 (ended), each from
 * another thread; with headunit.nonetwork=true connect() ends in state 3 alone, with headunit.callerror=true it fails. */
package konax.telephony;

import java.util.Vector;

public class Call implements CallSession {

	private final String number;

	private final Vector listeners = new Vector();

	private volatile int state = -1; // not connected yet

	Call(String number) {
		this.number = number;
	}

	public void addCallSessionListener(CallSessionListener listener) {
		listeners.addElement(listener);
	}

	public void connect() throws CallSessionException, MobileNetworkException {
		System.out.println("Kona telephony: dialling " + number);
		if (Boolean.getBoolean("headunit.callerror")) {
			throw new CallSessionException();
		}
		tell(Boolean.getBoolean("headunit.nonetwork") ? 3 : 0, 0);
	}

	public int getState() {
		return state;
	}

	public void terminate(int reason) {
		if (state != 3) {
			tell(3, reason);
		}
	}

	private synchronized void tell(final int newState, final int reason) {
		state = newState;
		new Thread("call " + number) {
			public void run() {
				try {
					Thread.sleep(newState == 0 ? Long.getLong("headunit.answerdelay", 0).longValue() : 0);
				} catch (InterruptedException e) {
				}
				// a later state is told by its own thread
				if (state == newState) {
					Object[] all = listeners.toArray();
					for (int i = 0; i < all.length; i++) {
						((CallSessionListener) all[i]).notifyStateChange(Call.this, newState, newState, reason);
					}
				}
			}
		}.start();
	}
}

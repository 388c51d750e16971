/* Stand-in for the Kona platform (kona.lockout): the speed lockout (true = vehicle moving), from headunit.lockout
 * (default false); the host changes it with setLockoutState and the listeners are told. */
package kona.lockout;

import java.util.Vector;

public class LockoutManager {

	private static final LockoutManager INSTANCE = new LockoutManager();

	private final Vector listeners = new Vector();

	private boolean lockedOut = Boolean.getBoolean("headunit.lockout");

	public static LockoutManager getLockout() {
		return INSTANCE;
	}

	public void registerLockoutListener(LockoutListener listener) throws LockoutException {
		listeners.addElement(listener);
	}

	public void unregisterLockoutListener(LockoutListener listener) throws LockoutException {
		listeners.removeElement(listener);
	}

	public boolean getLockoutState() throws LockoutException {
		return lockedOut;
	}

	/** For the host: the vehicle starts (true) or stops (false) moving. */
	public void setLockoutState(boolean lockedOut) {
		this.lockedOut = lockedOut;
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((LockoutListener) all[i]).onLockoutStateChange(lockedOut);
		}
	}
}

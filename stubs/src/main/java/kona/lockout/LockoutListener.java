/* Stand-in for the Kona platform (kona.lockout): an interface the project implements or names. */
package kona.lockout;

public interface LockoutListener {

	public void onLockoutStateChange(boolean lockedOut);
}

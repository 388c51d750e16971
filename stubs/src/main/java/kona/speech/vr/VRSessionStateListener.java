/* Stand-in for the Kona platform (kona.speech.vr): an interface the project implements or names. */
package kona.speech.vr;

public interface VRSessionStateListener {

	public void notifySessionState(int state, String reason);
}

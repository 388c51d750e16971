/* Stand-in for the Kona platform (kona.speech.vr): a VR session, states 1 requested, 6 waiting, 7 closed.
 * Requesting and closing are told to the state listener at once; the host delivers what the driver said
 * (recognized). */
package kona.speech.vr;

import java.util.Vector;

public class Session {

	private final Vector listeners = new Vector();

	private int state = 7;

	public void addSpeechRecognizerListener(SpeechRecognizerListener listener) {
		listeners.addElement(listener);
	}

	public int getState() {
		return state;
	}

	public boolean requestVRSession() throws SessionStateException {
		if (state != 7) {
			throw new SessionStateException("session already open, state " + state);
		}
		setState(1, "requested");
		return true;
	}

	public void startSession(boolean b, String ecoFile) throws SpeechRecognizerException, SessionStateException,
			CredentialException {
		if (state == 7) {
			throw new SessionStateException("session closed");
		}
	}

	public void setSessionDetails(String ecoFile) throws SessionStateException {
		if (state == 7) {
			throw new SessionStateException("session closed");
		}
	}

	public void closeSession(boolean b) throws SessionStateException {
		setState(7, "closed");
	}

	/** The session goes to this state; the state listener is told. */
	private void setState(int state, String reason) {
		this.state = state;
		VRSessionStateListener listener = VRManager.getVRManager().stateListener;
		if (listener != null) {
			listener.notifySessionState(state, reason);
		}
	}

	/** For the host: the driver said on-board command cmd (1 roadside, 2 Sprint care, 3 Chrysler care, 4 cancel). */
	public void recognized(int cmd) {
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((SpeechRecognizerListener) all[i]).onboardcommandRecognized(cmd);
		}
	}
}

/* Stand-in for the Kona platform (kona.speech.vr): one on-board speech service and one VR session, which the host
 * drives (see Session). */
package kona.speech.vr;

public class VRManager {

	private static final VRManager INSTANCE = new VRManager();

	VRSessionStateListener stateListener;

	private final Session session = new Session();

	public static VRManager getVRManager() {
		return INSTANCE;
	}

	public Service[] getSupportedServices() {
		return new Service[] { new Service() };
	}

	public void setVRSessionStateListener(VRSessionStateListener listener) {
		stateListener = listener;
	}

	/** The head unit's one VR session, whatever the service (the host reaches it here too). */
	public Session getVRSession(Service service) {
		return session;
	}
}

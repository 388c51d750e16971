/* Stand-in for the Kona platform (kona.beep): plain, no sound on this machine. */
package kona.beep;

public class BeepManager {

	private static final BeepManager INSTANCE = new BeepManager();

	public static BeepManager getBeep() {
		return INSTANCE;
	}

	/** "CONF_1" for an enabled control, "CONF_2" for a disabled one: nothing to sound here. */
	public void requestBeep(String beepId) throws BeepException {
	}
}

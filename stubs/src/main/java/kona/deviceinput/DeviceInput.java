/* Stand-in for the Kona platform (kona.deviceinput): plain, this machine has no head-unit keys or knob. */
package kona.deviceinput;

public class DeviceInput {

	private static final DeviceInput INSTANCE = new DeviceInput();

	public static DeviceInput getInstance() {
		return INSTANCE;
	}

	/** No keys ever come, so the listener is not kept. */
	public void registerKeyListener(KeyListener listener) {
	}
}

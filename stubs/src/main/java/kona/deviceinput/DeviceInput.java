/* Stand-in for the Kona platform (kona.deviceinput): the head unit's keys and knob; the host turns the knob
 * with steps() and the registered listeners are told. */
package kona.deviceinput;

import java.util.Vector;

public class DeviceInput {

	private static final DeviceInput INSTANCE = new DeviceInput();

	private final Vector listeners = new Vector();

	public static DeviceInput getInstance() {
		return INSTANCE;
	}

	public void registerKeyListener(KeyListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/** For the host: the knob (keycode) turned by steps (positive = up). */
	public void steps(int keycode, int steps) {
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((KeyListener) all[i]).onSteps(keycode, steps);
		}
	}
}

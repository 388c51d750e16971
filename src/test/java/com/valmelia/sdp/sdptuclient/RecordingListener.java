package com.valmelia.sdp.sdptuclient;

import java.util.Vector;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.EventHandlerListenerExtended;

/** Test listener, bound in the IXC registry like another xlet's: keeps the handles the SDP client gives it. */
public class RecordingListener implements EventHandlerListenerExtended {

	/**
	 * Vectors are synchronized, so tests can read them while the listener is being called.
	 */
	public final Vector notified = new Vector();
	public final Vector terminated = new Vector();
	public final Vector successes = new Vector();

	public void notify(DownlinkEventMessageHandle handle) {
		notified.add(handle);
	}

	public void eventTerminated(EventHandle handle) {
		terminated.add(handle);
	}

	/**
	 * Errors are not recorded; no test here waits on them.
	 */
	public void handleError(EventHandle handle, Throwable error) {
	}

	public void notifyOfSuccess(EventHandle handle) {
		successes.add(handle);
	}

	/** The handles of the list (EventHandle or DownlinkEventMessageHandle) of this service type. */
	public static Vector of(Vector handles, int serviceType) {
		Vector found = new Vector();
		Object[] all = handles.toArray();
		for (int i = 0; i < all.length; i++) {
			// A list holds either kind of handle; anything else fails the cast.
			EventHandle h = all[i] instanceof EventHandle ? (EventHandle) all[i]
					: ((DownlinkEventMessageHandle) all[i]).getEventHandle();
			if (h.getServiceType() == serviceType) {
				found.add(all[i]);
			}
		}
		return found;
	}
}

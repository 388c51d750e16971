package com.valmelia.konawrappers;

import com.valmelia.sdp.interfaces.AqOnOffControl;

import kona.onoffcontrol.OnOffControl;
import kona.onoffcontrol.OnOffControlException;

/**
 * AqOnOffControl over the platform's kona.onoffcontrol.OnOffControl (one for the unit,
 * so a mark set through one wrapper is cleared through another).
 */
public class AqOnOffControlImpl implements AqOnOffControl {

	private final OnOffControl onOffControl;

	public AqOnOffControlImpl() throws OnOffControlException {
		// Throws OnOffControlException if the platform cannot give its control.
		onOffControl = OnOffControl.getInstance();
	}

	/**
	 * Results come straight from the platform control; this wrapper keeps no state of its own.
	 */
	public boolean registerSMSbusy() {
		return onOffControl.registerSMSbusy();
	}

	public boolean busySMSDone() {
		return onOffControl.busySMSDone();
	}

	public boolean registerSDPsyncBusy() {
		return onOffControl.registerSDPsyncBusy();
	}

	public boolean busySdpSyncDone() {
		return onOffControl.busySdpSyncDone();
	}
}

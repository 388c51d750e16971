/*
 * Forwards the unit's MDN and MEID queries to one TelematicManager created with the wrapper. Any
 * TelematicException passes through unchanged.
 */
package com.valmelia.konawrappers;

import com.valmelia.sdp.interfaces.AqTelematicManager;

import kona.automotive.TelematicException;
import kona.automotive.TelematicManager;

/**
 * AqTelematicManager over kona.automotive.TelematicManager.
 */
public class AqTelematicManagerImpl implements AqTelematicManager {

	private final TelematicManager telematicManager = new TelematicManager();

	public String getMDN() throws TelematicException {
		return telematicManager.getMDN();
	}

	public String getMEID() throws TelematicException {
		return telematicManager.getMEID();
	}
}

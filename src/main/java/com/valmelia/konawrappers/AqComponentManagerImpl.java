/*
 * Keeps one shared instance that wraps a single platform ComponentManager. getComponent passes
 * lookups and their exceptions straight through, while getVehicleId turns any failure into null.
 */
package com.valmelia.konawrappers;

import com.valmelia.sdp.interfaces.AqComponentManager;

import konax.automotive.ComponentManager;
import konax.automotive.UnsupportedComponentException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * AqComponentManager over konax.automotive.ComponentManager.
 */
public class AqComponentManagerImpl implements AqComponentManager {

	private static final Logger logger = LoggerFactory.getLogger(AqComponentManagerImpl.class);

	private static final AqComponentManagerImpl instance = new AqComponentManagerImpl();

	private final ComponentManager componentManager = new ComponentManager();

	private AqComponentManagerImpl() {
	}

	public static AqComponentManager getInstance() {
		return instance;
	}

	public Object getComponent(String name) throws UnsupportedComponentException {
		return componentManager.getComponent(name);
	}

	public String getVehicleId() {
		try {
			// Any Throwable here is logged and becomes null, so callers must check for a null
			// vehicle id rather than catch an exception.
			return componentManager.getVehicleId();
		} catch (Throwable e) {
			logger.error("Cannot read the VIN", e);
			return null;
		}
	}
}

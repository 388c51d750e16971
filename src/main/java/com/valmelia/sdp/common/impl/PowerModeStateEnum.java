/*
 * Type-safe enum of the PowerMode sensor states. Each constant registers itself under its integer
 * code in a static table when the class initializes, and getFromInt looks codes up in that table.
 * Code 6 has no constant, so 6 and any other unlisted code return null after logging a warning.
 */
package com.valmelia.sdp.common.impl;

import java.io.Serializable;
import java.util.Hashtable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Enum for the values of the PowerMode sensor
 */
public class PowerModeStateEnum implements Serializable {

	private static final long serialVersionUID = 1L;

	static Logger logger = LoggerFactory.getLogger(PowerModeStateEnum.class);

	/**
	 * Map for converting integer to enum
	 */
	private static Hashtable ENUM_TO_INT = new Hashtable();

	/**
	 * The table above must be created before these constants. Each constructor adds itself to it,
	 * and static initializers run in textual order.
	 */
	public static final PowerModeStateEnum LOCK = new PowerModeStateEnum(0, "Lock");

	public static final PowerModeStateEnum OFF = new PowerModeStateEnum(1, "Off");

	public static final PowerModeStateEnum ACCESSORY = new PowerModeStateEnum(2, "Accessory");

	public static final PowerModeStateEnum OFF_AND_ACCESSORY = new PowerModeStateEnum(3, "Off and Accessory");

	public static final PowerModeStateEnum IGN_RUN = new PowerModeStateEnum(4, "Ignition Run");

	public static final PowerModeStateEnum START = new PowerModeStateEnum(5, "Start");

	public static final PowerModeStateEnum SNA = new PowerModeStateEnum(7, "Signal Not Available");

	/**
	 * Converts given integer to enum; null for a value the sensor does not define
	 */
	public static PowerModeStateEnum getFromInt(int state) {
		PowerModeStateEnum stateFromMap = (PowerModeStateEnum) ENUM_TO_INT
				.get(Integer.valueOf(state));
		if (stateFromMap == null) {
			logger.warn("Unsupported state returned from PowerMode sensor " + state);
		}
		return stateFromMap;
	}

	private int state;

	private String name;

	private PowerModeStateEnum(int state, String name) {
		this.state = state;
		this.name = name;
		ENUM_TO_INT.put(Integer.valueOf(state), this);
	}

	public String toString() {
		return name + " " + state;
	}

	/**
	 * Compares by name and code rather than by identity. A deserialized constant is a new
	 * instance, and this lets it still equal the original constant.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof PowerModeStateEnum)) {
			return false;
		}
		PowerModeStateEnum obj = (PowerModeStateEnum) object;
		return name.equals(obj.name) && state == obj.state;
	}

	public int hashCode() {
		return name.hashCode() + state;
	}
}

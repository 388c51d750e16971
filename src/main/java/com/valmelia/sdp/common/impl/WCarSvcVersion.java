package com.valmelia.sdp.common.impl;

import com.wirelesscar.ngtp.svc.api.MessageCoderFactory;
import com.wirelesscar.ngtp.svc.api.Version;

import java.io.Serializable;

/**
 * Protocol version of the service data carried in a DSPT uplink message.
 */
public class WCarSvcVersion implements Serializable {

	/**
	 * The field values are serialized as they are, so changing this UID stops previously stored
	 * versions from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private int major;

	private int minor;

	/**
	 * The major and minor numbers are not range-checked.
	 */
	public WCarSvcVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/** version of the default SVC coder, which encodes the service data of the xlets */
	public static WCarSvcVersion getDefaultWCarSvcVersion() {
		// The default coder is queried again on every call, so the result always follows the coder
		// currently installed.
		Version version = MessageCoderFactory.getDefaultMessageCoder().getVersion();
		return new WCarSvcVersion(version.getMajor(), version.getMinor());
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}
}

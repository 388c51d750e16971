package com.valmelia.util;

/**
 * Settings of the SDP client xlet (/sdpclientxlet.properties).
 */
public class SDPClientXletProperties {

	private static final PropertyFile file = new PropertyFile("/sdpclientxlet.properties");

	private SDPClientXletProperties() {
	}

	/**
	 * Null when neither the file nor a system property sets xlet_version.
	 */
	public static String getXletVersion() {
		return file.get("xlet_version");
	}
}

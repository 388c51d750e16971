package com.evdaro.chrysler.drm.data;

/**
 * User-Agent header value of the head unit's HTTP requests.
 */
public class UserAgent {

	private UserAgent() {
	}

	public static String getUserAgent() {
		// The version comes from the running JVM's java.version system property.
		return "Uconnect-HU/1.0 (Kona; Java " + System.getProperty("java.version") + ")";
	}
}

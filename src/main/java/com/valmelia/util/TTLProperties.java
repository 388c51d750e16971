package com.valmelia.util;

/**
 * Hours an event lives, per service type (/ttl.properties: ttl_hours_&lt;service type&gt;,
 * ttl_hours_default for the other types).
 */
public class TTLProperties {

	private static final PropertyFile file = new PropertyFile("/ttl.properties");

	private TTLProperties() {
	}

	public static int getTTLHours(int serviceType) {
		String key = "ttl_hours_" + serviceType;
		// The per-type key wins; for example, type 9 reads ttl_hours_9 first. A missing
		// ttl_hours_default throws when it is needed.
		return file.get(key) != null ? file.getInt(key) : file.getInt("ttl_hours_default");
	}
}

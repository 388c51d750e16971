package com.valmelia.util;

import java.util.HashSet;

/**
 * Dispatcher hosts a wake-up SMS may name (/sms_fqdn.properties, key valid_urls:
 * comma separated host, host:port or .domain entries).
 */
public class SMS_FQDNProperties {

	private static final PropertyFile file = new PropertyFile("/sms_fqdn.properties");

	private SMS_FQDNProperties() {
	}

	/**
	 * Builds a new set on each call. Entries are trimmed and lower-cased, empty entries are
	 * dropped, and duplicates collapse, so " A.b , ,a.b" yields the single entry "a.b". An absent
	 * key throws NullPointerException.
	 */
	public static HashSet getValidUrls() {
		HashSet urls = new HashSet();
		String[] entries = file.get("valid_urls").split(",");
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i].trim().toLowerCase();
			if (entry.length() > 0) {
				urls.add(entry);
			}
		}
		return urls;
	}
}

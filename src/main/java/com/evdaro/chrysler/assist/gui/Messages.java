package com.evdaro.chrysler.assist.gui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalized strings of this package, read from the messages.properties
 * bundle beside this class. Never throws: a missing key (or bundle) gives !key!.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.evdaro.chrysler.assist.gui.messages";

	private static ResourceBundle RESOURCE_BUNDLE = null;

	static {
		try {
			RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			// every key then reads as !key!
		}
	}

	private Messages() {
	}

	public static String getString(String key) {
		try {
			// A null bundle and a missing key both throw RuntimeExceptions, caught below. For
			// example, key "A.B" then gives "!A.B!".
			return RESOURCE_BUNDLE.getString(key);
		} catch (RuntimeException e) {
			return '!' + key + '!';
		}
	}
}

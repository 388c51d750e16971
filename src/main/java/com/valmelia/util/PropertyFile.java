package com.valmelia.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of one properties file on the class path; a system property of
 * the same key overrides the value of the file.
 */
final class PropertyFile {

	private final Properties properties = new Properties();

	/**
	 * A leading "/" makes the resource path absolute from the class-path root. A missing resource,
	 * a read error or a close error all become an IllegalStateException.
	 */
	PropertyFile(String resource) {
		try {
			InputStream is = PropertyFile.class.getResourceAsStream(resource);
			properties.load(is);
			is.close();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read settings " + resource + ": " + e);
		}
	}

	String get(String key) {
		// A system property wins over the file. The result is null when neither sets the key.
		return System.getProperty(key, properties.getProperty(key));
	}

	int getInt(String key) {
		// An absent key throws NullPointerException, and a value that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(get(key).trim());
	}

	/**
	 * Only "true", in any case and after trimming, gives true; any other value gives false.
	 */
	boolean getBoolean(String key) {
		return Boolean.valueOf(get(key).trim()).booleanValue();
	}
}

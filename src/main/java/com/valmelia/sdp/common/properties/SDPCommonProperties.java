package com.valmelia.sdp.common.properties;

import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Settings shared by the AQ applications (/sdpcommon.properties). A system property of the
 * same key overrides a value, e.g. -Dapi_emulated=true.
 */
public class SDPCommonProperties {

	/**
	 * The leading slash makes the lookup start at the classpath root rather than at this class's
	 * package.
	 */
	private static final String FILE_NAME = "/sdpcommon.properties";

	private static Properties properties = new Properties();

	static {
		// A missing resource makes getResourceAsStream return null, so load throws and class
		// initialisation fails with the IllegalStateException.
		try {
			InputStream in = SDPCommonProperties.class.getResourceAsStream(FILE_NAME);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read settings " + FILE_NAME + ": " + e);
		}
	}

	/**
	 * A system property wins over the file. Every key read here must exist in one of the two
	 * sources, or trim throws NullPointerException.
	 */
	private static String get(String key) {
		return System.getProperty(key, properties.getProperty(key)).trim();
	}

	private static int getInt(String key) {
		return Integer.parseInt(get(key));
	}

	/** true: emulator factory, no SMS ports, no OnOffControl */
	public static boolean isAPIEmulated() {
		// Only "true", in any letter case, gives true. Any other text gives false.
		return Boolean.valueOf(get("api_emulated")).booleanValue();
	}

	/** suffixes of the 7 polling duration and interval component names */
	public static String[] getNumberPrefixArray() {
		// Both comma and space are delimiters and empty tokens are skipped, so "1, 2,3" gives
		// {"1", "2", "3"}.
		StringTokenizer st = new StringTokenizer(get("number_prefix_array"), ", ");
		String[] suffixes = new String[st.countTokens()];
		for (int i = 0; i < suffixes.length; i++) {
			suffixes[i] = st.nextToken();
		}
		return suffixes;
	}

	public static String getPollingDurationPrefix() {
		return get("polling_duration_prefix");
	}

	public static String getPollingIntervalPrefix() {
		return get("polling_interval_prefix");
	}

	/** start-time sensor names are this + 1..7 */
	public static String getStarttimePrefix() {
		return get("starttime_prefix");
	}

	public static String getTheftAlarmName() {
		return get("theft_alarm_name");
	}

	public static String getWakeupReasonSensorName() {
		return get("wakeup_reason_sensor_name");
	}

	/** samples read from a sensor at a time */
	public static int getSensorBufferSize() {
		// A value that is not a plain integer throws NumberFormatException.
		return getInt("sensor_buffer_size");
	}

	/** format version of the DSPT coder */
	public static int getDSPTCoderVersion() {
		return getInt("dspt_coder_version");
	}
}

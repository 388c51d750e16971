/*
 * Exposes each SDP client setting through a static getter that reads its key on every call, so a
 * system property set at run time counts at the next read. Int and boolean getters trim and parse
 * the text. A key missing from both the file and the system properties makes them fail with a
 * NullPointerException on the trim.
 */
package com.valmelia.util;

/**
 * Settings of the SDP client (/sdpclient.properties). A system property of the
 * same key overrides a value, e.g. -Ddspt_ip=https://127.0.0.1:8443.
 */
public class SDPClientProperties {

	/**
	 * Loaded when the class initializes. If the file cannot be read, the first use of any getter
	 * fails with an initialization error.
	 */
	private static final PropertyFile file = new PropertyFile("/sdpclient.properties");

	private SDPClientProperties() {
	}

	// dispatcher (DSPT) addresses; paths are appended to getDSPTIP() or to an event location
	public static String getDSPTIP() { return file.get("dspt_ip"); }
	public static int getDispatcherSSLPort() { return file.getInt("dispatcher_ssl_port"); }
	/**
	 * String getters return the raw value without trimming, or null when neither the file nor a
	 * system property has the key.
	 */
	public static String getDSPTCreateEventUrl() { return file.get("uplink_dspt_if1_post"); }
	public static String getDsptExistingEventUrl() { return file.get("downlink_dspt_if1_get"); }
	public static String getDSPTUplinkUrlPostfix() { return file.get("uplink_dspt_url_postfix"); }
	public static String getDSPTDownlinkUrlPostfix() { return file.get("downlink_dspt_url_postfix"); }
	public static String getDSPTPowerStateUrl() { return file.get("power_state_dspt_put"); }
	public static String getTuUploadLogPostUrl() { return file.get("tu_upload_log_post"); }
	public static int getApplicationEncodingType() { return file.getInt("application_encoding_type"); }

	// queues and executors
	public static int getMessageQueueCapacity() { return file.getInt("message_queue_capacity"); }
	/**
	 * Read through getInt and only then widened to long, so the value must fit in an int.
	 */
	public static long getPollTimeoutMs() { return file.getInt("poll_timeout_ms"); }
	public static int getPowerstateExecutorQueueSize() { return file.getInt("powerstate_executor_queue_size"); }
	public static int getEventMgrThreadpoolSize() { return file.getInt("event_mgr_threadpool_size"); }
	public static int getTUSenderThreadPoolSize() { return file.getInt("tu_sender_threadpool_size"); }
	public static int getSMSReceiverThreadpoolSize() { return file.getInt("sms_receiver_threadpool_size"); }
	public static int getStatusNotificationThreadPoolSize() { return file.getInt("status_notification_threadpool_size"); }
	/**
	 * Any text other than true, ignoring case, gives false, since Boolean.valueOf parses it.
	 */
	public static boolean getUseCachedExecutors() { return file.getBoolean("use_cached_executors"); }

	// retries (seconds, tries) of the downlink GET, the uplink POST and the power-state PUT
	public static int getDownloadMinDelay() { return file.getInt("download_min_delay"); }
	/**
	 * Download retry bounds, with a second set for low power below. The getters only parse the
	 * values and never check that the minimum delay stays below the maximum.
	 */
	public static int getDownloadMaxDelay() { return file.getInt("download_max_delay"); }
	public static int getDownloadDelayIncrease() { return file.getInt("download_delay_increase"); }
	public static int getDownloadMaxNumberOfTries() { return file.getInt("download_max_number_of_tries"); }
	public static int getDownloadMinDelayLowPower() { return file.getInt("download_min_delay_low_power"); }
	public static int getDownloadMaxDelayLowPower() { return file.getInt("download_max_delay_low_power"); }
	public static int getDownloadDelayIncreaseLowPower() { return file.getInt("download_delay_increase_low_power"); }
	public static int getDownloadMaxNumberOfTriesLowPower() { return file.getInt("download_max_number_of_tries_low_power"); }
	/**
	 * Send retries use the same four settings as the download ones: minimum delay, maximum delay,
	 * delay increase and try count, each with a low-power variant.
	 */
	public static int getSendMinDelay() { return file.getInt("send_min_delay"); }
	public static int getSendMaxDelay() { return file.getInt("send_max_delay"); }
	public static int getSendDelayIncrease() { return file.getInt("send_delay_increase"); }
	public static int getSendMaxNumberOfTries() { return file.getInt("send_max_number_of_tries"); }
	public static int getSendMinDelayLowPower() { return file.getInt("send_min_delay_low_power"); }
	public static int getSendMaxDelayLowPower() { return file.getInt("send_max_delay_low_power"); }
	public static int getSendDelayIncreaseLowPower() { return file.getInt("send_delay_increase_low_power"); }
	public static int getSendMaxNumberOfTriesLowPower() { return file.getInt("send_max_number_of_tries_low_power"); }
	public static int getPowerstateSendMaxTries() { return file.getInt("powerstate_send_max_tries"); }
	public static int getPowerstateSendMinDelay() { return file.getInt("powerstate_send_min_delay"); }
	public static int getPowerstateSendMaxDelay() { return file.getInt("powerstate_send_max_delay"); }
	public static int getPowerstateSendDelayIncrease() { return file.getInt("powerstate_send_delay_increase"); }
	/**
	 * Low-power variants of the power-state retry values above, each read from its own key.
	 */
	public static int getPowerstateSendMaxTriesLowPower() { return file.getInt("powerstate_send_max_tries_low_power"); }
	public static int getPowerstateSendMinDelayLowPower() { return file.getInt("powerstate_send_min_delay_low_power"); }
	public static int getPowerstateSendMaxDelayLowPower() { return file.getInt("powerstate_send_max_delay_low_power"); }
	public static int getPowerstateSendDelayIncreaseLowPower() { return file.getInt("powerstate_send_delay_increase_low_power"); }

	// polling modes
	public static int getAwakeTimeSeconds() { return file.getInt("awake_time_seconds"); }
	/**
	 * Splits on commas only and keeps surrounding spaces. For example, "a, b" gives "a" and " b",
	 * whereas SDPCommonProperties splits on spaces as well.
	 */
	public static String[] getNumberPrefixArray() { return file.get("number_prefix_array").split(","); }
	public static String getPollingDurationPrefix() { return file.get("polling_duration_prefix"); }
	public static String getPollingIntervalPrefix() { return file.get("polling_interval_prefix"); }
	public static String getStarttimePrefix() { return file.get("starttime_prefix"); }

	// wake-up SMS and downlink checks
	public static String getSMSDelimiter() { return file.get("sms_delimiter"); }
	public static int getSMSTokenCount() { return file.getInt("sms_token_count"); }
	/**
	 * Ports are returned as the raw string values, not parsed as numbers.
	 */
	public static String getHighPrioritySMSPort() { return file.get("high_priority_sms_port"); }
	public static String getLowPrioritySMSPort() { return file.get("low_priority_sms_port"); }
	public static int getDownlinkTTLSec() { return file.getInt("downlink_ttl_sec"); }
	public static int getMaxClockDrift() { return file.getInt("max_clock_drift"); }
	public static String getDateTimePattern() { return file.get("date_time_pattern"); }

	// TU log upload
	public static boolean isDebugMode() { return file.getBoolean("debug_mode"); }
	/**
	 * Like every int getter here, this throws NumberFormatException when the trimmed value is
	 * empty or not a decimal number.
	 */
	public static int getMemoryBufferAppenderIndex() { return file.getInt("memory_buffer_appender_index"); }
}

package com.valmelia.util;

import com.wirelesscar.ngtp.dspt.api.Timestamp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utilities {

	private Utilities() {
	}

	/**
	 * Local date and time as in the power-state document, e.g. 2011-11-11T11:32:27.037-08:00.
	 */
	public static String convertToDateTime(long millis) {
		// Uses the default time zone. A new formatter is made on each call because
		// SimpleDateFormat is not thread-safe.
		String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(millis));
		// Z writes the offset as "-0800". A colon before its last two digits makes it "-08:00".
		int colon = time.length() - 2;
		return time.substring(0, colon) + ":" + time.substring(colon);
	}

	/**
	 * Creation time of an outgoing DSPT message: now.
	 */
	public static Timestamp getCreationTime() {
		return Timestamp.now();
	}
}

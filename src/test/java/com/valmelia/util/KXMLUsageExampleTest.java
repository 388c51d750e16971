/*
 * Runs KXMLUsageExample.main with standard output sent to a UTF-8 byte buffer and compares the
 * trimmed text with the expected document. The mode helper builds one pollingMode element, and the
 * three calls fix the modes' order and values.
 */
package com.valmelia.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class KXMLUsageExampleTest {

	/** The name comes before the schedule, the modes in the order added, each mode's fields as the real document has them. */
	@Test
	public void printsPowerStateWithNameAndThreePollingModesInOrder() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			KXMLUsageExample.main(new String[0]);
		} finally {
			// Restored in finally, so a throwing main still leaves later output on the real
			// stream.
			System.setOut(old);
		}
		assertEquals("<?xml version='1.0' encoding='UTF-8' ?><PowerState><name>OFF</name><pollingModeSchedule>"
				+ mode("2011-11-11", 120, 1800) + mode("2011-11-18", 120, 3600) + mode("2011-11-25", 0, 0)
				+ "</pollingModeSchedule></PowerState>", out.toString("UTF-8").trim());
	}

	private static String mode(String day, int awakeTime, int wakeupInterval) {
		// Every mode has the same time of day and zone; only the date, awake time and wake-up
		// interval differ.
		return "<pollingMode><firstWakeupTime>" + day + "T11:32:27.037-08:00</firstWakeupTime><awakeTime>" + awakeTime
				+ "</awakeTime><wakeupInterval>" + wakeupInterval + "</wakeupInterval></pollingMode>";
	}
}

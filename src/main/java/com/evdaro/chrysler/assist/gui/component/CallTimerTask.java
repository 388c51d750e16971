/*
 * A timer task that, each time it runs, prints the current time to standard output in 12-hour
 * hh:mm:ss form.
 */
package com.evdaro.chrysler.assist.gui.component;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class CallTimerTask extends TimerTask {
	public void run() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
		String current_time = dateFormat.format(date);
		System.out.println( " - Current time: " + current_time);
	}
}

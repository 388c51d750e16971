/* Stand-in for the NGTP coders (WirelessCar DSPT API): a point in time, NGTP time in seconds since 1970 UTC. */
package com.wirelesscar.ngtp.dspt.api;

import java.util.Date;

public class Timestamp {

	final long millis;

	private Timestamp(long millis) {
		this.millis = millis;
	}

	public static Timestamp fromDate(Date date) {
		return new Timestamp(date.getTime());
	}

	public static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	public Date getDate() {
		return new Date(millis);
	}

	public int getNgtpTime() {
		return (int) (millis / 1000);
	}

	public String toString() {
		return getDate().toString();
	}
}

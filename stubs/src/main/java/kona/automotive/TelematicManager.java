/* Stand-in for the Kona platform (kona.automotive): the telematics unit's MDN and MEID, from headunit.mdn and headunit.meid. */
package kona.automotive;

public class TelematicManager {

	public String getMDN() throws TelematicException {
		return System.getProperty("headunit.mdn", "2485550100");
	}

	public String getMEID() throws TelematicException {
		return System.getProperty("headunit.meid", "A1000012345678");
	}
}

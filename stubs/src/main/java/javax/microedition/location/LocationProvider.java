/* Stand-in for the Kona platform (javax.microedition.location): the vehicle's position, from headunit.position
 * ("latitude,longitude" in WGS84 degrees, read at each getLocation). */
package javax.microedition.location;

public class LocationProvider {

	private static final LocationProvider INSTANCE = new LocationProvider();

	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		return INSTANCE;
	}

	/** 1: available. */
	public int getState() {
		return 1;
	}

	public Location getLocation(int timeoutSeconds) throws LocationException, InterruptedException {
		String position = System.getProperty("headunit.position", "42.6664,-83.2330");
		int comma = position.indexOf(',');
		return new Location(new QualifiedCoordinates(Double.parseDouble(position.substring(0, comma).trim()),
				Double.parseDouble(position.substring(comma + 1).trim())));
	}
}

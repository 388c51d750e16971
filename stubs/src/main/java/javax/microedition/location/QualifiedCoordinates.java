/* Stand-in for the Kona platform (javax.microedition.location): WGS84 coordinates in degrees. */
package javax.microedition.location;

public class QualifiedCoordinates {

	private final double latitude;

	private final double longitude;

	QualifiedCoordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

/* Stand-in for the Kona platform (javax.microedition.location): a position fix. */
package javax.microedition.location;

public class Location {

	private final QualifiedCoordinates coordinates;

	Location(QualifiedCoordinates coordinates) {
		this.coordinates = coordinates;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}
}

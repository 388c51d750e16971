/* Stand-in for the Kona platform (konax.sensors): an interface the project implements or names. */
package konax.sensors;

public interface DataListener {

	public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}

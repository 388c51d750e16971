/* Stand-in for the Kona platform (konax.sensors): what a sensor is. */
package konax.sensors;

public interface SensorInfo {

	public String getDescription();
}

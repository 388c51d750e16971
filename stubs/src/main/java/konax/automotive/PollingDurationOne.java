/* Stand-in for the Kona platform (konax.automotive): a vehicle component, read as a sensor. */
package konax.automotive;

import konax.sensors.SensorConnection;

public interface PollingDurationOne extends SensorConnection {
}

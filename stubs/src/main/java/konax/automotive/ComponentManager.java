/* Stand-in for the Kona platform (konax.automotive): the vehicle's components (see SensorComponent) and its VIN,
 * from headunit.vin. */
package konax.automotive;

public class ComponentManager {

	public Object getComponent(String name) throws UnsupportedComponentException {
		SensorComponent component = SensorComponent.find(name);
		if (component == null) {
			throw new UnsupportedComponentException("no component " + name);
		}
		return component;
	}

	public String getVehicleId() {
		return System.getProperty("headunit.vin", "2C3CDYAG4CH141751");
	}
}

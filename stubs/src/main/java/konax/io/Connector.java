/* Stand-in for the Kona platform (konax.io): opens "sensor:NAME" (a SensorComponent) and "sms://:PORT" (an SmsPort). */
package konax.io;

import java.io.IOException;

import konax.automotive.SensorComponent;
import konax.wireless.messaging.SmsPort;

public class Connector {

	public static Object open(String url) throws IOException {
		if (url.startsWith("sms://:")) {
			return SmsPort.open(url.substring("sms://:".length()));
		}
		Object sensor = url.startsWith("sensor:") ? SensorComponent.find(url.substring("sensor:".length())) : null;
		if (sensor == null) {
			throw new IOException("cannot open " + url);
		}
		return sensor;
	}
}

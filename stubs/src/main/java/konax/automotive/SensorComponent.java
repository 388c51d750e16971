/* Stand-in for the Kona platform (konax.automotive, konax.sensors): a vehicle sensor or component, holding one value
 * per name. A name is known when it has a default below or a setting headunit.sensor.NAME (which overrides the
 * default) or a value set by the host with set(NAME, value); the data listeners of that name hear a new value from
 * another thread. */
package konax.automotive;

import java.util.Hashtable;
import java.util.Vector;

import konax.sensors.Data;
import konax.sensors.DataListener;
import konax.sensors.SensorInfo;

public class SensorComponent implements PowerMode, TheftAlarm, TirePressure, PollingDurationOne, PollingDurationTwo,
		PollingDurationThree, PollingDurationFour, PollingDurationFive, PollingDurationSix, PollingDurationSeven,
		PollingIntervalOne, PollingIntervalTwo, PollingIntervalThree, PollingIntervalFour, PollingIntervalFive,
		PollingIntervalSix, PollingIntervalSeven, SensorInfo {

	// brand 1 Chrysler; power mode 4 RUN; wake-up reason 2 hard ignition; polling modes One..Seven all 0 = no polling modes
	private static final String[] DEFAULTS = { "VC_VEH_BRAND", "1", "Country_Code", "2", "PowerMode", "4",
			"Battery", "12.6", "Odometer", "15000", "AvgFuelLevel", "40", "TirePressFL", "32", "TirePressFR", "32",
			"TirePressRL", "32", "TirePressRR", "32", "WakeupReason", "2", "PollingDurationOne", "0",
			"PollingIntervalOne", "0", "PollingStartTime1", "0", "PollingDurationTwo", "0", "PollingIntervalTwo", "0",
			"PollingStartTime2", "0", "PollingDurationThree", "0", "PollingIntervalThree", "0", "PollingStartTime3", "0",
			"PollingDurationFour", "0", "PollingIntervalFour", "0", "PollingStartTime4", "0", "PollingDurationFive", "0",
			"PollingIntervalFive", "0", "PollingStartTime5", "0", "PollingDurationSix", "0", "PollingIntervalSix", "0",
			"PollingStartTime6", "0", "PollingDurationSeven", "0", "PollingIntervalSeven", "0", "PollingStartTime7", "0" };

	private static final Hashtable VALUES = new Hashtable(); // name -> Data

	private static final Vector LISTENING = new Vector();

	private final String name;

	private DataListener listener;

	static {
		for (int i = 0; i < DEFAULTS.length; i += 2) {
			VALUES.put(DEFAULTS[i], data(System.getProperty("headunit.sensor." + DEFAULTS[i], DEFAULTS[i + 1])));
		}
	}

	private SensorComponent(String name) {
		this.name = name;
	}

	/** The sensor or component of this name, or null when the head unit has none. */
	public static SensorComponent find(String name) {
		synchronized (VALUES) {
			if (!VALUES.containsKey(name)) {
				String setting = System.getProperty("headunit.sensor." + name);
				if (setting == null) {
					return null;
				}
				VALUES.put(name, data(setting));
			}
		}
		return new SensorComponent(name);
	}

	/** For the host: the sensor or component of this name now reads value. */
	public static void set(final String name, double value) {
		final Data data = data(String.valueOf(value));
		VALUES.put(name, data);
		new Thread("sensor " + name) {
			public void run() {
				Object[] all = LISTENING.toArray();
				for (int i = 0; i < all.length; i++) {
					SensorComponent c = (SensorComponent) all[i];
					DataListener l = c.listener;
					// a later value is told by its own thread
					if (l != null && c.name.equals(name) && VALUES.get(name) == data) {
						l.dataReceived(c, new Data[] { data }, false);
					}
				}
			}
		}.start();
	}

	private static Data data(String value) {
		final double v = Double.parseDouble(value);
		return new Data() {
			public int[] getIntValues() {
				return new int[] { (int) v };
			}

			public double[] getDoubleValues() {
				return new double[] { v };
			}
		};
	}

	public Data[] getData(int bufferSize) {
		return new Data[] { (Data) VALUES.get(name) };
	}

	public int getState() {
		return 1;
	}

	/** Nothing to release: the value stays with its name. */
	public void close() {
	}

	public void setDataListener(DataListener listener, int bufferSize) {
		this.listener = listener;
		if (!LISTENING.contains(this)) {
			LISTENING.addElement(this);
		}
	}

	public void removeDataListener() {
		listener = null;
		LISTENING.removeElement(this);
	}

	public SensorInfo getSensorInfo() {
		return this;
	}

	public String getDescription() {
		return name;
	}
}

/*
 * Supplies the SDP platform wrappers and vehicle components that the rest of the client uses. Most
 * getters build a new wrapper on each call. The component manager comes from its shared instance,
 * and the theft alarm is looked up once and then cached. Sensor components are fetched from the
 * component manager by name, using names built at construction from configured prefixes plus an
 * index-based suffix for seven sensors. Each getter handles failure its own way: the theft alarm
 * rethrows or wraps, the power mode sensor returns null, and the HMI language falls back to a
 * default code.
 */
package com.valmelia.aqcommon.factory;

import com.valmelia.konawrappers.AqComponentManagerImpl;
import com.valmelia.konawrappers.AqConnectivityManagerImpl;
import com.valmelia.konawrappers.AqConnectorImpl;
import com.valmelia.konawrappers.AqLocationProviderImpl;
import com.valmelia.konawrappers.AqOnOffControlImpl;
import com.valmelia.konawrappers.AqRecordStoreImpl;
import com.valmelia.konawrappers.AqTelematicManagerImpl;
import com.valmelia.sdp.common.SDPClientRuntimeException;
import com.valmelia.sdp.common.factory.SDPFactory;
import com.valmelia.sdp.common.impl.LanguageEnum;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.interfaces.AqComponentManager;
import com.valmelia.sdp.interfaces.AqConnectivityManager;
import com.valmelia.sdp.interfaces.AqConnector;
import com.valmelia.sdp.interfaces.AqLocationProvider;
import com.valmelia.sdp.interfaces.AqOnOffControl;
import com.valmelia.sdp.interfaces.AqRecordStore;
import com.valmelia.sdp.interfaces.AqTelematicManager;

import java.util.Locale;

import javax.microedition.location.LocationException;

import kona.logger.Log;
import kona.onoffcontrol.OnOffControlException;
import kona.platform.PlatformInfo;

import konax.automotive.PollingDurationFive;
import konax.automotive.PollingDurationFour;
import konax.automotive.PollingDurationOne;
import konax.automotive.PollingDurationSeven;
import konax.automotive.PollingDurationSix;
import konax.automotive.PollingDurationThree;
import konax.automotive.PollingDurationTwo;
import konax.automotive.PollingIntervalFive;
import konax.automotive.PollingIntervalFour;
import konax.automotive.PollingIntervalOne;
import konax.automotive.PollingIntervalSeven;
import konax.automotive.PollingIntervalSix;
import konax.automotive.PollingIntervalThree;
import konax.automotive.PollingIntervalTwo;
import konax.automotive.PowerMode;
import konax.automotive.TheftAlarm;
import konax.automotive.TirePressure;
import konax.automotive.UnsupportedComponentException;

import net.sf.microlog.core.Logger;

/**
 * Package-private, so instances can only be created from within this package.
 */
class ProductionFactory implements SDPFactory {
	private static Logger logger = Log.createLogger(ProductionFactory.class.getName());

	/**
	 * Guards the lazy lookup of theftAlarm, so that concurrent first calls fetch the component
	 * only once.
	 */
	Object alarmlock = new Object();

	private TheftAlarm theftAlarm;
	/**
	 * Number of polling sensors; it sizes the three name tables and limits the name getters to
	 * indexes 0 to 6.
	 */
	private static final int SENSORS_COUNT = 7;
	/**
	 * Entry i supplies the suffix for sensor i, so the configured array must hold at least
	 * SENSORS_COUNT entries or initNames throws inside the constructor.
	 */
	private static final String[] numberSuffix = SDPCommonProperties.getNumberPrefixArray(); 
	private static final String pollingDurationPrefix = SDPCommonProperties.getPollingDurationPrefix();
	private static final String pollingIntervalPrefix = SDPCommonProperties.getPollingIntervalPrefix();
	private static final String startTimePrefix = SDPCommonProperties.getStarttimePrefix();

	/**
	 * Filled by initNames; because these tables are static, every instance shares them and each
	 * construction rewrites them with the same values.
	 */
	private static String[] pollingDurationNames = new String[SENSORS_COUNT];
	private static String[] pollingIntervalNames = new String[SENSORS_COUNT];
	private static String[] startTimeNames = new String[SENSORS_COUNT];

	ProductionFactory() {
		initNames();
	}

	private void initNames() {
		for (int i = 0; i < SENSORS_COUNT; i++) {
			// Duration and interval names take the suffix at the same index, so sensor i's two
			// names differ only in their prefix.
			pollingDurationNames[i] = pollingDurationPrefix + numberSuffix[i];
			pollingIntervalNames[i] = pollingIntervalPrefix + numberSuffix[i];
			// Start-time names use a 1-based number instead of the suffix array, so index 0 gives
			// startTimePrefix followed by 1 and index 6 gives it followed by 7.
			startTimeNames[i] = startTimePrefix + (i+1);
		}
	}

	/**
	 * Returns a new wrapper on every call; nothing here opens or caches the store.
	 */
	public AqRecordStore getRecordStore(String name) {
		return new AqRecordStoreImpl(name);
	}

	public AqTelematicManager getTelematicManager() {
		return new AqTelematicManagerImpl();
	}

	/**
	 * Unlike the other getters, this returns a shared instance, and every component lookup in this
	 * class goes through it.
	 */
	public AqComponentManager getComponentManager() {
		return AqComponentManagerImpl.getInstance();
	}

	public AqLocationProvider getLocationProvider() throws LocationException {
		return new AqLocationProviderImpl();
	}

	public AqConnectivityManager getConnectivityManager() {
		return new AqConnectivityManagerImpl();
	}

	/**
	 * The alarm name is read on every call but is used only until the first lookup stores a
	 * component; after that the cached one is returned.
	 */
	public TheftAlarm getTheftAlarmComponent() throws  UnsupportedComponentException {
		try {
			String theftAlarmName = SDPCommonProperties.getTheftAlarmName();
			synchronized (alarmlock) {
				if (theftAlarm == null) {
					// A null result leaves theftAlarm null, so the next call looks it up again; a
					// component of another type raises ClassCastException, which the Throwable
					// branch wraps.
					theftAlarm = (TheftAlarm) getComponentManager().getComponent(theftAlarmName);
				}
			}
			return  theftAlarm;
		} catch (UnsupportedComponentException e) {
			logger.error("", e);
			throw e;
		} catch (Throwable e) {
			logger.error("", e);
			throw new SDPClientRuntimeException(e);
		}
	}

	/**
	 * Always returns null, so no tire pressure component can be obtained through this factory.
	 */
	public TirePressure getTirePressureComponent() {
		return null;
	}

	public AqConnector getConnector() {
		return new AqConnectorImpl();
	}

	/**
	 * The index must be 0 to 6, or ArrayIndexOutOfBoundsException is thrown; the getters below
	 * pass fixed indexes, 0 for One through 6 for Seven.
	 */
	public String getPollingDurationName(int index) {
		return pollingDurationNames[index];
	}

	public String getPollingIntervalName(int index) {
		return pollingIntervalNames[index];
	}

	public String getStartTimeName(int index) {
		return startTimeNames[index];
	}

	/**
	 * Each polling getter repeats the lookup on every call without caching, and lets
	 * UnsupportedComponentException reach the caller.
	 */
	public PollingDurationOne getPollingDurationOne() throws UnsupportedComponentException {
		return (PollingDurationOne)getComponentManager().getComponent(getPollingDurationName(0));
	}

	public PollingDurationTwo getPollingDurationTwo() throws UnsupportedComponentException {
		return (PollingDurationTwo)getComponentManager().getComponent(getPollingDurationName(1));
	}

	public PollingDurationThree getPollingDurationThree() throws UnsupportedComponentException {
		return (PollingDurationThree)getComponentManager().getComponent(getPollingDurationName(2));
	}

	public PollingDurationFour getPollingDurationFour() throws UnsupportedComponentException {
		return (PollingDurationFour)getComponentManager().getComponent(getPollingDurationName(3));
	}

	public PollingDurationFive getPollingDurationFive() throws UnsupportedComponentException {
		return (PollingDurationFive)getComponentManager().getComponent(getPollingDurationName(4));
	}

	public PollingDurationSix getPollingDurationSix() throws UnsupportedComponentException {
		return (PollingDurationSix)getComponentManager().getComponent(getPollingDurationName(5));
	}
	
	public PollingDurationSeven getPollingDurationSeven() throws UnsupportedComponentException {
		return (PollingDurationSeven)getComponentManager().getComponent(getPollingDurationName(6));
	}
	
	/**
	 * Interval getters mirror the duration getters, using the interval name at the same index.
	 */
	public PollingIntervalOne getPollingIntervalOne() throws UnsupportedComponentException {
		return (PollingIntervalOne)getComponentManager().getComponent(getPollingIntervalName(0));
	}

	public PollingIntervalTwo getPollingIntervalTwo() throws UnsupportedComponentException {
		return (PollingIntervalTwo)getComponentManager().getComponent(getPollingIntervalName(1));
	}

	public PollingIntervalThree getPollingIntervalThree() throws UnsupportedComponentException {
		return (PollingIntervalThree)getComponentManager().getComponent(getPollingIntervalName(2));
	}

	public PollingIntervalFour getPollingIntervalFour() throws UnsupportedComponentException {
		return (PollingIntervalFour)getComponentManager().getComponent(getPollingIntervalName(3));
	}

	public PollingIntervalFive getPollingIntervalFive() throws UnsupportedComponentException {
		return (PollingIntervalFive)getComponentManager().getComponent(getPollingIntervalName(4));
	}

	public PollingIntervalSix getPollingIntervalSix() throws UnsupportedComponentException {
		return (PollingIntervalSix)getComponentManager().getComponent(getPollingIntervalName(5));
	}
	
	public PollingIntervalSeven getPollingIntervalSeven() throws UnsupportedComponentException {
		return (PollingIntervalSeven)getComponentManager().getComponent(getPollingIntervalName(6));
	}
	
	/**
	 * Returns null when the component is unsupported; other exceptions, such as a failed cast, are
	 * not caught here.
	 */
	public PowerMode getPowerModeSensor() {
		PowerMode powerMode = null;
		try {
			powerMode = (PowerMode) getComponentManager().getComponent("PowerMode");
		} catch (UnsupportedComponentException e) {
			logger.error("Error getting PowerMode compomonent", e);
		}
		return powerMode;
	}

	/**
	 * Returns 1 whenever any step of the lookup fails, because every Throwable is caught and the
	 * default is kept.
	 */
	public int getHMILanguage() {
		int currentLanguageCode = 1;
		try {
			PlatformInfo platformInfo = PlatformInfo.getPlatformInfo();
			Locale locale = platformInfo.getCurrentLocale();
			String lang = locale.getLanguage();
			String country = locale.getCountry();
			// Builds the lookup key from language and country, so language en with country GB
			// gives en_GB.
			String mappedString = lang + "_" + country;
			logger.info("language code: " + mappedString);

			// If no enum value matches the key and null comes back, the call on the next line
			// throws and the default 1 is returned.
			LanguageEnum langEnum = LanguageEnum.getForString(mappedString);
			currentLanguageCode = langEnum.getInt();
			logger.debug("Current landuage code: " + currentLanguageCode);
		} catch (Throwable e) {
			logger.error("", e);
		}
		return currentLanguageCode;
	}


	/**
	 * Builds a new on/off control wrapper on every call; any OnOffControlException from its
	 * creation reaches the caller.
	 */
	public AqOnOffControl getAqOnOffControl() throws OnOffControlException {
		return new AqOnOffControlImpl ();
	}
}

package com.valmelia.sdp.common.factory;

import com.valmelia.sdp.interfaces.AqComponentManager;
import com.valmelia.sdp.interfaces.AqConnectivityManager;
import com.valmelia.sdp.interfaces.AqConnector;
import com.valmelia.sdp.interfaces.AqLocationProvider;
import com.valmelia.sdp.interfaces.AqOnOffControl;
import com.valmelia.sdp.interfaces.AqRecordStore;
import com.valmelia.sdp.interfaces.AqTelematicManager;

import javax.microedition.location.LocationException;

import kona.onoffcontrol.OnOffControlException;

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
import konax.automotive.UnsupportedComponentException;

/**
 * Source of the platform wrappers and vehicle components. Component getters throw
 * UnsupportedComponentException when the unit does not provide that component.
 */
public interface SDPFactory {

    /**
     * suiteName names the record store; the caller opens the returned store with openRecordStore
     * before using it.
     */
    public AqRecordStore getRecordStore(String suiteName);

    /**
     * Passes on the LocationException raised while the provider is created.
     */
    public AqLocationProvider getLocationProvider() throws LocationException;

    public AqTelematicManager getTelematicManager();
    public AqComponentManager getComponentManager();
    public AqConnectivityManager getConnectivityManager();
    public AqConnector getConnector();

    /**
     * Unlike the component getters below, this one declares no UnsupportedComponentException.
     */
    public PowerMode getPowerModeSensor();

    public TheftAlarm getTheftAlarmComponent() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_SELF_START
     * state, cold state to self-start state
     */
    public PollingDurationOne getPollingDurationOne() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_ON state,
     * self-start state to online state
     */
    public PollingDurationTwo getPollingDurationTwo() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_ON state,
     * accessory state to online state
     */
    public PollingDurationThree getPollingDurationThree() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_ON state,
     * ignition state to online state
     */
    public PollingDurationFour getPollingDurationFour() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_ON state,
     * warm state to online state
     */
    public PollingDurationFive getPollingDurationFive() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_SAVE state,
     * ignition state to P1 state
     */
    public PollingDurationSix getPollingDurationSix() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_SAVE state, warm
     * state to P1 state
     */
    public PollingDurationSeven getPollingDurationSeven() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_SELF_START
     * state.
     */
    public PollingIntervalOne getPollingIntervalOne() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_ON state,
     * online state
     */
    public PollingIntervalTwo getPollingIntervalTwo() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_ON state,
     * accessory state
     */
    public PollingIntervalThree getPollingIntervalThree() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_ON state,
     * ignition state
     */
    public PollingIntervalFour getPollingIntervalFour() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_ON state,
     * warm state
     */
    public PollingIntervalFive getPollingIntervalFive() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_SAVE state,
     * ignition state
     */
    public PollingIntervalSix getPollingIntervalSix() throws UnsupportedComponentException;

    /**
     * Defines the working mode of the component during product POWER_SAVE state,
     * warm state
     */
    public PollingIntervalSeven getPollingIntervalSeven() throws UnsupportedComponentException;

    /**
     * Name lookups by index; which indexes are valid is up to the implementation.
     */
    public String getPollingDurationName(int index);

    public String getPollingIntervalName(int index);

    public String getStartTimeName(int index);
    
	/**
	 * Returns a plain int code, not a LanguageEnum.
	 */
	public int getHMILanguage();
	
	/**
	 * Passes on the OnOffControlException raised while the control is obtained.
	 */
	public AqOnOffControl getAqOnOffControl() throws OnOffControlException;
}

/*
 * Reads up to seven polling modes from vehicle sensors and turns them into
 * DataPollingModesHolderConverter entries for a power-state report. The constructor looks up three
 * parallel arrays of sensor connections by component names from the SDP client factory: interval,
 * duration and start time for each mode index. getPollingModes then reads one int from each sensor
 * per index. The arrays are static, so every reader instance refills and shares the same slots.
 */
package com.valmelia.sdp.pollingmodes;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.interfaces.AqComponentManager;
import com.valmelia.sdp.interfaces.AqConnector;
import com.valmelia.sdp.sensors.SensorLocator;
import com.valmelia.util.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import konax.automotive.UnsupportedComponentException;
import konax.sensors.Data;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PollingModesReader {
    
    static final Logger logger = LoggerFactory.getLogger(PollingModesReader.class);
    public static final int DEFAULT_VALUE = -1;
    
    /**
     * Each of the three arrays has this many slots, and mode i uses slot i in all three.
     */
    private static final int SENSORS_COUNT = 7;

    private static SensorConnection[] pollingDurationSensors = new SensorConnection[SENSORS_COUNT];
    private static SensorConnection[] pollingIntervalSensors = new SensorConnection[SENSORS_COUNT];
    private static SensorConnection[] startTimeSensors = new SensorConnection[SENSORS_COUNT];

    /**
     * Each init step fails independently. A lookup failure is logged, and any slot not yet reached
     * keeps its old value, which is null before the first reader. readData throws later if it
     * meets a null slot.
     */
    public PollingModesReader() {
        try {
            initPollingDurationSensors();
        } catch (UnsupportedComponentException e) {
            logger.error("cannot initialize polling duration sensors " + e);
        }
        try {
            initPollingIntervalSensors();
        } catch (UnsupportedComponentException e) {
            logger.error("cannot initialize polling interval sensors " + e);
        }
        // Handles IOException per slot itself, so no catch is needed here.
        initStartTimeSensors();
    }

    /*
     * Creates DataPollingModesHolderConverter objects from the polling sensor values,
     * stopping after the first mode with a zero duration.
     */
    public DataPollingModesHolderConverter[] getPollingModes() throws SDPClientException {
        // The loop always runs, so afterwards this holds the duration of the last mode read, which
        // decides whether a terminator is appended.
        int lastDuration = DEFAULT_VALUE;
        long systemTime = System.currentTimeMillis();
        logger.debug("\n\nNOW systemTime is " + systemTime + " system dateTime is " + Utilities.convertToDateTime(systemTime));
        ArrayList dataList = new ArrayList();
        for (int i = 0; i < SENSORS_COUNT; i++) {
            int interval = readData(pollingIntervalSensors[i]);
            int duration = readData(pollingDurationSensors[i]);
            // Read as an int number of seconds; the converter turns it into milliseconds.
            int starttime = readData(startTimeSensors[i]);
            logger.debug("\nPolling Mode " + i);
            logger.debug("interval " + interval);
            logger.debug("duration " + duration);
            logger.debug("starttime " + starttime);
            DataPollingModesHolderConverter holder = new DataPollingModesHolderConverter(interval, duration, starttime);

            logger.debug("starttime is " + starttime + " starttimeMS " + i + " is " + starttime * 1000 + " start dateTime is " + holder.getStarttime());
            dataList.add(holder);
            lastDuration = duration;
            // A zero duration ends the list, and that mode itself serves as the terminator.
            // Example: durations 30, 15, 0 give three entries and no extra one.
            if (duration == 0) {
                break;
            }
        }

        // Example: seven nonzero durations give seven entries plus this 0,0,0 one, so a returned
        // list always ends with a zero-duration entry.
        if (lastDuration != 0) {
            // add a final 0,0,0 entry
            dataList.add(new DataPollingModesHolderConverter(0, 0, 0L));
        }
        // The cast is needed because the list is a raw ArrayList; the zero-length argument lets
        // toArray allocate an array of the right type and size.
        return (DataPollingModesHolderConverter[]) dataList.toArray(new DataPollingModesHolderConverter[0]);
    }

    /**
     * Returns the first int of the first Data element. Every failure, including a null sensor,
     * ends as SDPClientException, so one bad sensor aborts the whole getPollingModes call.
     */
    private int readData(SensorConnection sensor) throws SDPClientException {
        int value = -1;
        if (sensor == null) {
            throw new SDPClientException("sensor was null");
        }
        try {
            Data[] data;
            data = sensor.getData(SDPCommonProperties
                    .getSensorBufferSize());
            if (data == null) {
                throw new SDPClientException("Sensor data was null ");
            }
            // An empty Data or int array throws ArrayIndexOutOfBoundsException here, which the
            // Throwable catch wraps.
            int[] intdata = data[0].getIntValues();
            value = intdata[0];
            return value;
        } catch (SDPClientException e) {
            // Rethrown as is, so it is not wrapped a second time by the catch below.
            throw e;
        } catch (Throwable e) {
            throw new SDPClientException(e);
        }
    }
    
	/**
	 * The cast assumes each component is a SensorConnection. A ClassCastException would escape the
	 * constructor, which catches only UnsupportedComponentException.
	 */
	private void initPollingDurationSensors() throws UnsupportedComponentException   {
		AqComponentManager componentManager = FactoryOfFactories.getSDPClientFactory().getComponentManager();
		
		for (int i = 0; i < SENSORS_COUNT; i++) {
			String compName = FactoryOfFactories.getSDPClientFactory().getPollingDurationName(i);
			pollingDurationSensors[i] = (SensorConnection) componentManager.getComponent(compName);
		}
    }

    private void initPollingIntervalSensors() throws UnsupportedComponentException {
        AqComponentManager componentManager = FactoryOfFactories.getSDPClientFactory().getComponentManager();
        
        for (int i = 0; i < SENSORS_COUNT; i++) {
            String compName = FactoryOfFactories.getSDPClientFactory().getPollingIntervalName(i);
            logger.debug("Getting Component name: " + compName);
            pollingIntervalSensors[i] = (SensorConnection) componentManager
                    .getComponent(compName);
        }
    }

    
    /**
     * Unlike the other two lookups, a failure skips only its own slot. An IOException is logged
     * with a 1-based sensor number, and a null result leaves that slot's previous value in place.
     */
    private void initStartTimeSensors() {
        AqConnector connector = FactoryOfFactories.getSDPClientFactory().getConnector();
        
        for (int i = 0; i < SENSORS_COUNT; i++) {
            String compName = FactoryOfFactories.getSDPClientFactory().getStartTimeName(i);
            SensorConnection sensorConnection = null;
            try {
                sensorConnection = SensorLocator.getStartTimeSensor(compName, connector);
            } catch (IOException e) {
                logger.error("Getting start time sensor " + (i+1) + " - " + e);
            }
            if (sensorConnection != null) {
                startTimeSensors[i] = sensorConnection;
            }
        }
    }

}

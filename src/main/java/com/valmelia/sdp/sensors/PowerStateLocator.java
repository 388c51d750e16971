/*
 * Reads the current power mode from a PowerMode component, either by polling through readState or
 * by registering a push listener with setDataListener. Both paths accept a null sensor: polling
 * yields -1 before the enum conversion, and listener registration only logs an error.
 * SensorDataMonitor drives both paths.
 */
package com.valmelia.sdp.sensors;

import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.common.properties.SDPCommonProperties;

import java.io.IOException;

import konax.automotive.PowerMode;
import konax.sensors.Data;
import konax.sensors.DataListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PowerStateLocator {

    static Logger logger = LoggerFactory.getLogger(PowerStateLocator.class);

    private PowerMode powerModeSensor;

    public PowerStateLocator(PowerMode powerModeSensor) {
        this.powerModeSensor = powerModeSensor;
    }

    public PowerModeStateEnum readState() {

        // Returned when the read or the conversion throws.
        PowerModeStateEnum pmstate = PowerModeStateEnum.SNA;

        try {
            int powerModeInt = getPowerModeFromSensor();
            // A -1 from a missing sensor goes to getFromInt unchanged; what it maps to depends on
            // PowerModeStateEnum.
            pmstate = PowerModeStateEnum.getFromInt(powerModeInt);
        } catch (Throwable e) {
            logger.error("Cannot read power mode sensor", e);
        }

        return pmstate;
    }

    /**
     * Protected, so a subclass can override how the raw value is obtained.
     */
    protected int getPowerModeFromSensor() throws IOException {
        Data[] data = null;

        // Avoids a NullPointerException when there's no PowerMode
        // sensor.
        if (powerModeSensor != null) {
            data = powerModeSensor.getData(SDPCommonProperties.getSensorBufferSize());
        }

        Integer length = data == null ? null : Integer.valueOf(data.length);
        logger.debug("Got data from PowerMode sensor, data length: " + length);

        if (data != null) {
            int[] values = data[0].getIntValues();
            logger.debug("Int Values length: " + values.length);
            logger.debug("values[0]: " + values[0]);
            // Returns the first value of the first sample. An empty data array throws, and
            // readState catches it.
            return values[0];
        }
        // Returned when there is no sensor or the sensor gave no data.
        return -1;
    }

    /**
     * @param dataListener
     */
    public void setDataListener(DataListener dataListener) {
        // Avoids a NullPointerException if there's no PowerMode component.
        if (powerModeSensor != null) {
            powerModeSensor.setDataListener(dataListener, SDPCommonProperties.getSensorBufferSize());
        } else {
            logger.error("POWERMODE COMPONENT NOT AVAILABLE");
        }
    }

}

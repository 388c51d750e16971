/*
 * Reads the wakeup-reason sensor connection either by polling through readState or by registering
 * a listener. readState falls back to UNKNOWN when there is no data, the value is unmapped, or the
 * read throws.
 */
package com.valmelia.sdp.sensors;

import com.valmelia.sdp.common.properties.SDPCommonProperties;

import konax.sensors.Data;
import konax.sensors.DataListener;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class WakeupStateLocator {

    static Logger logger = LoggerFactory.getLogger(WakeupStateLocator.class);

    private SensorConnection wakeupReasonSensor;

    public WakeupStateLocator(SensorConnection wakeupReasonSensor) {
        this.wakeupReasonSensor = wakeupReasonSensor;
    }

    public WakeupStateEnum readState() {
        WakeupStateEnum wastate = WakeupStateEnum.UNKNOWN;
        try {
            // A null connection throws NullPointerException here. It is caught and logged at debug
            // level, and the result stays UNKNOWN.
            Data[] data = wakeupReasonSensor.getData(SDPCommonProperties.getSensorBufferSize());

            if (data != null) {
                final int[] value = data[0].getIntValues();
                final int state = value[0];
                wastate = WakeupStateEnum.getFromInt(state);
                logger.debug("Current wakeup reason state updated to "
                    + wastate);
                if (wastate == null) {
                    wastate = WakeupStateEnum.UNKNOWN;
                }
            }
        } catch (Throwable e) {
            logger.debug("Could not read wakeup sensor state" + e);
        }
        return wastate;
    }

    /**
     * Set the datalistener for the wakeup state sensor
     * @param listener
     */
    protected void setDataListener(DataListener listener) {
        // Requires a non-null connection, since this method has no null guard, unlike
        // PowerStateLocator.setDataListener.
        wakeupReasonSensor.setDataListener(listener, SDPCommonProperties.getSensorBufferSize());
    }

}

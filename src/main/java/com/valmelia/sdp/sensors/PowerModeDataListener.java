/*
 * Receives pushed PowerMode sensor readings and turns the first integer of the first Data sample
 * into a PowerModeStateEnum. It hands that state to its SensorDataMonitor, which decides whether
 * listeners are notified. SensorDataMonitor.setDataListeners creates this listener and registers
 * it through PowerStateLocator.
 */
package com.valmelia.sdp.sensors;

import com.valmelia.sdp.common.impl.PowerModeStateEnum;

import konax.sensors.Data;
import konax.sensors.DataListener;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PowerModeDataListener implements DataListener {

    private static final Logger logger = LoggerFactory
        .getLogger(PowerModeDataListener.class);

    private SensorDataMonitor dataMonitor;

    public PowerModeDataListener(SensorDataMonitor dataMonitor) {
        this.dataMonitor = dataMonitor;
    }

    /**
     * @inheritDoc
     */
    public void dataReceived(SensorConnection sensor, Data[] data,
        boolean dataLost) {
        try {
            logger.debug("Got data from PowerMode sensor, data length: " + data.length + "\n");
            // Only data[0] and its first value are used. An empty array throws here; the catch
            // below logs the error and the reading is dropped, and the dataLost flag is never
            // consulted.
            int[] values = data[0].getIntValues();
            logger.debug("Int Values length: " + values.length);
            logger.debug("values[0]: " + values[0]);
            final PowerModeStateEnum powerState = PowerModeStateEnum.getFromInt(values[0]);
            logger.debug("Power mode data received in listener: " + powerState);
            dataMonitor.firePowerModeState(powerState);
        } catch(Throwable e) {
            logger.error("Error while receiving data from PowerMode sensor ", e);
        }
    }

}

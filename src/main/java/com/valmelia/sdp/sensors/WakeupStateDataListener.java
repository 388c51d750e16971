/*
 * Receives pushed wakeup-reason readings and maps the first integer of the first sample through
 * WakeupStateEnum.getFromInt. It forwards the result to SensorDataMonitor.fireWakeupState, and
 * SensorDataMonitor.setDataListeners creates and registers it.
 */
package com.valmelia.sdp.sensors;

import konax.sensors.Data;
import konax.sensors.DataListener;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

class WakeupStateDataListener implements DataListener {

    private static final Logger logger = LoggerFactory
        .getLogger(WakeupStateDataListener.class);

    private SensorDataMonitor dataMonitor;

    WakeupStateDataListener(SensorDataMonitor dataMonitor) {
        this.dataMonitor = dataMonitor;
    }

    /**
     * @inheritDoc
     */
    public void dataReceived(SensorConnection sensor, Data[] data,
        boolean dataLost) {
        try {
            logger.debug("Got data from WakeupReason sensor, data length: " + data.length);
            int[] values = data[0].getIntValues();
            logger.debug("Int Values length: " + values.length);
            logger.debug("values[0]: " + values[0]);
            // WakeupStateLocator.readState replaces an unmapped value with UNKNOWN, but here it
            // stays null. That null reaches fireWakeupState, which then skips notification.
            final WakeupStateEnum wakeupState = WakeupStateEnum.getFromInt(values[0]);
            logger.debug("Wakeup state data received in listener: " + wakeupState);
            dataMonitor.fireWakeupState(wakeupState);
        } catch(Throwable e) {
            logger.error("Error while receiving data from PowerMode sensor ", e);
        }
    }

}

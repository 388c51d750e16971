/*
 * Callback contract for SensorDataMonitor, which invokes it on its executor with each delivered
 * wakeup or power mode state.
 */
package com.valmelia.sdp.sensors;

import com.valmelia.sdp.common.impl.PowerModeStateEnum;

public interface SensorMonitorListener {

	public void wakeupSensorDataChanged(WakeupStateEnum wakeupState);
	
	public void powermodeSensorDataChanged(PowerModeStateEnum powerState);
	
}

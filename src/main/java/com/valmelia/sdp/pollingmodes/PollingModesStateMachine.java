/*
 * Declares a state machine that takes wakeup or power-mode inputs, receives send outcomes for a
 * given state through the three-argument setValue, stores its current state, and notifies
 * registered PollingStateListener objects.
 */
package com.valmelia.sdp.pollingmodes;

import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.sensors.WakeupStateEnum;

/**
 * The interface for state machine
 */
public interface PollingModesStateMachine {

    public void setValue(WakeupStateEnum wakeupstateEnum);

    public void setValue(PowerModeStateEnum powerModeEnum);
    
    /**
     * DispatcherNotifier calls this with the result of each dispatcher send.
     */
    public void setValue(boolean success, boolean isPermError, PollingModesStateEnum powerModeStateEnum);

    public void storeCurrentState();
    
    public void addStateListener(PollingStateListener sl);

    public void removeStateListener(PollingStateListener sl);

}

package com.valmelia.sdp.pollingmodes;

import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.sensors.SensorMonitorListener;
import com.valmelia.sdp.sensors.WakeupStateEnum;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Listens for power state changes and wake up condition changes and then
 * transitions a state machine on those items. The state machine notifies any
 * listeners of it's state changes.
 * 
 */
public class StateMachineDriver implements SensorMonitorListener {

    private static final Logger logger = LoggerFactory
            .getLogger(StateMachineDriver.class);

    private PollingModesStateMachine stateMachine;

    /**
     * Uses the default machine. The protected constructor lets a different machine be supplied
     * instead.
     */
    public StateMachineDriver() {
        PollingModesStateMachine stateMachine = new PollingModesStateMachineImpl();
        init(stateMachine);
    }

    protected StateMachineDriver(PollingModesStateMachine stateMachine) {
        init(stateMachine);
    }

    private void init(PollingModesStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    /**
     * Forwards the value unchanged. This class holds no state besides the machine.
     */
    public void wakeupSensorDataChanged(WakeupStateEnum wakeupState) {
        logger.debug("wakeupSensorDataChanged " + wakeupState);
        stateMachine.setValue(wakeupState);
    }

    public void powermodeSensorDataChanged(PowerModeStateEnum powerModeState) {
        logger.debug("powermodeSensorDataChanged " + powerModeState);
        stateMachine.setValue(powerModeState);
    }

    /**
     * The machine holds the listeners, so they stay tied to the instance passed to init.
     */
    public void addPollingStateListener(PollingStateListener pollingStateListener) {
        stateMachine.addStateListener(pollingStateListener);
    }

    /**
     * Saves the current state of the state machine.
     */
    public void saveState() {
        stateMachine.storeCurrentState();
    }

}
